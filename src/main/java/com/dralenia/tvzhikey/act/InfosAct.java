/*
 * Shows and edits the signed-in user's profile. initViews reads the stored user id from the
 * "user_login_state" preferences, and initParams fills the form from the locally cached UserBean
 * row with that id. onClick collects the edits, with gender picked through XgSexDialogUtil, and
 * the save button posts the new name, address and gender to the first user server. requestData's
 * success callback then writes the same values into the cached row and closes the screen. The
 * fields user_name, user_address and user_sex_type are shared between the click handler and that
 * callback.
 */
package com.dralenia.tvzhikey.act;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.dralenia.tvzhikey.beans.ResponseBean;
import com.dralenia.tvzhikey.beans.UserBean;
import com.dralenia.tvzhikey.constant.NetURL;
import com.dralenia.tvzhikey.dialog.CustomToast;
import com.dralenia.tvzhikey.dialog.XgSexDialogUtil;

public class InfosAct extends BaseActivity implements DialogInterface.OnCancelListener {
	private ImageView left_img_btn, right_img_btn;
	private TextView middle_tittle, sex_select_tv, user_phone_tv,
			user_id_tv, jifen_tv, rank_tv;
	private EditText user_name_edit, address_edit;
	private RelativeLayout sex_layout;
	private HttpUtils httpUtils = null;
	private RequestParams params = null;
	private JSONObject mJson = null;
	private XgSexDialogUtil sexDialog;
	/**
	 * Gender code carried across the dialog and the save request: 0 shows 男, 1 shows 女, and any
	 * other value shows 保密. The dialog handlers set only 0, 1 or 2.
	 */
	private int user_sex_type = 0;
	private SharedPreferences mySharedPreferences;
	private DbUtils db = null;
	private String userId;
	private UserBean user;
	/**
	 * Captured when save is clicked, so the success callback stores exactly the values that were
	 * sent rather than whatever the edit boxes hold later.
	 */
	private String user_name, user_address;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_userinfos_layout);
		// Views are found first because initListeners and initParams use them. initViews also
		// creates httpUtils and db, which the later steps rely on.
		initViews();
		initListeners();
		initParams();
	}

	@Override
	protected void initViews() {

		super.initViews();
		// 初始化异网络请求
		httpUtils = new HttpUtils();
		db = DbUtils.create(this);

		// 获取到本地保存的用户登录的ID号
		mySharedPreferences = getSharedPreferences("user_login_state",
				MODE_PRIVATE);
		// The result is an empty string when no login has stored an id. The lookup in initParams
		// then finds no row and the form stays blank.
		userId = mySharedPreferences.getString("user_id", "");

		left_img_btn = (ImageView) findViewById(R.id.left_img_btn);
		left_img_btn.setVisibility(View.VISIBLE);
		left_img_btn.setBackgroundResource(R.drawable.back_btn_click);
		right_img_btn = (ImageView) findViewById(R.id.right_img_btn);
		right_img_btn.setVisibility(View.VISIBLE);
		right_img_btn.setBackgroundResource(R.drawable.save_infos_btn_click);
		middle_tittle = (TextView) findViewById(R.id.middle_tittle);
		middle_tittle.setText(this.getResources().getString(
				R.string.grxx_tittle_str));
		sex_layout = (RelativeLayout) findViewById(R.id.sex_layout);
		user_name_edit = (EditText) findViewById(R.id.user_name_edit);
		address_edit = (EditText) findViewById(R.id.address_edit);
		user_phone_tv = (TextView) findViewById(R.id.user_phone_tv);
		user_id_tv = (TextView) findViewById(R.id.user_id_tv);
		sex_select_tv = (TextView) findViewById(R.id.sex_select_tv);
		jifen_tv = (TextView) findViewById(R.id.jifen_tv);
		rank_tv = (TextView) findViewById(R.id.rank_tv);

	}

	@Override
	protected void initListeners() {

		super.initListeners();
		left_img_btn.setOnClickListener(this);
		right_img_btn.setOnClickListener(this);
		sex_layout.setOnClickListener(this);
	}

	@Override
	protected void initParams() {
		super.initParams();
		try {
			// Reads the cached profile by the id string. Any database error is only logged, and
			// the form stays unfilled.
			user = db.findFirst(Selector.from(UserBean.class).where("id", "=",
					userId));
			if (user != null) {
				// Seeds the current selection, so opening the dialog or saving without a change
				// keeps the stored gender.
				user_sex_type = user.gender;
				if (StringUtil.isNotEmpty(user.name)) {
					user_name_edit.setText(user.name);
				}
				if (StringUtil.isNotEmpty(user.address)) {
					address_edit.setText(user.address);
				}
				if (StringUtil.isNotEmpty(user.phone)) {
					user_phone_tv.setText(user.phone);
				}
				if (StringUtil.isNotEmpty(user.address)) {
					user_phone_tv.setText(user.phone);
				}
				if (StringUtil.isNotEmpty(user.name)) {
					user_name_edit.setText(user.name);
				}
				if (StringUtil.isNotEmpty(user.idcard)) {
					// Masks the last four characters: for example, an 18-character idcard shows
					// its first 14 characters followed by ****.
					String id = user.idcard.substring(0,
							user.idcard.length() - 4);
					user_id_tv.setText(id + "****");
				}

				if (user.gender == 0) {
					sex_select_tv.setText("男");

				} else if (user.gender == 1) {
					sex_select_tv.setText("女");
				} else {
					sex_select_tv.setText("保密");
				}

				jifen_tv.setText(user.score + "");
				Drawable drawable = getResources().getDrawable(
						R.drawable.zhuanshi);
				// rank 0 shows 银卡, 1 shows 黄金卡, and any other value shows 钻石卡.
				if (user.rank == 0) {
					drawable = getResources().getDrawable(R.drawable.zhuanshi);
					rank_tv.setText("银卡");
				} else if (user.rank == 1) {
					drawable = getResources().getDrawable(R.drawable.zhuanshi);
					rank_tv.setText("黄金卡");
				} else {
					drawable = getResources().getDrawable(R.drawable.zhuanshi);
					rank_tv.setText("钻石卡");
				}
				// setCompoundDrawables needs explicit bounds, so the drawable is sized to its
				// intrinsic dimensions before it is placed left of the text.
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
						drawable.getIntrinsicHeight());
				rank_tv.setCompoundDrawables(drawable, null, null, null);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Posts params to NetURL.SERVER_USRS[0] and dispatches on params.requestId in the success
	 * callback. params is final so the anonymous callback can read it, and the progress dialog is
	 * removed on both success and failure.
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
									// For the save request, the cached row is reloaded and only
									// its name, address and gender columns are updated. The screen
									// then finishes.
									if (params.requestId == 1) {
										try {
											user = db
													.findFirst(Selector.from(
															UserBean.class)
															.where("id", "=",
																	userId));
											if (user != null) {
												user.name = user_name;
												user.address = user_address;
												user.gender = user_sex_type;
												db.update(user, "name",
														"address", "gender");
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
										finish();
										CustomToast.show("修改个人信息成功!",
												Toast.LENGTH_SHORT);
									} else if (params.requestId == 2) {
										// Request id 2 is answered with a code-sent toast.
										CustomToast.show("验证码已发送，请查收！",
												Toast.LENGTH_SHORT);
									}
								} else {
									// A parsed response with success false gets a generic failure
									// toast; a null parse result shows nothing.
									CustomToast.show("数据请求失败！",
											Toast.LENGTH_SHORT);
								}
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							Log.e("failed", msg);
							removeProgressDialog();
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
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
		case R.id.right_img_btn:
			// The dialog is shown before the request and is removed in either callback of
			// requestData.
			showProgressDialog(this);
			user_name = user_name_edit.getText().toString().trim();
			user_address = address_edit.getText().toString().trim();
			// Re-reads the id, so the request uses the currently stored login.
			userId = mySharedPreferences.getString("user_id", "");
			mJson = new JSONObject();
			mJson.put("id", userId);
			mJson.put("gender", user_sex_type);
			mJson.put("name", user_name);
			mJson.put("address", user_address);
			params = new RequestParams();
			params.requestId = 1;
			params.addBodyParameter(NetURL.ACTION,
					NetURL.UPDATE_USER_INFOS_ACTION);
			params.addBodyParameter(NetURL.PARAM, mJson.toJSONString());
			requestData(params);
			break;
		case R.id.sex_layout:
			// A fresh dialog is built each time, seeded with the current gender. Its option views
			// report back through this same onClick and are handled by the select cases below.
			sexDialog = new XgSexDialogUtil(InfosAct.this);
			sexDialog.setSex(user_sex_type);
			sexDialog.setOnClickListeners(InfosAct.this);
			sexDialog.show();
			break;
		// Each option updates both the label and user_sex_type, then cancels the dialog. Nothing
		// is sent until the save button is pressed.
		case R.id.select_male_layout:
			sex_select_tv.setText("男");
			user_sex_type = 0;
			sexDialog.cancel();
			break;
		case R.id.select_female_layout:
			user_sex_type = 1;
			sex_select_tv.setText("女");
			sexDialog.cancel();
			break;
		case R.id.select_secret_layout:
			sex_select_tv.setText("保密");
			user_sex_type = 2;
			sexDialog.cancel();
			break;
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Dismisses the progress dialog when a dialog reporting to this listener is cancelled.
		removeProgressDialog();
	}

}
