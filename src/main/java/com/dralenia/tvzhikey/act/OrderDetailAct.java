/*
 * Shows one order, passed in as a CloudPIBean under the extra "cpib", and lets the engineer grab
 * it or release it through two POST endpoints. Both requests go through requestData, which
 * branches on the request id. Id 0 is a release, which on success sets result 201 and finishes. Id
 * 2 is a grab, which sets orderState to 2 and opens a NaviDialog with this activity as its click
 * listener. Leaving by the back button, the back key, the home key or destruction sends a release
 * unless the order is grabbed. initListeners must run before initParams, since it reads the bean
 * that initParams checks.
 */
package com.dralenia.tvzhikey.act;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dralenia.tvsdk.HttpUtils;
import com.dralenia.tvsdk.exception.HttpException;
import com.dralenia.tvsdk.http.RequestParams;
import com.dralenia.tvsdk.http.ResponseInfo;
import com.dralenia.tvsdk.http.callback.RequestCallBack;
import com.dralenia.tvsdk.http.client.HttpRequest;
import com.dralenia.tvzhikey.R;
import com.dralenia.tvzhikey.app.TvClientApp;
import com.dralenia.tvzhikey.beans.CloudPIBean;
import com.dralenia.tvzhikey.beans.ResponseBean;
import com.dralenia.tvzhikey.constant.NetURL;
import com.dralenia.tvzhikey.dialog.CustomToast;
import com.dralenia.tvzhikey.dialog.NaviDialog;

