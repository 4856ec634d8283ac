/*
 * Checks the rows of the MainAct settings page and the screens and dialogs they open:
 * subordinates, invitation code, password change by SMS code, personal info, logout, back-to-exit,
 * and the about and web screens. setting() signs in, opens MainAct into the shared main field,
 * switches to the settings tab and taps the row inside main_pager. Tests then pick up the started
 * screen with next, or the latest dialog. Changes are checked both on the test server and in the
 * local DbUtils store.
 */
package com.dralenia.tvzhikey.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.dralenia.tvsdk.DbUtils;
import com.dralenia.tvzhikey.AppTestBase;
import com.dralenia.tvzhikey.R;
import com.dralenia.tvzhikey.beans.UserBean;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SettingsTest extends AppTestBase {
	private MainAct main;

	/** Signs in, opens MainAct, goes to the settings page and taps the row. */
	private void setting(int row) throws Exception {
		signIn();
		main = open(MainAct.class);
		click(main.getWindow().getDecorView(), R.id.setting_layout);
		// The row is looked up inside main_pager, where the settings page sits once its tab is
		// chosen.
		click(main.findViewById(R.id.main_pager), row);
	}

	@Test
	public void subordinatesScreenOpensFromSettings() throws Exception {
		setting(R.id.xiaji_layout);
		XiaJiAct xiaji = next(XiaJiAct.class);
		assertEquals("下级管理", text(xiaji.getWindow().getDecorView(), R.id.middle_tittle));
		// The signed-in user has no subordinates, so the list is empty.
		assertEquals(0, ((ListView) xiaji.findViewById(R.id.xiaji_list)).getAdapter().getCount());
	}

	@Test
	public void invitationCodeIsUserId() throws Exception {
		setting(R.id.yqm_layout);
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		assertEquals(USER_ID, text(d.getWindow().getDecorView(), R.id.yqm_code_tv));
	}

	@Test
	public void changePasswordWithSmsCode() throws Exception {
		setting(R.id.xgmm_layout);
		ChangePwdAct change = next(ChangePwdAct.class);
		click(change.getWindow().getDecorView(), R.id.get_validate_btn);
		// The code request runs in the background; the test waits until the server has recorded a
		// code for PHONE and then types that code.
		await(() -> server.smsCode(PHONE) != null);
		type(change, R.id.pwd_edit, "654321");
		type(change, R.id.confirm_pwd_edit, "654321");
		type(change, R.id.validate_edit, server.smsCode(PHONE));
		click(change.getWindow().getDecorView(), R.id.submit_btn);
		awaitToast("修改密码成功!");
		// The stored password is this fixed hex string rather than the typed "654321", and the
		// server and the local user row must agree on it.
		String sha1 = "dd5fef9c1c1da1394d6d34b248c51be2ad740840";
		assertEquals(sha1, server.user(USER_ID).getString("password"));
		assertEquals(sha1, DbUtils.create(app).findById(UserBean.class, USER_ID).password);
		assertTrue(change.isFinishing());
	}

	@Test
	public void failedCodeRequestLetsTheCodeBeAskedAgain() throws Exception {
		// With no one signed in, tapping for a code leaves the button clickable.
		ChangePwdAct noUser = open(ChangePwdAct.class);
		click(noUser.getWindow().getDecorView(), R.id.get_validate_btn);
		assertTrue(noUser.findViewById(R.id.get_validate_btn).isClickable());
		signIn();
		// Stopping the server makes the code request fail; once the progress hides, the button is
		// clickable again so the code can be asked for anew.
		server.stop();
		ChangePwdAct change = open(ChangePwdAct.class);
		click(change.getWindow().getDecorView(), R.id.get_validate_btn);
		await(() -> !change.isProgressShowing());
		assertTrue(change.findViewById(R.id.get_validate_btn).isClickable());
	}

	@Test
	public void personalInfoShowsAndSavesUser() throws Exception {
		setting(R.id.grxx_layout);
		InfosAct infos = next(InfosAct.class);
		View root = infos.getWindow().getDecorView();
		assertEquals("王建国", text(root, R.id.user_name_edit));
		assertEquals(PHONE, text(root, R.id.user_phone_tv));
		// The id number is shown with its last four characters masked.
		assertEquals("51010419800101****", text(root, R.id.user_id_tv));
		assertEquals("男", text(root, R.id.sex_select_tv));
		type(infos, R.id.user_name_edit, "李四");
		type(infos, R.id.address_edit, "成都市武侯区一环路 1 号");
		click(root, R.id.sex_layout);
		Dialog sex = ShadowDialog.getLatestDialog();
		click(sex.getWindow().getDecorView(), R.id.select_female_layout);
		// Choosing a sex closes the dialog and updates sex_select_tv.
		assertFalse(sex.isShowing());
		assertEquals("女", text(root, R.id.sex_select_tv));
		click(root, R.id.right_img_btn);
		awaitToast("修改个人信息成功!");
		JSONObject u = server.user(USER_ID);
		assertEquals("李四", u.getString("name"));
		assertEquals("成都市武侯区一环路 1 号", u.getString("address"));
		// Choosing 女 is stored as gender 1.
		assertEquals(1, u.getIntValue("gender"));
		assertEquals("李四", DbUtils.create(app).findById(UserBean.class, USER_ID).name);
	}

	@Test
	public void logOutClearsUserAndOpensLogin() throws Exception {
		signIn();
		main = open(MainAct.class);
		click(main.getWindow().getDecorView(), R.id.right_text_zhuxiao);
		// In this dialog the negative button confirms the logout.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Idling the main looper runs the work the button posted before the checks.
		shadowOf(Looper.getMainLooper()).idle();
		// The saved user id is set to an empty string rather than removed, since a missing key
		// would read as null.
		assertEquals("", app.getSharedPreferences("user_login_state", 0).getString("user_id", null));
		assertNull(DbUtils.create(app).findById(UserBean.class, USER_ID));
		assertTrue(main.isFinishing());
		next(LoginAct.class);
	}

	@Test
	public void backTwiceExits() throws Exception {
		signIn();
		main = open(MainAct.class);
		// The same key-down event is sent twice: the first shows a toast and keeps the screen, the
		// second finishes it.
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		main.dispatchKeyEvent(back);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.dispatchKeyEvent(back);
		assertTrue(main.isFinishing());
	}

	@Test
	public void aboutAndWebScreensOpen() {
		assertEquals("关于我们", text(open(AboutUsAct.class).getWindow().getDecorView(), R.id.middle_tittle));
		String url = server.root() + "help.html";
		Intent intent = new Intent(app, ActWebView.class).putExtra("URL", url).putExtra("NAME", "帮助");
		WebView web = open(ActWebView.class, intent).findViewById(R.id.webview);
		// ActWebView loads the URL passed as the "URL" extra.
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
	}
}
