/*
 * Shows the signed-in user's points total and a list of point records. initParams reads the stored
 * user id and shows the cached score from the local UserBean row. When the id is not empty, it
 * posts a query to the first user server, and the success callback appends the returned records to
 * jiFenList, the list backing the adapter. A progress dialog spans the query; it is removed in
 * either callback, or right away when no id is stored.
 */
package com.dralenia.tvzhikey.act;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dralenia.tvsdk.DbUtils;
import com.dralenia.tvsdk.HttpUtils;
import com.dralenia.tvsdk.db.sqlite.Selector;
import com.dralenia.tvsdk.exception.HttpException;
import com.dralenia.tvsdk.http.RequestParams;
import com.dralenia.tvsdk.http.ResponseInfo;
import com.dralenia.tvsdk.http.callback.RequestCallBack;
import com.dralenia.tvsdk.http.client.HttpRequest;
import com.dralenia.tvsdk.utils.StringUtil;
import com.dralenia.tvzhikey.R;
import com.dralenia.tvzhikey.adapter.JiFfenAdapter;
import com.dralenia.tvzhikey.beans.JiFenBean;
import com.dralenia.tvzhikey.beans.ResponseBean;
import com.dralenia.tvzhikey.beans.UserBean;
import com.dralenia.tvzhikey.constant.NetURL;
import com.dralenia.tvzhikey.dialog.CustomToast;

import java.util.ArrayList;
import java.util.List;

public class JiFenAct extends BaseActivity implements DialogInterface.OnCancelListener {
	private ImageView left_img_btn;
	private TextView middle_tittle, jifen_count_tv;
	private ListView jifen_list;
	private JiFfenAdapter jifenAdapter;
	/**
	 * Owned by this activity and handed to JiFfenAdapter. Entries are added here and the adapter
	 * is then notified so the ListView redraws.
	 */
	private ArrayList<JiFenBean> jiFenList;
	private HttpUtils httpUtils = null;
	private SharedPreferences mySharedPreferences;
	private DbUtils db = null;
	private String userId;
	private UserBean user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_query_jifen_layout);
		initViews();
		initListeners();
		// initParams runs last because it writes to jifen_count_tv and jiFenList, which are set up
		// in initViews, and it creates httpUtils and db before requestData needs them.
		initParams();
	}

	@Override
	protected void initViews() {

		super.initViews();
		left_img_btn = (ImageView) findViewById(R.id.left_img_btn);
		left_img_btn.setVisibility(View.VISIBLE);
		left_img_btn.setBackgroundResource(R.drawable.back_btn_click);
		middle_tittle = (TextView) findViewById(R.id.middle_tittle);
		middle_tittle.setText(this.getResources().getString(
				R.string.jifen_tittle_str));
		jifen_count_tv = (TextView) findViewById(R.id.jifen_count_tv);
		jifen_list = (ListView) findViewById(R.id.jifen_list);
		jiFenList = new ArrayList<JiFenBean>();
		jifenAdapter = new JiFfenAdapter(JiFenAct.this, jiFenList);
		jifen_list.setAdapter(jifenAdapter);

	}

	@Override
	protected void initListeners() {

		super.initListeners();
		left_img_btn.setOnClickListener(this);
	}

	@Override
	protected void initParams() {
		super.initParams();
		// 初始化异网络请求
		httpUtils = new HttpUtils();
		db = DbUtils.create(JiFenAct.this);
		// 获取到本地保存的用户登录的ID号
		mySharedPreferences = getSharedPreferences("user_login_state",
				MODE_PRIVATE);
		// Shown before the lookup so the dialog covers both the cached read and the network query.
		showProgressDialog(this);
		// Any failure while reading the cached score is only logged, so the server query below
		// still runs whenever userId is set.
		try {
			userId = mySharedPreferences.getString("user_id", "");
			user = db.findFirst(Selector.from(UserBean.class).where("id", "=",
					userId));
			jifen_count_tv.setText(user.score + "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// With no stored id there is nothing to query, so the failure toast is shown and the
		// dialog is closed here instead of in a callback.
		if (StringUtil.isNotEmpty(userId)) {
			JSONObject mJson = new JSONObject();
			mJson.put("id", userId);
			RequestParams params = new RequestParams();
			params.requestId = 1;
			params.addBodyParameter(NetURL.ACTION, NetURL.QUERY_POINT_ACTION);
			params.addBodyParameter(NetURL.PARAM, mJson.toJSONString());
			requestData(params);
		} else {
			Toast.makeText(JiFenAct.this, "查询积分失败！", Toast.LENGTH_SHORT).show();
			removeProgressDialog();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.left_img_btn:
			finish();
			overridePendingTransition(R.anim.slide_up_in, R.anim.slide_down_out);
			break;

		}
	}

	/**
	 * Posts to NetURL.SERVER_USRS[0]. params is final so the callback can check its requestId.
	 */
	public void requestData(final RequestParams params) {
		try {

			httpUtils.send(HttpRequest.HttpMethod.POST, NetURL.SERVER_USRS[0],
					params, new RequestCallBack<String>() {

						@Override
						public void onStart() {

						}

						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {

						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							removeProgressDialog();
							ResponseBean responseBean = JSON.parseObject(
									responseInfo.result.toString(),
									ResponseBean.class);
							if (responseBean != null) {
								if (responseBean.success) {
									if (params.requestId == 1) {
										// The response's obj field is turned back into text and
										// parsed as a JSON array of JiFenBean. Each record is
										// appended to the existing list rather than replacing it.
										List<JiFenBean> list = JSON.parseArray(
												responseBean.obj.toString(),
												JiFenBean.class);
										jiFenList.addAll(list);
										jifenAdapter.notifyDataSetChanged();
									}
								} else {
									CustomToast.show("数据请求失败！",
											Toast.LENGTH_SHORT);
								}
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							// Network failures are logged and the dialog is removed; the list
							// keeps whatever it already held.
							Log.e("failed", msg);
							removeProgressDialog();
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		removeProgressDialog();
	}

}
