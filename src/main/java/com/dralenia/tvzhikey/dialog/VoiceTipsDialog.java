/*
 * Untitled dialog about the nearest order. Callers set the distance text and an order type image,
 * and one listener handles both the ignore and accept buttons.
 */
package com.dralenia.tvzhikey.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralenia.tvzhikey.R;

/** 最近订单提示：距离、订单类型，忽略或接单 */
public class VoiceTipsDialog extends Dialog {

	public VoiceTipsDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_voice_tips);
	}

	public void setOnClickListeners(View.OnClickListener l) {
		// Both buttons share one listener, which must tell them apart by view id.
		findViewById(R.id.tv_cancel).setOnClickListener(l);
		findViewById(R.id.tv_sure).setOnClickListener(l);
	}

	/** 距离，单位公里 */
	public void setDistanse(String distance) {
		((TextView) findViewById(R.id.voice_distance_tv)).setText("最近订单距离您 " + distance + " 公里");
	}

	/**
	 * Shows the given drawable resource as the order type image.
	 */
	public void setOrderType(int drawableRes) {
		((ImageView) findViewById(R.id.voice_order_type_img)).setImageResource(drawableRes);
	}
}
