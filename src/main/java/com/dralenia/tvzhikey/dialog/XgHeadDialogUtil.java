/*
 * Untitled dialog for changing the avatar, with take-photo and pick-from-album rows that share one
 * click listener.
 */
package com.dralenia.tvzhikey.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.dralenia.tvzhikey.R;

/** 修改头像：拍照 / 从相册选择 */
public class XgHeadDialogUtil extends Dialog {

	public XgHeadDialogUtil(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_head);
	}

	public void setOnClickListeners(View.OnClickListener l) {
		// The caller's listener tells the two rows apart by view id.
		findViewById(R.id.take_pics_layout).setOnClickListener(l);
		findViewById(R.id.select_pics_layout).setOnClickListener(l);
	}
}
