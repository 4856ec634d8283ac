/*
 * Changes the password in two server round trips that share requestData. The get-code button looks
 * up the stored user by the id in preferences and posts its phone with requestId 2; on success a
 * two-minute countdown runs on the button. Submit hashes both password entries with SHA1Utils,
 * checks them and the code, and posts the id, new hash and code with requestId 1. On success the
 * new hash is written into the local UserBean row and the screen closes. The callback tells the
 * two flows apart only by the requestId kept in the params it captures.
 */
package com.dralenia.tvzhikey.act;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.dralenia.tvzhikey.utils.SHA1Utils;

public class ChangePwdAct extends BaseActivity implements DialogInterface.OnCancelListener{
	
	private ImageView left_img_btn;
	
	private TextView middle_tittle;
	
	private HttpUtils httpUtils = null;
	private DbUtils db = null;
	
	private String pwd,confirm_pwd,validate_code;
	
	private SharedPreferences mySharedPreferences;
	
	private EditText validate_edit,pwd_edit,confirm_pwd_edit;
	private Button submit_btn,get_validate_btn;
	/**
	 * Only one timer is kept: startCountDownTimer cancels the previous one, and onDestroy cancels
	 * the current one.
	 */
	private ShortMessageCountDownTimer mCountTimer;
	
