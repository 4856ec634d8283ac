/*
 * Invite code dialog. Every show reads the saved user id from the user_login_state preferences
 * into the code text, and the close text dismisses the dialog.
 */
package com.dralenia.tvzhikey.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.dralenia.tvzhikey.R;

/** 我的邀请码：即登录用户的 id，注册时填写 */
public class YqmDialogUtil extends Dialog {

	public YqmDialogUtil(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_yqm);
		findViewById(R.id.yqm_close_tv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	@Override
	public void show() {
		// The id is read on each show rather than once, so the code follows the current saved
		// login.
		String userId = getContext().getSharedPreferences("user_login_state", Context.MODE_PRIVATE)
				.getString("user_id", "");
		((TextView) findViewById(R.id.yqm_code_tv)).setText(userId);
		super.show();
	}
}