public class OrderDetailAct extends BaseActivity implements
		DialogInterface.OnCancelListener {
	private TextView middle_tittle;
	private ImageView left_img_btn;
	private TextView tv_address, tv_orderTime, tv_phone, tv_name;
	private LinearLayout lin, lin_1;
	private ImageView img;
	/**
	 * Extras from the launching intent; the dialog's cancel and sure choices hand them back
	 * unchanged as result data.
	 */
	Bundle bundle;
	CloudPIBean cloudPIBean;
	private HttpUtils httpUtils = null;
	private SharedPreferences mySharedPreferences;
	private String userid;
	/**
	 * Replaced by each new request; requestData reads the id from its own argument, not from this
	 * field.
	 */
	private RequestParams params = null;
	// 拨打电话
	private ImageView call_btn;

	private ImageView get_order_btn;// 抢单按钮

	private NaviDialog naviDialog;
	private JSONObject mJson = null;
	// A release has succeeded, so onDestroy sends no second one.
	private boolean released;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_order_detail);
		TvClientApp.getIns().addActivity(this);
		initViews();
		initListeners();
		initParams();
		// Paired with unregisterReceiver in onDestroy; the receiver releases the order when the
		// home key closes the system dialogs.
		registerReceiver(mHomeKeyEventReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
	}

	@Override
	protected void initViews() {
		httpUtils = new HttpUtils();
		lin = (LinearLayout) findViewById(R.id.lin_1);
		middle_tittle = (TextView) findViewById(R.id.middle_tittle);
		middle_tittle.setText(getResources()
				.getString(R.string.order_get_order));
		left_img_btn = (ImageView) findViewById(R.id.left_img_btn);
		left_img_btn.setVisibility(View.VISIBLE);
		left_img_btn.setBackgroundResource(R.drawable.back_btn_click);
		call_btn = (ImageView) findViewById(R.id.img_call);
		get_order_btn = (ImageView) findViewById(R.id.btn_get_order);

		tv_address = (TextView) findViewById(R.id.text_address);
		tv_orderTime = (TextView) findViewById(R.id.text_order_time);
		tv_phone = (TextView) findViewById(R.id.text_phone);
		tv_name = (TextView) findViewById(R.id.text_name);
		img = (ImageView) findViewById(R.id.img_order);
		super.initViews();
	}

	@Override
	protected void initListeners() {
		super.initListeners();
		left_img_btn.setOnClickListener(this);
		get_order_btn.setOnClickListener(this);
		call_btn.setOnClickListener(this);
		// The bean is read here rather than in initParams, so it is already set when initParams
		// decides whether to call init.
		bundle = this.getIntent().getExtras();
		if (bundle != null) {
			cloudPIBean = (CloudPIBean) bundle.get("cpib");
			// The progress dialog shown here is removed by init, which initParams calls for the
			// same non-null bean.
			if (cloudPIBean != null && !isProgressShowing()) {
				showProgressDialog(this);
			}
		}
	}

	@Override
	protected void initParams() {
		super.initParams();
		mySharedPreferences = getSharedPreferences("user_login_state",
				Activity.MODE_PRIVATE);
		// The logged-in id is sent as engineerid; if it is absent, the empty string is sent.
		userid = mySharedPreferences.getString("user_id", "");
		if (cloudPIBean != null) {
			init();
		}
	}

	protected void init() {
		removeProgressDialog();
		lin.setVisibility(View.VISIBLE);
		// orderType 0 shows the TV icon; any other value shows broadband.
		if ("0".equals(cloudPIBean.orderType + "")) {
			img.setImageResource(R.drawable.ui03_tv);
		} else {
			img.setImageResource(R.drawable.ui03_broadband);
		}
		tv_address.setText(cloudPIBean.homeAddress);
		tv_name.setText(cloudPIBean.name);
		tv_orderTime.setText(cloudPIBean.orderTime);
		tv_phone.setText(cloudPIBean.phone);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_cancel:
			Intent intent = new Intent();
			intent.putExtras(bundle);
			// Result code 110 marks the cancel choice and RESULT_OK the sure choice; both return
			// the original extras.
			setResult(110, intent);
			finish();
			break;
		case R.id.tv_sure:
			Intent i = new Intent();
			i.putExtras(bundle);
			setResult(RESULT_OK, i);
			finish();
			break;
		case R.id.img_call:

			String num = cloudPIBean.phone;
			String uriStr = "tel:" + num;
			Uri uri = Uri.parse(uriStr);
			try {
				// ACTION_CALL dials at once and needs the call-phone permission; without it,
				// startActivity throws the SecurityException caught below.
				Intent intent_phone = new Intent(Intent.ACTION_CALL, uri);
				startActivity(intent_phone);
			} catch (SecurityException e) {
				e.printStackTrace();
			}

			break;

		case R.id.btn_get_order:// 抢单
			// Request id 2 selects the grab branch in requestData.
			confirmOrder(2, 2);

			break;
		case R.id.left_img_btn:
			// Releases the order and lets the reply close the screen; for a grabbed order
			// releaseOrder returns early, so the button then does nothing.
			releaseOrder(0, 0);
			break;
		default:
			break;
		}
	}

	/**
	 * requestId 0 marks a release. On success the response handler sets result 201 and finishes.
	 * An order this engineer has grabbed (orderState 2) is not released.
	 */
	private void releaseOrder(int state, int requestId) {
		// This check also guards the home-key and onDestroy paths, which call this method without
		// checking the state.
		if (cloudPIBean == null || cloudPIBean.orderState == 2)
			return;
		showProgressDialog(this);
		String url = NetURL.SERVER_USRS1 + "jiKeKuaiFuController/"
				+ "lockOrReleaseOrder.do";
		params = new RequestParams();
		params.requestId = requestId;
		params.addBodyParameter("uid", cloudPIBean.uid);
		params.addBodyParameter("engineerid", userid);
		// Every release caller passes state 0.
		params.addBodyParameter("orderstate", state + "");
		requestData(params, url);
	}

	public void confirmOrder(int state, int requestId) {
		showProgressDialog(this);
		String url = NetURL.SERVER_USRS1 + "jiKeKuaiFuController/"
				+ "submitOrderToDo.do";
		params = new RequestParams();
		params.requestId = requestId;
		params.addBodyParameter("uid", cloudPIBean.uid);
		params.addBodyParameter("engineerid", userid);
		// Only uid and engineerid are sent; unlike a release, there is no orderstate field.
		requestData(params, url);
	}

	public void requestData(final RequestParams params, String url) {
		try {
			httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
					new RequestCallBack<String>() {

						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							removeProgressDialog();
							// A failed release leaves the screen open and the released flag false,
							// so onDestroy will send another release.
							ResponseBean responseBean = JSON.parseObject(
									responseInfo.result.toString(),
									ResponseBean.class);
							// The id comes from the final argument captured by this callback, so a
							// newer request stored in the field cannot redirect this reply.
							if (params.requestId == 0) {
								if (responseBean.success) {
									released = true;
									setResult(201);
									finish();
									overridePendingTransition(
											R.anim.slide_up_in,
											R.anim.slide_down_out);
								}
							}
							if (params.requestId == 2) {
								if (responseBean.success) {
									// Setting state 2 locally stops later back, home or destroy
									// events from releasing the grabbed order.
									cloudPIBean.orderState = 2;
									CustomToast.show("抢单成功！", Toast.LENGTH_SHORT);
									naviDialog = new NaviDialog(
											OrderDetailAct.this);
									naviDialog
											.setOnClickListeners(OrderDetailAct.this);
									naviDialog.show();
								} else {
									CustomToast.show("抢单失败！", Toast.LENGTH_SHORT);
								}
							}
						}

						@Override
						public void onStart() {
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							Log.e("failed", msg);
							removeProgressDialog();
							Toast.makeText(OrderDetailAct.this, msg,
									Toast.LENGTH_SHORT).show();
						}
					});
		} catch (Exception e) {
			removeProgressDialog();
			e.printStackTrace();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back sends a release and is consumed: the release's reply finishes with result 201. Back
		// on a grabbed order, or without one, goes to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && cloudPIBean != null && cloudPIBean.orderState != 2) {
			releaseOrder(0, 0);
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	private BroadcastReceiver mHomeKeyEventReceiver = new BroadcastReceiver() {
		String SYSTEM_REASON = "reason";
		String SYSTEM_HOME_KEY = "homekey";
		String SYSTEM_HOME_KEY_LONG = "recentapps";

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The recentapps reason also reaches this branch but triggers nothing.
			if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
				String reason = intent.getStringExtra(SYSTEM_REASON);
				if (TextUtils.equals(reason, SYSTEM_HOME_KEY)) {
					releaseOrder(0, 0);
				} else if (TextUtils.equals(reason, SYSTEM_HOME_KEY_LONG)) {
					// 长按Home键
				}
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistered here to match the registration in onCreate; a receiver left registered
		// would outlive the activity.
		unregisterReceiver(mHomeKeyEventReceiver);
		// Any order not grabbed here, so orderState is not 2, and not released yet, is released
		// when the screen is destroyed.
		if(cloudPIBean != null && cloudPIBean.orderState!=2 && !released){
			releaseOrder(0, 0);
		}
	}

	@Override
	public void onCancel(DialogInterface arg0) {
		removeProgressDialog();
		
	}

}
