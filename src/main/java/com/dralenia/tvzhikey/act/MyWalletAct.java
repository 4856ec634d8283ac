/*
 * Shows the logged-in user's record list in a pull-to-refresh list. onCreate runs initViews,
 * initListeners and initParams in that order. initParams reads the stored user id and starts
 * getMyWallet, which posts a request and binds an adapter over myRecordBeans. The request's
 * success handler appends the parsed records to that same list and notifies the adapter, so the
 * adapter is not rebuilt after a reply. The back button closes the screen with a slide animation.
 */
package com.dralenia.tvzhikey.act;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dralenia.tvsdk.DbUtils;
import com.dralenia.tvsdk.HttpUtils;
import com.dralenia.tvsdk.http.RequestParams;
import com.dralenia.tvsdk.widget.pulltorefresh.library.PullToRefreshBase;
import com.dralenia.tvsdk.widget.pulltorefresh.library.PullToRefreshListView;
import com.dralenia.tvzhikey.R;
import com.dralenia.tvzhikey.adapter.MyRecordAdapter;
import com.dralenia.tvzhikey.app.TvClientApp;
import com.dralenia.tvzhikey.beans.MyRecordBean;
import com.dralenia.tvzhikey.beans.ResponseBean;
import com.dralenia.tvzhikey.constant.NetURL;
import com.dralenia.tvzhikey.dialog.CustomToast;
import com.dralenia.tvzhikey.utils.ManagerCallBack;
import com.dralenia.tvzhikey.utils.MyHttpRequest;

import java.util.ArrayList;

public class MyWalletAct extends BaseActivity implements DialogInterface.OnCancelListener {

	private ImageView left_img_btn;
	private TextView middle_tittle;
	private PullToRefreshListView list_record;
	/**
	 * Shared by the adapter and the success handler. Replies are appended and the list is never
	 * cleared, so a second load would add the same records again.
	 */
	private ArrayList<MyRecordBean> myRecordBeans = new ArrayList<MyRecordBean>();

	private HttpUtils httpUtils = null;
	private SharedPreferences mySharedPreferences;

	private MyRecordAdapter mAdapter;
	private DbUtils db = null;
	
	private String userId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_my_wallet);
		TvClientApp.getIns().addActivity(this);
		initViews();
		initListeners();
		initParams();
	}

	@Override
	public void onCancel(DialogInterface arg0) {
		removeProgressDialog();
	}

	@Override
	protected void initViews() {
		left_img_btn = (ImageView) findViewById(R.id.left_img_btn);
		left_img_btn.setVisibility(View.VISIBLE);
		left_img_btn.setBackgroundResource(R.drawable.back_btn_click);

		middle_tittle = (TextView) findViewById(R.id.middle_tittle);
		middle_tittle.setText(getResources().getString(R.string.grxx_mywallet_str));
		
		list_record = (PullToRefreshListView) findViewById(R.id.list_my_record);
		super.initViews();
	}

	@Override
	protected void initListeners() {
		super.initListeners();
		left_img_btn.setOnClickListener(this);
		// Mode BOTH enables pulling from the top and from the bottom.
		list_record.setMode(PullToRefreshBase.Mode.BOTH);
		// Pulling either end only shows a toast and ends the pull; no data is reloaded here.
		list_record.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>(){

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if (list_record.isHeaderShown()){
					CustomToast.show("上滑刷新",1000);
				}else if(list_record.isFooterShown()){
					CustomToast.show("下拉加载",1000);
				}
				list_record.onRefreshComplete();
			}
			
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_img_btn:
			finish();
			// Called right after finish so that the closing uses the slide animation instead of
			// the default transition.
			overridePendingTransition(R.anim.slide_up_in, R.anim.slide_down_out);
			break;
		}
		super.onClick(v);
	}

	@Override
	protected void initParams() {
		super.initParams();
		httpUtils = new HttpUtils();
		db = DbUtils.create(this);
		mySharedPreferences = getSharedPreferences("user_login_state", Activity.MODE_PRIVATE);
		// A missing id gives the empty string, which getMyWallet treats as no user, so no request
		// is sent.
		userId = mySharedPreferences.getString("user_id", "");
		
		getMyWallet();
	}

	/**
	 * The request is posted only for a non-empty userId; the reply's records fill the list.
	 */
	private void getMyWallet() {
		// The first server base address is used; appending the empty string leaves it unchanged.
		String url = NetURL.SERVER_USRS[0] + "";
		if (userId != null && !"".equals(userId)) {
			// 组装post参数
			JSONObject mJson = new JSONObject();
			mJson.put("id", userId);
			RequestParams params = new RequestParams();
			// The body carries two fields, the action name and a JSON parameter, for example
			// {"id":"42"} for user id 42.
			params.addBodyParameter(NetURL.ACTION,NetURL.GET_MY_ORDER_RECORD);
			params.addBodyParameter(NetURL.PARAM, mJson.toJSONString());

			MyHttpRequest.sendPost(params, url, new ManagerCallBack<String>() {

				@Override
				public void onSuccess(String returnContent) {
					removeProgressDialog();
					ResponseBean responseBean = JSON.parseObject(returnContent, ResponseBean.class);
					// On a null or unsuccessful reply nothing is added, yet the list is still
					// shown and refreshed, so it stays empty.
					if (responseBean != null && responseBean.success) {
						myRecordBeans.addAll(JSON.parseArray(responseBean.obj.toString(), MyRecordBean.class));
					}
					list_record.setVisibility(View.VISIBLE);
					mAdapter.notifyDataSetChanged();
					super.onSuccess(returnContent);
				}

				@Override
				public void onFailure(String msg) {
					removeProgressDialog();
					super.onFailure(msg);
				}
			});
		}
		
		// Runs whether or not a request was sent, so without a user id the list appears with no
		// records.
		list_record.setVisibility(View.VISIBLE);
		// The adapter wraps myRecordBeans itself, which is why the success handler only needs
		// notifyDataSetChanged.
		mAdapter = new MyRecordAdapter(MyWalletAct.this,myRecordBeans);
		list_record.setAdapter(mAdapter);
	}
}
