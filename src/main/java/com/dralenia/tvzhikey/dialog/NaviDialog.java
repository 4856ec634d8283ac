/*
 * Untitled dialog that back or an outside touch cannot cancel, so the user must press one of its
 * two buttons.
 */
package com.dralenia.tvzhikey.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.dralenia.tvzhikey.R;

/** 抢单成功后询问是否开始导航 */
public class NaviDialog extends Dialog {

	public NaviDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_navi);
		setCancelable(false);
	}

	/** 点击 tv_cancel / tv_sure 先关闭对话框，再交给 l */
	public void setOnClickListeners(final View.OnClickListener l) {
		View.OnClickListener click = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismisses before forwarding, so the listener sees the dialog already closed. l
				// receives the clicked view and can tell cancel from confirm by its id.
				dismiss();
				l.onClick(v);
			}
		};
		findViewById(R.id.tv_cancel).setOnClickListener(click);
		findViewById(R.id.tv_sure).setOnClickListener(click);
	}
}
