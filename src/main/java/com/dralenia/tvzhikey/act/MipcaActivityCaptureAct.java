/*
 * Scans camera preview frames for a QR code and returns the first decoded text as the activity
 * result. The camera is opened in onResume and released in onPause. Preview begins only once both
 * the camera and the surface exist, so onResume and surfaceCreated each try startPreview. Each
 * frame goes to onPreviewFrame, which decodes it with one reused reader and, on success, releases
 * the camera and finishes.
 */
package com.dralenia.tvzhikey.act;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dralenia.tvzhikey.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/**
 * 扫描二维码：相机预览的每一帧按二维码解码，解出的文字放在 extra "result" 中返回
 */
public class MipcaActivityCaptureAct extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	private ImageView left_img_btn;

	private TextView middle_tittle;

	private SurfaceView preview_view;

	private SurfaceHolder surfaceHolder;

	private Camera camera;

	private Camera.Size previewSize;

	/**
	 * Reused for every frame and reset after each attempt.
	 */
	private QRCodeReader reader = new QRCodeReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_capture);
		initViews();
		initListeners();
	}

	@Override
	protected void initViews() {
		super.initViews();

		left_img_btn = (ImageView)findViewById(R.id.left_img_btn);
		left_img_btn.setVisibility(View.VISIBLE);
		left_img_btn.setBackgroundResource(R.drawable.back_btn_click);

		middle_tittle = (TextView)findViewById(R.id.middle_tittle);
		middle_tittle.setText("扫一扫");

		preview_view = (SurfaceView)findViewById(R.id.preview_view);
	}

	@Override
	protected void initListeners() {
		super.initListeners();
		left_img_btn.setOnClickListener(this);
		preview_view.getHolder().addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Throws if the camera is busy or missing, and returns null when there is no back
			// camera; both cases close the screen.
			camera = Camera.open();
		} catch (RuntimeException e) {
			camera = null;
		}
		if (camera == null) {
			Toast.makeText(this, "无法打开相机！", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		previewSize = camera.getParameters().getPreviewSize();
		// Rotates only what is shown on screen; the frame bytes keep the sensor orientation.
		camera.setDisplayOrientation(90);
		camera.setPreviewCallback(this);
		startPreview();
	}

	private void startPreview() {
		if (camera == null || surfaceHolder == null) {
			return;
		}
		try {
			camera.setPreviewDisplay(surfaceHolder);
			camera.startPreview();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The callback is cleared before stopping so no frame arrives mid-release; once camera is
	 * null, further calls do nothing.
	 */
	private void releaseCamera() {
		if (camera != null) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera cam) {
		// Ignores frames delivered after release.
		if (camera == null || data == null) {
			return;
		}
		String text = null;
		try {
			// The whole frame is the scan area; the first width×height bytes, which are the Y
			// plane in the default preview format, serve as gray levels.
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, previewSize.width,
					previewSize.height, 0, 0, previewSize.width, previewSize.height, false);
			// decode throws when the frame holds no readable code, and the next frame tries again.
			Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
			text = result.getText();
		} catch (Exception e) {
			// 这一帧中没有二维码
		} finally {
			reader.reset();
		}
		if (text != null) {
			// Released before finish() so a later frame can't produce a second result.
			releaseCamera();
			setResult(RESULT_OK, new Intent().putExtra("result", text));
			finish();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The surface may appear after onResume; starting the preview here covers that order.
		surfaceHolder = holder;
		startPreview();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// startPreview then waits for a new surface.
		surfaceHolder = null;
	}

	@Override
	protected void onPause() {
		releaseCamera();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		releaseCamera();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.left_img_btn:
			finish();
			overridePendingTransition(R.anim.slide_up_in, R.anim.slide_down_out);
			break;
		default:
			break;
		}
	}
}
