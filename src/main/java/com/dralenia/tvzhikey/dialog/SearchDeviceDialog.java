/*
 * Dialog for choosing a TV. It hosts a DeviceSearchView over ui_device_layout, with a back button
 * in the title bar that closes the dialog. showWindow shows the dialog and then starts a search,
 * so each opening lists devices afresh.
 */
package com.dralenia.tvzhikey.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralenia.tvzhikey.R;
import com.dralenia.tvzhikey.dlna.DeviceSearchView;

/**
 * 选择电视：搜索电视设备，点击其中一台作为当前设备
 */
public class SearchDeviceDialog extends Dialog implements View.OnClickListener {

	private DeviceSearchView searchView;

	public SearchDeviceDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		View root = LayoutInflater.from(context).inflate(R.layout.ui_device_layout, null);
		setContentView(root);
		// Set after setContentView so the window spans the screen width and fits its content
		// height.
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		ImageView left_img_btn = (ImageView) root.findViewById(R.id.left_img_btn);
		left_img_btn.setVisibility(View.VISIBLE);
		left_img_btn.setBackgroundResource(R.drawable.back_btn_click);
		left_img_btn.setOnClickListener(this);
		TextView middle_tittle = (TextView) root.findViewById(R.id.middle_tittle);
		middle_tittle.setText("选择电视");

		searchView = new DeviceSearchView(root);
	}

	public void showWindow() {
		show();
		// The search starts after show and runs on its own thread, so this returns at once.
		searchView.search();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.left_img_btn) {
			dismiss();
		}
	}
}
