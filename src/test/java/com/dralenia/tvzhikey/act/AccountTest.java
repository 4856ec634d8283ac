/*
 * Drives the sign-up, password reset and login screens against the stub server. It checks that
 * form validation stops bad input before any request is sent, and that transport failures reach
 * the error path.
 */
package com.dralenia.tvzhikey.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.dralenia.tvsdk.HttpUtils;
import com.dralenia.tvsdk.exception.HttpException;
import com.dralenia.tvsdk.http.RequestParams;
import com.dralenia.tvsdk.http.ResponseInfo;
import com.dralenia.tvsdk.http.callback.RequestCallBack;
import com.dralenia.tvsdk.http.client.HttpRequest;
import com.dralenia.tvzhikey.AppTestBase;
import com.dralenia.tvzhikey.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class AccountTest extends AppTestBase {
	private static final String NEW_PHONE = "13900000001";

	/**
	 * Taps the get-code button, waits until the stub server has recorded an SMS code for that
	 * phone, and returns the code.
	 */
	private String code(Activity a, String phone) {
		click(a.getWindow().getDecorView(), R.id.get_validate_btn);
		await(() -> server.smsCode(phone) != null);
		return server.smsCode(phone);
	}

	/**
	 * Types texts[i] into ids[i] for each id and then presses submit, so texts needs at least as
	 * many entries as ids.
	 */
	private static void fill(Activity a, int[] ids, String... texts) {
		for (int i = 0; i < ids.length; i++)
			type(a, ids[i], texts[i]);
		click(a.getWindow().getDecorView(), R.id.submit_btn);
	}

	/**
	 * Clears the error after reading it, so a later check on the same field sees only a fresh
	 * error.
	 */
	private static CharSequence error(Activity a, int id) {
		EditText edit = a.findViewById(id);
		CharSequence e = edit.getError();
		edit.setError(null);
		return e;
	}

	@Test
	public void registerWithSmsCodeMakesSubordinateAndOpensMain() {
		LoginAct login = open(LoginAct.class);
		click(login.getWindow().getDecorView(), R.id.goto_register_layout);
		RegisterAct reg = next(RegisterAct.class);
		type(reg, R.id.phone_edit, NEW_PHONE);
		// The code(...) argument is evaluated before fill runs, so the code is requested after the
		// phone is typed and before the other fields are filled.
		fill(reg, new int[] { R.id.pwd_edit, R.id.confirm_pwd_edit, R.id.invitation_code_edit, R.id.ID_edit,
				R.id.validate_edit }, "abc123", "abc123", USER_ID, "51010419900101123X", code(reg, NEW_PHONE));
		awaitToast("注册成功！");
		// The invitation code typed was USER_ID, which the server stores as the new user's
		// leaderid.
		assertEquals(USER_ID, server.userByPhone(NEW_PHONE).getString("leaderid"));
		assertTrue(login.isFinishing());
		next(MainAct.class);
	}

	@Test
	public void forgottenPasswordIsResetAndLogsIn() {
		LoginAct login = open(LoginAct.class);
		click(login.getWindow().getDecorView(), R.id.forget_pwd);
		ForgetPwdAct forget = next(ForgetPwdAct.class);
		type(forget, R.id.phone_edit, PHONE);
		fill(forget, new int[] { R.id.pwd_edit, R.id.confirm_pwd_edit, R.id.validate_edit }, "654321", "654321",
				code(forget, PHONE));
		awaitToast("重置密码成功!");
		assertTrue(forget.isFinishing());
		fill(login, new int[] { R.id.phone_edit, R.id.pwd_edit }, PHONE, "654321");
		awaitToast("登录成功！");
		next(MainAct.class);
	}

	@Test
	public void fieldChecksStopBadInputBeforeAnyRequest() {
		RegisterAct reg = open(RegisterAct.class);
		// With the phone field empty, asking for a code only flags the phone field.
		click(reg.getWindow().getDecorView(), R.id.get_validate_btn);
		assertEquals("请输入正确的手机号码", error(reg, R.id.phone_edit));
		int[] form = { R.id.phone_edit, R.id.pwd_edit, R.id.confirm_pwd_edit, R.id.invitation_code_edit, R.id.ID_edit };
		fill(reg, form, "1380000", "abc123", "abc123", USER_ID, "510104199001011");
		assertEquals("请输入正确的手机号码", error(reg, R.id.phone_edit));
		fill(reg, form, NEW_PHONE, "abc123", "abc124", USER_ID, "510104199001011");
		assertEquals("两次输入的密码不一致", error(reg, R.id.confirm_pwd_edit));
		// Sixteen digits fail the ID check. The fifteen-digit value below passes it, so only the
		// empty code is flagged.
		fill(reg, form, NEW_PHONE, "abc123", "abc123", USER_ID, "5101041990010112");
		assertEquals("请输入正确的身份证号码", error(reg, R.id.ID_edit));
		fill(reg, form, NEW_PHONE, "abc123", "abc123", USER_ID, "510104199001011");
		assertNull(error(reg, R.id.ID_edit));
		assertEquals("验证码不能为空", error(reg, R.id.validate_edit));
		LoginAct login = open(LoginAct.class);
		fill(login, new int[] { R.id.phone_edit, R.id.pwd_edit }, PHONE, "");
		assertEquals("密码不能为空", error(login, R.id.pwd_edit));
		// No dialog and no new user show that none of the bad forms reached the server.
		assertNull(ShadowDialog.getLatestDialog());
		assertNull(server.userByPhone(NEW_PHONE));
	}

	@Test
	public void transportFailuresReachOnFailure() {
		// A one-element array lets the anonymous callback hand its result back.
		String[] failure = new String[1];
		RequestParams params = new RequestParams();
		params.addBodyParameter("a", "b");
		new HttpUtils().send(HttpRequest.HttpMethod.POST, server.root() + "nowhere.do", params,
				new RequestCallBack<String>() {
					public void onSuccess(ResponseInfo<String> info) {
						failure[0] = "success";
					}

					public void onFailure(HttpException error, String msg) {
						failure[0] = msg;
					}
				});
		await(() -> failure[0] != null);
		assertTrue(failure[0], failure[0].contains("HTTP 404"));
		// With the server down, login must end in the error toast with its progress indicator
		// gone.
		server.stop();
		LoginAct login = open(LoginAct.class);
		fill(login, new int[] { R.id.phone_edit, R.id.pwd_edit }, PHONE, PASSWORD);
		awaitToast("亲，出错了哦!");
		assertFalse(login.isProgressShowing());
	}
}
