/*
 * Checks that the splash screen sends a signed-out user to login and a signed-in user to main. It
 * also checks that login stores the server's user and opens main.
 */
package com.dralenia.tvzhikey.act;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dralenia.tvsdk.DbUtils;
import com.dralenia.tvzhikey.AppTestBase;
import com.dralenia.tvzhikey.R;
import com.dralenia.tvzhikey.beans.UserBean;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginActTest extends AppTestBase {

	@Test
	public void splashLeadsToLoginWithoutUserAndToMainWithOne() throws Exception {
		open(SplashAct.class);
		// Idling for two seconds lets the splash screen's timed start run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		next(LoginAct.class);
		signIn();
		open(SplashAct.class);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(MainAct.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void logInStoresUserAndOpensMainAlsoForReturningUser() throws Exception {
		// The second pass logs in again after the server's name has changed, and the stored user
		// must pick up the new name.
		for (String name : new String[] { "王建国", "李四" }) {
			server.user(USER_ID).put("name", name);
			LoginAct login = open(LoginAct.class);
			type(login, R.id.phone_edit, PHONE);
			type(login, R.id.pwd_edit, PASSWORD);
			click(login.getWindow().getDecorView(), R.id.submit_btn);
			awaitToast("登录成功！");
			// The reset makes the next pass wait for its own toast.
			ShadowToast.reset();
			assertEquals(name, DbUtils.create(app).findById(UserBean.class, USER_ID).name);
			next(MainAct.class);
		}
	}
}
