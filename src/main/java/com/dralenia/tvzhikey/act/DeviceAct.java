/*
 * A screen with a back button and a device search. initParams runs after the layout and listeners
 * are set; it builds a DeviceSearchView on the content root and starts the search at once.
 */
package com.dralenia.tvzhikey.act;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralenia.tvzhikey.R;
import com.dralenia.tvzhikey.dlna.DeviceSearchView;

/**
 * 关联设备：搜索电视设备，点击其中一台作为当前设备
 */
public class DeviceAct extends BaseActivity {

	private ImageView left_img_btn;

	private TextView middle_tittle;

	private DeviceSearchView searchView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_device_layout);
		initViews();
		initListeners();
		initParams();
	}

	@Override
	protected void initViews() {
		super.initViews();

		left_img_btn = (ImageView)findViewById(R.id.left_img_btn);
		left_img_btn.setVisibility(View.VISIBLE);
		left_img_btn.setBackgroundResource(R.drawable.back_btn_click);

		middle_tittle = (TextView)findViewById(R.id.middle_tittle);
		middle_tittle.setText("关联设备");
	}

	@Override
	protected void initListeners() {
		super.initListeners();
		left_img_btn.setOnClickListener(this);
	}

	@Override
	protected void initParams() {
		super.initParams();
		// android.R.id.content is the root that holds the inflated layout.
		searchView = new DeviceSearchView(findViewById(android.R.id.content));
		// The search starts each time the screen is created.
		searchView.search();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.left_img_btn:
			finish();
			// Applies the closing animation to the finish() just above.
			overridePendingTransition(R.anim.slide_up_in, R.anim.slide_down_out);
			break;
		default:
			break;
		}
	}
}
