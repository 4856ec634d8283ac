/*
 * Shows a navigation view under the common title bar. initViews builds the view from the shared
 * BNavigator instance using this intent's extras, and onDestroy tears that instance down. The back
 * button only finishes the screen.
 */
package com.dralenia.tvzhikey.act;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.navisdk.BNavigator;
import com.dralenia.tvzhikey.R;

/**
 * 导航界面：显示导航引擎按 MainAct 传来的起终点生成的导航视图
 */
public class BNavigatorActivity extends BaseActivity {

	private ImageView left_img_btn;

	private TextView middle_tittle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_navigator);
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
		middle_tittle.setText("导航");

		FrameLayout navigator_layout = (FrameLayout)findViewById(R.id.navigator_layout);
		// The returned view is placed in the navigator_layout container.
		navigator_layout.addView(BNavigator.getInstance().init(this, getIntent().getExtras()));
	}

	@Override
	protected void initListeners() {
		super.initListeners();
		left_img_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.left_img_btn:
			finish();
			// Set right after finish() so the animation applies to this closing transition.
			overridePendingTransition(R.anim.slide_up_in, R.anim.slide_down_out);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Destroyed before super.onDestroy(), pairing with the init call in initViews.
		BNavigator.getInstance().destroy();
		super.onDestroy();
	}
}