	private UserBean user;
	/**
	 * Read again from preferences at each use rather than cached when the screen starts.
	 */
	private String userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_change_pwd_layout);
		initViews();
		initListeners();
		initParams();
	}
	
	@Override
	protected void initViews() {

		super.initViews();
		
		left_img_btn = (ImageView)findViewById(R.id.left_img_btn);
		left_img_btn.setVisibility(View.VISIBLE);
		left_img_btn.setBackgroundResource(R.drawable.back_btn_click);
		
		middle_tittle = (TextView)findViewById(R.id.middle_tittle);
		middle_tittle.setText(getResources().getString(R.string.change_pwd_tittle_str));
		
		submit_btn = (Button)findViewById(R.id.submit_btn);
		get_validate_btn = (Button)findViewById(R.id.get_validate_btn);
		pwd_edit = (EditText)findViewById(R.id.pwd_edit);
		confirm_pwd_edit = (EditText)findViewById(R.id.confirm_pwd_edit);
		validate_edit = (EditText)findViewById(R.id.validate_edit);
	}

	@Override
	protected void initListeners() {
		super.initListeners();
		left_img_btn.setOnClickListener(this);
		submit_btn.setOnClickListener(this);
		get_validate_btn.setOnClickListener(this);
	}

	@Override
	protected void initParams() {
		super.initParams();
		httpUtils = new HttpUtils();
		db = DbUtils.create(this);
		mySharedPreferences = getSharedPreferences("user_login_state", Activity.MODE_PRIVATE); 
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.get_validate_btn:
			// Disabled at once so repeated taps cannot send several code requests. Each failure
			// path below turns it back on, and the countdown's onFinish does so after a success.
			get_validate_btn.setClickable(false);
			userId = mySharedPreferences.getString("user_id", "");
			try 
			{
				// If no row matches, user is null and reading user.phone throws. The catch then
				// re-enables the button and shows the failure toast.
				user = db.findFirst(Selector.from(UserBean.class).where("id", "=", userId));
				
				JSONObject mJson = new JSONObject();
				mJson.put("phone", user.phone);
				
				RequestParams params = new RequestParams();
				params.requestId = 2;
				params.addBodyParameter(NetURL.ACTION, NetURL.CHANGE_PWD_VALIDATE_CODE_ACTION);
				params.addBodyParameter(NetURL.PARAM, mJson.toJSONString());
				// Cancelling the dialog calls onCancel, which does nothing, so the request still
				// runs and its callback still fires.
				showProgressDialog(this);
				requestData(params);
			} catch (Exception e) {
				get_validate_btn.setClickable(true);
				CustomToast.show("获取验证码失败！", Toast.LENGTH_SHORT);
				e.printStackTrace();
			}
			break;
		case R.id.submit_btn:
			pwd = pwd_edit.getText().toString().trim();
			// Both entries are hashed before validation, so the empty checks and the compare below
			// work on hashes; equal raw entries give equal hashes.
			pwd = SHA1Utils.encryptToSHA(pwd);
			
			confirm_pwd = confirm_pwd_edit.getText().toString().trim();
			confirm_pwd = SHA1Utils.encryptToSHA(confirm_pwd);
			
			validate_code = validate_edit.getText().toString().trim();
			
			if(StringUtil.isEmpty(pwd))
			{
				pwd_edit.setError(getResources().getString(R.string.pwd_empty_error_str));
				return;
			}
			if(StringUtil.isEmpty(confirm_pwd))
			{
				confirm_pwd_edit.setError(getResources().getString(R.string.confirm_pwd_empty_error_str));
				return;
			}
			if(!confirm_pwd.equals(pwd))
			{
				confirm_pwd_edit.setError(getResources().getString(R.string.same_empty_error_str));
				return;
			}
			if(StringUtil.isEmpty(validate_code))
			{
				validate_edit.setError(getResources().getString(R.string.code_error_str));
				return;
			}
			
			showProgressDialog(this);
			userId = mySharedPreferences.getString("user_id", "");
			
			JSONObject mJson = new JSONObject();
			mJson.put("id", userId);
			// The server receives the hashed password, not the typed text.
			mJson.put("newpassword", pwd);
			mJson.put("code", validate_code);
			
			RequestParams params = new RequestParams();
			// requestId 1 marks a password change and 2 a code request; the shared callback
			// branches on this value.
			params.requestId = 1;
			params.addBodyParameter(NetURL.ACTION, NetURL.CHANGE_PWD_ACTION);
			params.addBodyParameter(NetURL.PARAM, mJson.toJSONString());
			requestData(params);
			break;
		case R.id.left_img_btn:
			finish();
			overridePendingTransition(R.anim.slide_up_in, R.anim.slide_down_out);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Posts the form to the first server URL. The anonymous callback closes over params so it can
	 * branch on requestId, and it dismisses the progress dialog on both success and failure.
	 */
	public void requestData(final RequestParams params)
	{
		try {
			httpUtils.send(
					HttpRequest.HttpMethod.POST, 
					NetURL.SERVER_USRS[0], 
					params,
					new RequestCallBack<String>() {

						@Override
						public void onStart() {
						}

						@Override
						public void onLoading(long total, long current, boolean isUploading) {
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) 
						{
							removeProgressDialog();
							ResponseBean responseBean = JSON.parseObject(responseInfo.result.toString(),ResponseBean.class);
							// If parsing yields null, nothing more happens: no toast, and the
							// get-code button keeps whatever clickable state it had.
							if(responseBean != null)
							{
								if(responseBean.success)
								{
									if(params.requestId == 1)
									{
										//修改密码成功
										try 
										{
											userId = mySharedPreferences.getString("user_id", "");
											user = db.findFirst(Selector.from(UserBean.class).where("id", "=", userId));
											if(user != null)
											{
												// pwd still holds the hash computed at submit, so
												// the local row ends up matching what was sent to
												// the server.
												user.password = pwd;
												// Only the password column is written back.
												db.update(user, "password");
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
										CustomToast.show("修改密码成功!", Toast.LENGTH_SHORT);
										finish();
									}else if(params.requestId == 2)
									{
										//验证码已发送成功
										startCountDownTimer(2*60*1000L, 1000L);
										CustomToast.show("验证码已发送，请查收！", Toast.LENGTH_SHORT);
									}
								}else
								{
									//请求失败
									if(params.requestId == 2)
									{
										// Only the code request disabled a button, so only that
										// flow restores one; the submit button is never disabled.
										get_validate_btn.setClickable(true);
									}
									CustomToast.show("数据请求失败！", Toast.LENGTH_SHORT);
								}
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							Log.e("failed", msg);
							removeProgressDialog();
							if(params.requestId == 2)
							{
								get_validate_btn.setClickable(true);
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private class ShortMessageCountDownTimer extends CountDownTimer {
		private String TAG = "ShortMessageCountDownTimer";

		/**
		 * The label is set here, before the first tick, so it shows "120秒" at once for 120000 ms
		 * (120000 / 1000 = 120).
		 */
		public ShortMessageCountDownTimer(long millisInFuture,
				long countDownInterval) {
			super(millisInFuture, countDownInterval);
			get_validate_btn.setText(millisInFuture / 1000 + "秒");
		}

		@Override
		public void onFinish() {
			get_validate_btn.setClickable(true);
			get_validate_btn.setText("重新获取");
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division truncates, so 119500 ms remaining shows "119秒".
			get_validate_btn.setText(millisUntilFinished / 1000 + "秒");
		}
	}

	public void startCountDownTimer(long millisInFuture,long countDownInterval) {
		// Cancelling first keeps two timers from writing to the button at the same time.
		stopCountDownTimer();
		mCountTimer = new ShortMessageCountDownTimer(millisInFuture, countDownInterval);
		mCountTimer.start();
	}

	public void stopCountDownTimer() {
		if (mCountTimer != null) {
			mCountTimer.cancel();
		}
	}

	@Override
	protected void onDestroy() {
		// The timer is cancelled before super.onDestroy so no tick touches the button after the
		// screen is gone.
		stopCountDownTimer();
		super.onDestroy();
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		
	}
}
