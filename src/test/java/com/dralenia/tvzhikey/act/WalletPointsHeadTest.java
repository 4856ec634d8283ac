/*
 * Covers the wallet list, the points list and setting the head picture from the MainAct settings
 * tab. settings() opens MainAct and taps a row without signing in, so each test signs in first.
 * headDialog also marks external storage mounted and taps an entry of the head picture dialog. The
 * picture tests walk the activity-result chain by hand: pick (100) or camera (101), then crop
 * (102) into temp.png under MDMUtils.getAppSDRootDir(), then the upload, whose stored headimg URL
 * is read back.
 */
package com.dralenia.tvzhikey.act;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.dralenia.tvsdk.utils.MDMUtils;
import com.dralenia.tvsdk.widget.pulltorefresh.library.PullToRefreshListView;
import com.dralenia.tvzhikey.AppTestBase;
import com.dralenia.tvzhikey.R;
import com.dralenia.tvzhikey.beans.MyRecordBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

public class WalletPointsHeadTest extends AppTestBase {

	/** Opens MainAct's settings tab and taps the row. */
	private MainAct settings(int row) {
		MainAct main = open(MainAct.class);
		click(main.getWindow().getDecorView(), R.id.setting_layout);
		click(main.getWindow().getDecorView(), row);
		return main;
	}

	/** Opens the head picture dialog from settings, with storage mounted, and taps one of its entries. */
	private MainAct headDialog(int entry) throws Exception {
		// The crop output and the saved camera picture go under MDMUtils.getAppSDRootDir(), so
		// external storage is marked mounted first.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		signIn();
		MainAct main = settings(R.id.user_head);
		click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), entry);
		return main;
	}

	@Test
	public void walletListsServerRecordsOfPaidOrdersWithRunningBalance() throws Exception {
		signIn();
		settings(R.id.zhanghu_layout);
		MyWalletAct wallet = next(MyWalletAct.class);
		PullToRefreshListView records = wallet.findViewById(R.id.list_my_record);
		ListView list = records.getRefreshableView();
		// The adapter counts one header row plus twelve records, so the records sit at positions 1
		// to 12.
		await(() -> list.getAdapter().getCount() == 1 + 12);
		// Pulling with false shows the 上滑刷新 toast and leaves the header hidden.
		pull(list, false);
		awaitToast("上滑刷新");
		assertFalse(records.isHeaderShown());
		View first = list.getAdapter().getView(1, null, list);
		assertEquals("DD0901", text(first, R.id.order_num));
		((MyRecordBean) list.getAdapter().getItem(2)).orderid = "";
		assertEquals("", text(list.getAdapter().getView(2, first, list), R.id.order_num));
		MyRecordBean last = (MyRecordBean) list.getAdapter().getItem(12);
		assertEquals("DD0912", last.orderid);
		// Each record's balance runs on from the one before: twelve amounts from 100 to 320 in
		// steps of 20 sum to 2520.
		assertEquals(100 + 120 + 140 + 160 + 180 + 200 + 220 + 240 + 260 + 280 + 300 + 320, last.balance, 0);
	}

	@Test
	public void pointsShowTheCashPaymentEntryAndScore() throws Exception {
		grab("DD1001");
		// Paying DD1001 in cash through cashPay.do gives the single +10 points entry and a score
		// of 10.
		post("cashPay.do", "uid=DD1001&totalfee=120");
		signIn();
		settings(R.id.jifen_layout);
		JiFenAct points = next(JiFenAct.class);
		ListView list = points.findViewById(R.id.jifen_list);
		await(() -> list.getAdapter().getCount() == 1);
		assertEquals("+10", text(list.getAdapter().getView(0, null, list), R.id.get_jifen_tv));
		assertEquals("10", text(points.getWindow().getDecorView(), R.id.jifen_count_tv));
	}

	@Test
	public void pickedAndCroppedHeadPictureIsUploaded() throws Exception {
		MainAct main = headDialog(R.id.select_pics_layout);
		IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// Picking uses request 100; the picked file is a small 8 by 8 PNG in the cache directory.
		assertEquals(100, pick.requestCode);
		File png = new File(app.getCacheDir(), "picked.png");
		try (OutputStream out = new FileOutputStream(png)) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));

		// The pick result starts the crop for a result with request 102 on the picked Uri, writing
		// to temp.png under the SD root.
		IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(102, crop.requestCode);
		assertEquals(Uri.fromFile(png), crop.intent.getData());
		Uri output = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertEquals(new File(MDMUtils.getAppSDRootDir(), "temp.png").getPath(), output.getPath());
		byte[] picture = Files.readAllBytes(png.toPath());
		// The test writes the picked bytes to the crop output itself, as the crop screen would.
		Files.write(new File(output.getPath()).toPath(), picture);
		shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
		await(() -> !server.user(USER_ID).getString("headimg").isEmpty());
		// The server's headimg URL must serve exactly the uploaded bytes, and the head view then
		// shows the 8-pixel-wide picture.
		assertArrayEquals(picture, new URL(server.user(USER_ID).getString("headimg")).openStream().readAllBytes());
		ImageView head = main.findViewById(R.id.user_head);
		await(() -> ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth() == 8);
	}

	@Test
	public void cameraThumbnailWithoutFileIsSavedAndCropped() throws Exception {
		MainAct main = headDialog(R.id.take_pics_layout);
		IntentForResult shot = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
		assertEquals(101, shot.requestCode);
		Bitmap thumbnail = Bitmap.createBitmap(6, 6, Bitmap.Config.ARGB_8888);
		// The camera result carries only a thumbnail in "data", with no file, so the screen saves
		// it to temp.png before cropping.
		shadowOf(main).receiveResult(shot.intent, Activity.RESULT_OK, new Intent().putExtra("data", thumbnail));
		IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
		File saved = new File(MDMUtils.getAppSDRootDir(), "temp.png");
		assertEquals(102, crop.requestCode);
		assertEquals(Uri.fromFile(saved), crop.intent.getData());
		assertTrue(saved.length() > 0);
		// The server is stopped before the crop result so that the upload fails.
		server.stop();
		shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
		assertTrue(main.isProgressShowing());
		// Waits up to 200 × 10 ms = 2 s, idling the main looper each time so the failure can hide
		// the progress.
		for (int i = 0; i < 200 && main.isProgressShowing(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertFalse(main.isProgressShowing());
	}
}
