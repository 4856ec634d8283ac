/*
 * Drives the main screen's app store tab against the stub server and the TV stub. It checks that
 * tapped apps and the install button send installs to the chosen TV, and that a device list is
 * offered when no TV is chosen. It also checks how an unknown or empty reply is shown.
 */
package com.dralenia.tvzhikey.act;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import com.dralenia.tvzhikey.AppTestBase;
import com.dralenia.tvzhikey.R;
import com.dralenia.tvzhikey.dialog.SearchDeviceDialog;
import com.dralenia.tvzhikey.dlna.utils.DLNAUtils;
import com.dralenia.tvzhikey.stubserver.StubServer;
import com.dralenia.tvzhikey.stubserver.TvDeviceStub;
import com.dralenia.tvzhikey.widget.HorizontalListView;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.Collections;

import org.cybergarage.upnp.Device;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AppStoreTest extends AppTestBase {
	private static final String TV_NAME = "客厅电视", TV_URL = "http://localhost:7766/";

	/**
	 * Clears the listed devices and the chosen TV so the next test starts with neither.
	 */
	@After
	public void forgetTv() {
		System.clearProperty("tvzhikey.tv.devices");
		DLNAUtils.setDevice(null);
	}

	private static View root(MainAct main) {
		return main.getWindow().getDecorView();
	}

	/** Opens the app store tab and waits for its category rows. */
	private ListView appStore(MainAct main) {
		click(root(main), R.id.yingyong_layout);
		ListView list = main.findViewById(R.id.app_classify_list);
		// Waits for four adapter rows and more than one row view, so callers can reach child 1.
		await(() -> list.getAdapter().getCount() == 3 + 1 && list.getChildCount() > 1);
		return list;
	}

	/**
	 * Reads the app's name and then clicks the app, passing the app index as both position and id.
	 */
	private static String tapApp(ListView list, int category, int app) {
		HorizontalListView apps = list.getChildAt(category).findViewById(R.id.app_classify_list);
		String name = text(apps.getChildAt(app), R.id.app_name_tv);
		apps.performItemClick(apps.getChildAt(app), app, app);
		return name;
	}

	/** Answers every request on the port with the same text. */
	private static HttpServer replyOn(int port, String reply) throws Exception {
		// The content length is reply.length(), which equals the byte count for the ASCII replies
		// used here.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", ex -> {
			ex.sendResponseHeaders(200, reply.length());
			ex.getResponseBody().write(reply.getBytes());
			ex.close();
		});
		server.start();
		return server;
	}

	@Test
	public void appStoreInstallsTappedAppOnChosenTvOrAsksForOne() throws Exception {
		signIn();
		DLNAUtils.setDevice(new Device(TV_NAME, TV_URL));
		ListView list = appStore(open(MainAct.class));
		assertEquals("工具", text(list.getChildAt(1), R.id.app_classify_name));
		assertEquals("网速测试", tapApp(list, 1, 1));
		awaitToast("命令发送成功！");
		// The TV stub has received exactly one install: the tapped app's URL.
		assertEquals(Arrays.asList("http://localhost:8080/apk/speedtest.apk"), tv.installed());

		// With no chosen TV but one listed device, a tap opens the device search dialog showing
		// that TV and sends no install.
		DLNAUtils.setDevice(null);
		System.setProperty("tvzhikey.tv.devices", TV_NAME + "=" + TV_URL);
		tapApp(list, 0, 0);
		ListView devices = ((SearchDeviceDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.device_list);
		await(() -> devices.getChildCount() == 1);
		assertEquals(TV_NAME, text(devices.getChildAt(0), R.id.device_name));
		assertEquals(1, tv.installed().size());
	}

	@Test
	public void installButtonInstallsImportedAppsOnChosenTv() throws Exception {
		signIn();
		DLNAUtils.setDevice(new Device(TV_NAME, TV_URL));
		MainAct main = open(MainAct.class);
		appStore(main);
		click(root(main), R.id.anzhuang_btn);
		awaitToast("操作成功");
		assertEquals(Collections.singletonList(TvDeviceStub.IMPORTED_APPS), tv.installed());
	}

	@Test
	public void tvReplyThatIsNeitherKnownWordNorJsonShowsFailure() throws Exception {
		signIn();
		// Frees port 7766 for a server that answers every request with a word that is neither a
		// known reply nor JSON.
		tv.stop();
		HttpServer odd = replyOn(7766, "error");
		try {
			DLNAUtils.setDevice(new Device(TV_NAME, TV_URL));
			MainAct main = open(MainAct.class);
			tapApp(appStore(main), 0, 0);
			awaitToast("数据请求失败！");
			// The reset makes the second wait require a new toast instead of matching the first
			// one.
			ShadowToast.reset();
			click(root(main), R.id.anzhuang_btn);
			awaitToast("数据请求失败！");
		} finally {
			odd.stop(0);
			// A running TV stub is needed again because the @After method stops it.
			tv = TvDeviceStub.start();
		}
	}

	@Test
	public void appStoreReplyWithoutAppsEmptiesTheList() throws Exception {
		signIn();
		MainAct main = open(MainAct.class);
		ListView list = appStore(main);
		server.stop();
		// The order server on 8080 is replaced by one whose reply has no app list. Switching tabs
		// away and back reloads the store, which should then shrink to one row.
		HttpServer bare = replyOn(8080, "{\"success\":true}");
		try {
			click(root(main), R.id.setting_layout);
			click(root(main), R.id.yingyong_layout);
			await(() -> list.getCount() == 1);
		} finally {
			bare.stop(0);
			server = StubServer.start(8080);
		}
	}

	@Test
	public void associatedTvReceivesAppStoreInstalls() throws Exception {
		signIn();
		DLNAUtils.setDevice(null);
		System.setProperty("tvzhikey.tv.devices", TV_NAME + "=" + TV_URL);
		MainAct main = open(MainAct.class);
		click(root(main), R.id.setting_layout);
		click(root(main), R.id.guanlian_layout);
		DeviceAct deviceAct = next(DeviceAct.class);
		ListView devices = deviceAct.findViewById(R.id.device_list);
		await(() -> devices.getChildCount() == 1);
		assertEquals(TV_NAME, text(devices.getChildAt(0), R.id.device_name));
		// Picking the listed TV makes it the chosen device, with its URL's host as the ip.
		devices.performItemClick(devices.getChildAt(0), 0, 0);
		assertEquals(TV_NAME, DLNAUtils.getDevice().getFriendlyName());
		assertEquals("localhost", DLNAUtils.getip());

		deviceAct.finish();
		// The store install then goes to the associated TV.
		tapApp(appStore(main), 0, 1);
		await(() -> tv.installed().contains("http://localhost:8080/apk/dianshijia.apk"));
	}
}
