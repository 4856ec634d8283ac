/*
 * Drives the main screen's order map and order list against the stub server. It covers markers for
 * open orders, locking an order by opening its detail screen, grabbing or releasing it, refusals,
 * the in-progress panel and paging of the engineer's orders. Tests read order state straight from
 * the server, where 0, 1 and 2 are the states asserted after release, lock and grab. Helpers sign
 * in, open main and find markers by content description. They keep the last detail screen started
 * for result in started.
 */
package com.dralenia.tvzhikey.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.Marker;
import com.dralenia.tvsdk.widget.pulltorefresh.library.PullToRefreshListView;
import com.dralenia.tvzhikey.AppTestBase;
import com.dralenia.tvzhikey.R;
import com.dralenia.tvzhikey.beans.CloudPIBean;
import com.dralenia.tvzhikey.dialog.NaviDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class MainActOrdersTest extends AppTestBase {
	private static final String ADDRESS1 = "成都市青羊区人民中路一段 12 号";
	/**
	 * Set inside await lambdas by lock and by the nearest-order test;
	 * takenOrderIsGrabbedAndNavigatedTo reads it to relay the detail result.
	 */
	private IntentForResult started;

	@Test
	public void fixShowsOpenOrdersAndAnnouncesNearest() throws Exception {
		MainAct main = openMain();
		// Each open order is drawn as one marker, four at the start.
		assertEquals(4, markers(main).size());
		// Another engineer locks DD1004; after five idle seconds the map's next refresh should
		// drop its marker.
		post("lockOrReleaseOrder.do", "uid=DD1004&engineerid=99999&orderstate=1");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		await(() -> markers(main).size() == 3);
		assertTrue(main.voiceTipsDialog.isShowing());
		// This is the distance to the nearest open order, DD1001, which confirming the dialog then
		// locks.
		assertEquals("最近订单距离您 0.29 公里",
				((TextView) main.voiceTipsDialog.findViewById(R.id.voice_distance_tv)).getText().toString());
		assertIcon(R.drawable.ui01_location_tv_button, main.voiceTipsDialog.findViewById(R.id.voice_order_type_img));
		main.voiceTipsDialog.findViewById(R.id.tv_sure).performClick();
		// Confirming the announcement locks the order and starts its detail screen for result.
		await(() -> (started = shadowOf(main).getNextStartedActivityForResult()) != null);
		assertEquals(1, state("DD1001"));
		assertEquals("DD1001", ((CloudPIBean) started.intent.getSerializableExtra("cpib")).uid);
	}

	@Test
	public void takenOrderIsGrabbedAndNavigatedTo() throws Exception {
		MainAct main = openMain();
		OrderDetailAct detail = lockFromMarker(main, "DD1001");
		assertEquals(1, state("DD1001"));
		assertEquals(ADDRESS1, text(decor(detail), R.id.text_address));
		assertIcon(R.drawable.ui03_tv, detail.findViewById(R.id.img_order));
		// Grabbing moves the order from locked to 2 and shows the navigation dialog.
		click(decor(detail), R.id.btn_get_order);
		await(() -> ShadowDialog.getLatestDialog() instanceof NaviDialog);
		assertEquals(2, state("DD1001"));
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
		// The test hands the detail screen's result to main, and main then starts navigation from
		// the current fix to the order's address.
		shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
		ViewGroup route = next(BNavigatorActivity.class).findViewById(R.id.navigator_layout);
		assertEquals("30.6598,104.0633 附近 (30.65980,104.06330) → " + ADDRESS1 + " (30.66200,104.06500)",
				((TextView) route.getChildAt(0)).getText().toString());
	}

	@Test
	public void leavingWithoutGrabbingReleasesOrder() throws Exception {
		MainAct main = openMain();
		ActivityController<OrderDetailAct> released = lock(main, "DD1002");
		// Leaving through the top-left button releases the lock back to 0, and the marker returns
		// after the next refresh.
		click(decor(released.get()), R.id.left_img_btn);
		await(released.get()::isFinishing);
		assertEquals(0, state("DD1002"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		await(() -> markers(main).size() == 4);
		OrderDetailAct again = lockFromMarker(main, "DD1002");
		// Destroying the first detail screen, already released, must not release the new lock on
		// the same order. The sleep and idle give any such request time to land.
		released.destroy();
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, state("DD1002"));
		again.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		again.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// Back does not finish the screen at once; it finishes after the release, with result code
		// 201.
		assertFalse(again.isFinishing());
		await(again::isFinishing);
		assertEquals(201, shadowOf(again).getResultCode());
		assertEquals(0, state("DD1002"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		await(() -> markers(main).size() == 4);
		lockFromMarker(main, "DD1004");
		assertEquals(1, state("DD1004"));
		// A home-key close-system-dialogs broadcast must also release the lock.
		app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
		await(() -> state("DD1004") == 0);
	}

	@Test
	public void lockHeldByAnotherEngineerIsRefused() throws Exception {
		MainAct main = openMain();
		post("lockOrReleaseOrder.do", "uid=DD1001&engineerid=99999&orderstate=1");
		tapMarker(main, "DD1001");
		awaitToast("订单已锁定！");
		// A lock held by engineer 99999 keeps the detail screen from opening and leaves the state
		// at 1.
		assertNull(shadowOf(main).getNextStartedActivityForResult());
		assertEquals(1, state("DD1001"));
	}

	@Test
	public void orderInProgressShowsAndCanBeGivenUp() throws Exception {
		// The order is grabbed before main opens, so main starts with an order in progress.
		grab("DD1001");
		signIn();
		MainAct main = open(MainAct.class);
		View panel = main.findViewById(R.id.order_state_doing_layout);
		await(() -> panel.getVisibility() == View.VISIBLE && main.voiceTipsDialog != null);
		assertEquals(ADDRESS1, text(panel, R.id.text_add));
		main.voiceTipsDialog.findViewById(R.id.tv_sure).performClick();
		// A new order is refused while one is in progress.
		awaitToast("您当前有未完成的订单，暂时不能接受新的订单");
		click(panel, R.id.btn_give_up_order);
		awaitToast("订单取消成功！");
		assertEquals(0, state("DD1001"));
		assertEquals(View.GONE, panel.getVisibility());
	}

	@Test
	public void myOrdersRefreshLoadMoreAndShowQrOfUnpaid() throws Exception {
		// Page counts go 10 at first, 12 after loading more, back to 10 on refresh, then 13 once
		// DD1003 is grabbed and a payment is posted. Tapping a row then shows a QR bitmap.
		ListView list = myOrders(openMain());
		pull(list, true);
		await(() -> rows(list) == 12);
		makeUnpaid("DD1003");
		pull(list, false);
		await(() -> rows(list) == 10);
		pull(list, true);
		await(() -> rows(list) == 13);
		list.performItemClick(list.getChildAt(1), 1, 0);
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ImageView code = ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.img_db_code);
		assertNotNull(((BitmapDrawable) code.getDrawable()).getBitmap());
	}

	@Test
	public void emptyPageToastsAndKeepsPage() throws Exception {
		// Giving two of the engineer's orders to user 99999 leaves nothing to load after the first
		// 10 rows.
		server.order("DD0901").put("userid", "99999");
		server.order("DD0902").put("userid", "99999");
		ListView list = myOrders(openMain());
		pull(list, true);
		awaitToast("没有更多数据了");
		assertEquals(10, rows(list));
		makeUnpaid("DD1003");
		pull(list, true);
		await(() -> rows(list) == 11);
		// With the server down, a refresh shows the connection error and hides the pull header
		// again.
		server.stop();
		pull(list, false);
		awaitToast("连接服务器异常");
		assertFalse(((PullToRefreshListView) list.getParent()).isHeaderShown());
	}

	@Test
	public void closedScreensLeaveNoReceiverAndNeedNoOrder() throws Exception {
		signIn();
		Robolectric.buildActivity(MainAct.class).setup().destroy();
		Robolectric.buildActivity(OrderDetailAct.class).setup().destroy();
		// Destroying both screens must leave no broadcast receiver registered, and the detail
		// screen must build without an order extra.
		assertTrue(shadowOf(app).getRegisteredReceivers().isEmpty());
	}

	/** Signs in and opens the main screen once the first fix has drawn the orders and no order is in progress. */
	private MainAct openMain() throws Exception {
		signIn();
		MainAct main = open(MainAct.class);
		// Four markers mean the first fix has drawn the orders; an invisible detail panel means no
		// order is in progress.
		await(() -> markers(main).size() == 4
				&& main.findViewById(R.id.lin_doing_order_detail).getVisibility() == View.INVISIBLE);
		return main;
	}

	private static List<View> markers(Activity main) {
		ArrayList<View> out = new ArrayList<>();
		// Markers are found by their content description, "marker".
		main.findViewById(R.id.order_mapView).findViewsWithText(out, "marker", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
		return out;
	}

	private static void tapMarker(MainAct main, String uid) {
		// Clicks the marker whose attached order has the given uid, then clicks the get-order
		// control. When no marker matches, only the second click happens.
		for (View m : markers(main))
			if (((CloudPIBean) ((Marker) m.getTag()).getExtraInfo().get("cpib")).uid.equals(uid))
				m.performClick();
		main.findViewById(R.id.lin_getorder).performClick();
	}

	private ActivityController<OrderDetailAct> lock(MainAct main, String uid) {
		tapMarker(main, uid);
		await(() -> (started = shadowOf(main).getNextStartedActivityForResult()) != null);
		// Detail screens are started with request code 200.
		assertEquals(200, started.requestCode);
		assertEquals(OrderDetailAct.class.getName(), started.intent.getComponent().getClassName());
		return Robolectric.buildActivity(OrderDetailAct.class, started.intent).setup();
	}

	private OrderDetailAct lockFromMarker(MainAct main, String uid) {
		return lock(main, uid).get();
	}

	private ListView myOrders(MainAct main) {
		click(decor(main), R.id.top_get_my_order);
		ListView list = ((PullToRefreshListView) main.findViewById(R.id.order_list)).getRefreshableView();
		await(() -> rows(list) == 10);
		return list;
	}

	private static int rows(ListView list) {
		// Header views are not orders, so they are left out of the count.
		return list.getCount() - list.getHeaderViewsCount();
	}

	private void makeUnpaid(String uid) throws Exception {
		grab(uid);
		// Grabs the order and then posts a payment request for it with a total fee of 88.
		post("wxPay.do", "uid=" + uid + "&totalfee=88&tvid=TV9");
	}

	private int state(String uid) {
		return server.order(uid).getIntValue("orderState");
	}

	private static View decor(Activity a) {
		return a.getWindow().getDecorView();
	}

	private static void assertIcon(int res, View image) {
		// Compares the resource id that the image's drawable was created from.
		assertEquals(res, shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId());
	}
}
