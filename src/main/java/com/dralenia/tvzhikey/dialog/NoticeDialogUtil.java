/*
 * Untitled notice dialog with a single button that cancels it.
 */
package com.dralenia.tvzhikey.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.dralenia.tvzhikey.R;

/** 提示对话框，点“我知道了”关闭 */
public class NoticeDialogUtil extends Dialog {

	public NoticeDialogUtil(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_notice);
		findViewById(R.id.text_i_know).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses cancel rather than dismiss, so any cancel listener also runs before the
				// dialog closes.
				cancel();
			}
		});
	}
}
