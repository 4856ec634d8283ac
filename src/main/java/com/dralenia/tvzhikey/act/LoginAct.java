/*
 * Signs a user in by phone number and password. onClick validates the phone, hashes the password
 * with SHA1Utils and posts both to the first user server with the login action. requestData's
 * success callback parses the returned user, stores its id under "user_id" in the
 * "user_login_state" preferences, and inserts or updates that user in the local database before
 * opening MainAct. Other screens read that stored id to find the cached user, so both the
 * preference write and the database write must happen for them to show data.
 */
package com.dralenia.tvzhikey.act;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dralenia.tvsdk.DbUtils;
import com.dralenia.tvsdk.HttpUtils;
import com.dralenia.tvsdk.db.sqlite.WhereBuilder;
import com.dralenia.tvsdk.exception.HttpException;
import com.dralenia.tvsdk.http.RequestParams;
import com.dralenia.tvsdk.http.ResponseInfo;
import com.dralenia.tvsdk.http.callback.RequestCallBack;
import com.dralenia.tvsdk.http.client.HttpRequest;
import com.dralenia.tvsdk.utils.StringUtil;
import com.dralenia.tvsdk.utils.ValidateUtils;
import com.dralenia.tvzhikey.R;
import com.dralenia.tvzhikey.app.TvClientApp;
import com.dralenia.tvzhikey.beans.ResponseBean;
import com.dralenia.tvzhikey.beans.UserBean;
import com.dralenia.tvzhikey.constant.NetURL;
import com.dralenia.tvzhikey.dialog.CustomToast;
import com.dralenia.tvzhikey.utils.ActivityUtil;
import com.dralenia.tvzhikey.utils.SHA1Utils;

public class LoginAct extends BaseActivity implements DialogInterface.OnCancelListener {
	private TextView forget_pwd, middle_tittle;
	private Button submit_btn;
	private LinearLayout goto_register_layout;
	private EditText phone_edit, pwd_edit;
	private String user_name, pwd;
	private HttpUtils httpUtils = null;
	private DbUtils db = null;
	private SharedPreferences mySharedPreferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_login_layout);
		TvClientApp.getIns().addActivity(this);
		initViews();
		initListeners();
		initParams();
	}

	@Override
	protected void initViews() {

		super.initViews();

		submit_btn = (Button) findViewById(R.id.submit_btn);
		phone_edit = (EditText) findViewById(R.id.phone_edit);
		pwd_edit = (EditText) findViewById(R.id.pwd_edit);
		forget_pwd = (TextView) findViewById(R.id.forget_pwd);
		goto_register_layout = (LinearLayout) findViewById(R.id.goto_register_layout);
	}

	@Override
	protected void initListeners() {

		super.initListeners();
		submit_btn.setOnClickListener(this);
		goto_register_layout.setOnClickListener(this);
		forget_pwd.setOnClickListener(this);
	}

	@Override
	protected void initParams() {
		super.initParams();
		// 初始化异网络请求
		httpUtils = new HttpUtils();
		db = DbUtils.create(LoginAct.this);
		// 本地保存用户登录状态的配置
		mySharedPreferences = getSharedPreferences("user_login_state",
				MODE_PRIVATE);
	}

	@Override
	public void onClick(View v) {

		super.onClick(v);
		switch (v.getId()) {
		case R.id.submit_btn:
			user_name = phone_edit.getText().toString().trim();
			pwd = pwd_edit.getText().toString().trim();
			// The password is replaced by its SHA hash before the checks, so the request carries
			// only the hashed value.
			pwd = SHA1Utils.encryptToSHA(pwd);
			// An empty phone, or one rejected by ValidateUtils.validatePhone, marks the phone
			// field with an error and returns without any request.
			if (StringUtil.isEmpty(user_name)
					|| !ValidateUtils.validatePhone(user_name)) {
				phone_edit.setError(this
						.getResources()
						.getString(R.string.phone_empty_error_str));
				return;
			}
			if (StringUtil.isEmpty(pwd)) {
				pwd_edit.setError(this.getResources().getString(
						R.string.pwd_empty_error_str));
				return;
			}
			JSONObject mJson = new JSONObject();
			mJson.put("phone", user_name);
			mJson.put("password", pwd);
			RequestParams params = new RequestParams();
			params.requestId = 1;
			params.addBodyParameter(NetURL.ACTION, NetURL.LOGIN_ACTION);
			params.addBodyParameter(NetURL.PARAM, mJson.toJSONString());
			// The progress dialog is shown only once both checks pass, and each callback of
			// requestData removes it.
			showProgressDialog(LoginAct.this);
			requestData(params);
			break;
		case R.id.forget_pwd:
			this.startActivity(new Intent(LoginAct.this, ForgetPwdAct.class));
			break;
		case R.id.goto_register_layout:
			ActivityUtil.addActivity(LoginAct.this);
			this.startActivity(new Intent(LoginAct.this, RegisterAct.class));
			break;
		}
	}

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

										try {

											// obj is turned back into text and parsed as a
											// UserBean. A parse or database failure falls to the
											// catch and shows the login-failure toast instead of
											// navigating.
											UserBean userBean = JSON.parseObject(
													responseBean.obj.toString(),
													UserBean.class);
											SharedPreferences.Editor editor = mySharedPreferences
													.edit();
											editor.putString("user_id",
													userBean.id);
											// commit writes synchronously, so the id is stored
											// before MainAct starts and reads it.
											editor.commit();
											UserBean user = db.findById(
													UserBean.class, userBean.id);
											// A row with the same id is overwritten through the
											// listed column names; otherwise the whole bean is
											// saved as a new row.
											if (user != null) {

												db.update(
														userBean,
														WhereBuilder.b("id",
																"=", userBean.id),
														"id", "address",
														"createdate", "gender",
														"headimg", "idcard",
														"leaderid", "name",
														"password", "phone",
														"status", "score");
											} else {
												db.save(userBean);
											}
											CustomToast.show("登录成功！",
													Toast.LENGTH_SHORT);
											LoginAct.this
													.startActivity(new Intent(
															LoginAct.this,
															MainAct.class));
											LoginAct.this
													.overridePendingTransition(
															R.anim.push_left_in,
															R.anim.push_left_out);
											// Finishing removes the login screen, so going back
											// from MainAct does not return here.
											finish();
										} catch (Exception e) {
											CustomToast.show("登录失败！",
													Toast.LENGTH_SHORT);
											e.printStackTrace();
										}
									}
								} else {
									// Refusals from the server show the server's own msg text.
									CustomToast.show(responseBean.msg,
											Toast.LENGTH_SHORT);
								}
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							// Transport failures close the dialog and show a generic error toast
							// before logging the message.
							removeProgressDialog();
							Toast.makeText(LoginAct.this, "亲，出错了哦!",
									Toast.LENGTH_SHORT).show();
							Log.e("failed", msg);
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Removes the progress dialog when a dialog reporting to this listener is cancelled.
		removeProgressDialog();
	}
}
