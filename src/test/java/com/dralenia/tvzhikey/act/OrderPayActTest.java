/*
 * Exercises the fee total, payment choice, device-id scan and submission of OrderPayAct, and how
 * the scan screen decodes a camera frame. A test prepares a server order with grab. It then opens
 * the pay screen either from the in-progress panel of MainAct or directly through payIntent, which
 * turns the server's JSON for the order into the CloudPIBean extra "cpib". The fees helper types
 * the four FEES fields in order, and pay_sum follows those fields and the payment choice.
 * Submitting writes state, total and device id back to the server order.
 */
package com.dralenia.tvzhikey.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.dralenia.tvzhikey.AppTestBase;
import com.dralenia.tvzhikey.R;
import com.dralenia.tvzhikey.beans.CloudPIBean;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;


import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class OrderPayActTest extends AppTestBase {
	/**
	 * fees() types its values by these positions, so each call passes four strings.
	 */
	private static final int[] FEES = { R.id.et_price, R.id.et_price_peijian, R.id.et_price_service,
			R.id.et_price_translate };

	@Test
	public void payOrderInProgressByWeChatAndCash() throws Exception {
		grab("DD1001");
		signIn();
		MainAct main = open(MainAct.class);
		View panel = main.findViewById(R.id.order_state_doing_layout);
		await(() -> panel.getVisibility() == View.VISIBLE);
		click(panel, R.id.lin_doing_order_detail);
		OrderPayAct pay = next(OrderPayAct.class);
		fees(pay, "50", "30.5", "", "");
		// 50 + 30.5 = 80.5, less 20 for the default online payment, gives 60.5; choosing cash
		// shows the full 80.5.
		assertEquals("60.5", text(pay, R.id.pay_sum));
		click(pay, R.id.select_cash);
		assertEquals("80.5", text(pay, R.id.pay_sum));
		click(pay, R.id.select_wx);
		click(pay, R.id.scan_layout);
		IntentForResult scan = shadowOf(pay).getNextStartedActivityForResult();
		assertEquals(MipcaActivityCaptureAct.class.getName(), scan.intent.getComponent().getClassName());
		// The scan screen is started for a result with request code 1, and its "result" extra
		// becomes the device id.
		assertEquals(1, scan.requestCode);
		shadowOf(pay).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("result", "TV123"));
		assertEquals("TV123", text(pay, R.id.device_id_tv));
		click(pay, R.id.btn_submit_order);
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ImageView code = ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.img_db_code);
		assertNotNull(((BitmapDrawable) code.getDrawable()).getBitmap());
		// For this WeChat submission the server keeps the discounted 60.5 as the total, with state
		// "3".
		assertEquals("TV123", server.order("DD1001").getString("tvid"));
		assertEquals("3", server.order("DD1001").getString("order_state"));
		assertEquals("60.5", server.order("DD1001").getString("order_totalfee"));

		grab("DD1002");
		// The score is read first so that the +10 from the cash payment can be checked as a
		// difference.
		int score = server.user(USER_ID).getIntValue("score");
		OrderPayAct cash = open(OrderPayAct.class, payIntent("DD1002"));
		fees(cash, "50", "30", "", "");
		click(cash, R.id.select_cash);
		click(cash, R.id.btn_submit_order);
		await(cash::isFinishing);
		assertEquals("4", server.order("DD1002").getString("order_state"));
		assertEquals(score + 10, server.user(USER_ID).getIntValue("score"));
		assertEquals("+10", server.points(USER_ID).getJSONObject(0).getString("addorcutscore"));
	}

	@Test
	public void qrCodeInCameraFrameComesBackAsResult() throws Exception {
		MipcaActivityCaptureAct capture = open(MipcaActivityCaptureAct.class);
		int w = 640, h = 480;
		BitMatrix qr = new QRCodeWriter().encode("TV-4711", BarcodeFormat.QR_CODE, 300, 300);
		// An NV21 frame holds w*h luminance bytes followed by w*h/2 chroma bytes, 460800 in all;
		// chroma 128 carries no colour.
		byte[] nv21 = new byte[w * h * 3 / 2];
		java.util.Arrays.fill(nv21, (byte) 128);
		// The 300 by 300 code is drawn centred, since (640-300)/2 = 170 and (480-300)/2 = 90; set
		// modules are black (0) and the rest white (255).
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++)
				nv21[y * w + x] = (byte) (x >= 170 && x < 470 && y >= 90 && y < 390 && qr.get(x - 170, y - 90) ? 0 : 255);
		// onPreviewFrame gets no camera, so decoding the frame alone must set the result.
		capture.onPreviewFrame(nv21, null);
		assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
		assertEquals("TV-4711", shadowOf(capture).getResultIntent().getStringExtra("result"));
	}

	@Test
	public void totalCountsEmptyAsZeroAndTakes20OffOnlinePaymentsAbove20() throws Exception {
		OrderPayAct pay = open(OrderPayAct.class, payIntent("DD1001"));
		assertEquals("0.0", text(pay, R.id.pay_sum));
		fees(pay, "12.5", "", "", "7.5");
		// 12.5 + 7.5 = 20.0 is not above 20, so nothing is taken off; at 20.5 the deduction leaves
		// 0.5.
		assertEquals("20.0", text(pay, R.id.pay_sum));
		fees(pay, "12.5", "", "0.5", "7.5");
		assertEquals("0.5", text(pay, R.id.pay_sum));
		fees(pay, "35.55", "", "", "");
		// 35.55 - 20 = 15.55, showing that the total keeps two decimals.
		assertEquals("15.55", text(pay, R.id.pay_sum));
		click(pay, R.id.select_zfb);
		fees(pay, "30", "10", "", "5");
		// select_zfb also gets the deduction, so 45 becomes 25.0, while cash keeps 45.0.
		assertEquals("25.0", text(pay, R.id.pay_sum));
		click(pay, R.id.select_cash);
		assertEquals("45.0", text(pay, R.id.pay_sum));
		fees(pay, "0.1", "0.2", "", "");
		// 0.1 + 0.2 shows as 0.3, so the sum is rounded before display, and 10.004 rounds to 10.0.
		assertEquals("0.3", text(pay, R.id.pay_sum));
		fees(pay, "10.004", "", "", "");
		assertEquals("10.0", text(pay, R.id.pay_sum));
	}

	@Test
	public void payNeedsInstallAndPartsFees() throws Exception {
		grab("DD1001");
		signIn();
		OrderPayAct pay = open(OrderPayAct.class, payIntent("DD1001"));
		fees(pay, "", "30", "10", "");
		click(pay, R.id.btn_submit_order);
		assertEquals("请输入安装费用", ShadowToast.getTextOfLatestToast());
		fees(pay, "50", "", "10", "");
		click(pay, R.id.btn_submit_order);
		assertEquals("请输入配件费用", ShadowToast.getTextOfLatestToast());
		// No progress is shown, and after a wait the server order still has no state, so a refused
		// submit sends no request.
		assertFalse(pay.isProgressShowing());
		Thread.sleep(300);
		assertNull(server.order("DD1001").getString("order_state"));
	}

	private static void fees(Activity pay, String... values) {
		for (int i = 0; i < FEES.length; i++)
			type(pay, FEES[i], values[i]);
	}

	private static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	private static void click(Activity a, int id) {
		click(a.getWindow().getDecorView(), id);
	}

	/** The order as MainAct hands it to the pay screen. */
	private Intent payIntent(String uid) {
		// Round-tripping through the JSON text fills the CloudPIBean fields that the pay screen
		// reads from "cpib".
		CloudPIBean bean = JSON.parseObject(server.order(uid).toJSONString(), CloudPIBean.class);
		return new Intent(app, OrderPayAct.class).putExtra("cpib", bean);
	}

}
