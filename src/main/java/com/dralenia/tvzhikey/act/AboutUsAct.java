/*
 * Shows a static about screen under the shared title bar. onCreate inflates the layout and then
 * runs the BaseActivity hooks in the order initViews, initParams, initListeners. That order
 * matters because the back image must be found before initListeners attaches the click handler to
 * it. Tapping the back image closes the screen with a slide-down animation.
 */
package com.dralenia.tvzhikey.act;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralenia.tvzhikey.R;

public class AboutUsAct extends BaseActivity {

private ImageView left_img_btn;
	
	private TextView middle_tittle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_about_us_layout);
		initViews();
		initParams();
		initListeners();
	}

	@Override
	protected void initViews() {

		super.initViews();

		left_img_btn = (ImageView)findViewById(R.id.left_img_btn);
		left_img_btn.setVisibility(View.VISIBLE);
		left_img_btn.setBackgroundResource(R.drawable.back_btn_click);
		
		middle_tittle = (TextView)findViewById(R.id.middle_tittle);
		middle_tittle.setText(getResources().getString(R.string.about_tittle_str));
	}

	@Override
	protected void dealIntent() {
		super.dealIntent();
	}

	@Override
	protected void initParams() {
		super.initParams();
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
			// Called right after finish so the exit uses these slide animations instead of the
			// default window transition.
			overridePendingTransition(R.anim.slide_up_in, R.anim.slide_down_out);
			break;
		default:
			break;
		}
	}
}
