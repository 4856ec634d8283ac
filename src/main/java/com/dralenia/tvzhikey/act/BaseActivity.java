/*
 * Base for the app's screens. It supplies empty hooks (dealIntent, initViews, initParams,
 * initListeners) that subclasses override and call from onCreate in their own order. It also
 * registers itself as the click listener and owns one lazily created progress dialog, which the
 * show, query and remove methods share.
 */
package com.dralenia.tvzhikey.act;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.dralenia.tvzhikey.dialog.MyProgressDialog;

public class BaseActivity extends Activity implements android.view.View.OnClickListener {
	
	private MyProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	protected void dealIntent()
	{
		
	}
	
	protected void initViews()
	{
		
	}
	
	protected void initParams()
	{
		
	}
	
	protected void initListeners()
	{
		
	}
	
	@Override
	public void onClick(View v) {
		
	}
	
	/**
	 * Reuses a single dialog instance, and each call replaces its cancel listener. Showing is
	 * skipped once the activity is finishing, because a dialog cannot be shown on a window that is
	 * going away.
	 */
	public final void showProgressDialog(DialogInterface.OnCancelListener mCancel) {
		if (mProgressDialog == null) {
			mProgressDialog = new MyProgressDialog(this);
		}

		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.setOnCancelListener(mCancel);

		if (!isFinishing())
			mProgressDialog.show();
	}

	/** 对话框是否在显示 */
	public final boolean isProgressShowing() {
		return mProgressDialog != null ? mProgressDialog.isShowing() : false;
	}

	/**
	 * Only dismisses, so the instance is kept for the next show; it does nothing if no dialog was
	 * ever created.
	 */
	public final void removeProgressDialog() {
		if (mProgressDialog != null)
			mProgressDialog.dismiss();
	}
}
