package com.dralenia.tvzhikey;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dralenia.tvsdk.DbUtils;
import com.dralenia.tvzhikey.beans.UserBean;
import com.dralenia.tvzhikey.constant.NetURL;
import com.dralenia.tvzhikey.stubserver.StubServer;
import com.dralenia.tvzhikey.stubserver.TvDeviceStub;

import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Starts the server replacement and the TV stand-in for each test, and drives the app as a user does. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	public static final String PHONE = "13800000000", PASSWORD = "123456", USER_ID = "10001";
	protected StubServer server;
	protected TvDeviceStub tv;
	protected Application app;

	@Before
	public void startServer() {
		server = StubServer.start(URI.create(NetURL.SERVER_USRS1).getPort());
		tv = TvDeviceStub.start(Integer.getInteger("tvzhikey.tv.port", 7766));
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void stopServer() {
		tv.stop();
		server.stop();
	}

	/** Stores the seeded engineer as signed in, as LoginAct does. */
	protected void signIn() throws Exception {
		DbUtils.create(app).save(JSON.parseObject(server.user(USER_ID).toJSONString(), UserBean.class));
		app.getSharedPreferences("user_login_state", 0).edit().putString("user_id", USER_ID).commit();
	}

	/** Posts a form to the server's order controller, as another client would. */
	protected void post(String action, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(server.root() + "jiKeKuaiFuController/" + action)
				.openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(form.getBytes(UTF_8));
		assertEquals(200, c.getResponseCode());
	}

	/** Engineer 10001 locks and grabs the order on the server. */
	protected void grab(String uid) throws Exception {
		post("lockOrReleaseOrder.do", "uid=" + uid + "&engineerid=" + USER_ID + "&orderstate=1");
		post("submitOrderToDo.do", "uid=" + uid + "&engineerid=" + USER_ID);
	}

	protected <T extends Activity> T open(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	protected <T extends Activity> T open(Class<T> type) {
		return open(type, new Intent(app, type));
	}

	/** Opens the activity that the app started last, checking its class. */
	protected <T extends Activity> T next(Class<T> type) {
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertNotNull("no activity started", intent);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return open(type, intent);
	}

	/** Runs the main looper until the condition holds, as replies arrive from the server. */
	protected void await(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				fail("timed out");
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	protected void awaitToast(String text) {
		await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Scrolls to the list's end (or top) and drags it up (or down) past the threshold. */
	protected void pull(ListView list, boolean up) {
		list.setSelection(up ? list.getCount() - 1 : 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		View view = (View) list.getParent();
		float y = view.getHeight() / 2f, dy = up ? -200 : 200;
		long t = SystemClock.uptimeMillis();
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < 4; i++)
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, actions[i], 20, y + dy * Math.min(i, 2) / 2, 0));
	}

	protected static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	protected static void click(View root, int id) {
		root.findViewById(id).performClick();
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}
}
