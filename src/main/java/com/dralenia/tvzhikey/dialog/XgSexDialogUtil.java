/*
 * Untitled gender picker with three rows that share one listener; setSex shows a check mark beside
 * the current choice.
 */
package com.dralenia.tvzhikey.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.dralenia.tvzhikey.R;

/** 修改性别：男 / 女 / 保密 */
public class XgSexDialogUtil extends Dialog {

	public XgSexDialogUtil(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_sex);
	}

	/** 0 男, 1 女, 2 保密 */
	public void setSex(int sex) {
		findViewById(R.id.male_check_img).setVisibility(sex == 0 ? View.VISIBLE : View.INVISIBLE);
		findViewById(R.id.female_check_img).setVisibility(sex == 1 ? View.VISIBLE : View.INVISIBLE);
		// Any value other than 0 or 1 checks the secret row, so exactly one mark is visible; for
		// example, 5 behaves like 2. INVISIBLE rather than GONE keeps the rows' layout fixed.
		findViewById(R.id.secret_check_img).setVisibility(sex != 0 && sex != 1 ? View.VISIBLE : View.INVISIBLE);
	}

	public void setOnClickListeners(View.OnClickListener l) {
		findViewById(R.id.select_male_layout).setOnClickListener(l);
		findViewById(R.id.select_female_layout).setOnClickListener(l);
		findViewById(R.id.select_secret_layout).setOnClickListener(l);
	}
}
