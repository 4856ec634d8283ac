/*
 * Drives a registration screen that makes two server calls to the same POST endpoint: one requests
 * a verification code for a phone number and one submits the full registration form. onClick
 * checks the input and builds RequestParams. The requestId (2 for the code, 1 for registration) is
 * the only thing the requestData callback uses to tell the two responses apart. A successful code
 * request starts a 120-second countdown that keeps the code button disabled. A successful
 * registration stores the user id in the "user_login_state" preferences, saves the user to the
 * database and opens MainAct.
 */
package com.dralenia.tvzhikey.act;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.dralenia.tvsdk.exception.HttpException;
import com.dralenia.tvsdk.http.RequestParams;
import com.dralenia.tvsdk.http.ResponseInfo;
import com.dralenia.tvsdk.http.callback.RequestCallBack;
import com.dralenia.tvsdk.http.client.HttpRequest;
import com.dralenia.tvsdk.utils.StringUtil;
import com.dralenia.tvsdk.utils.ValidateUtils;
import com.dralenia.tvzhikey.R;
import com.dralenia.tvzhikey.beans.ResponseBean;
import com.dralenia.tvzhikey.beans.UserBean;
import com.dralenia.tvzhikey.constant.NetURL;
import com.dralenia.tvzhikey.dialog.CustomToast;
import com.dralenia.tvzhikey.utils.ActivityUtil;
import com.dralenia.tvzhikey.utils.SHA1Utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterAct extends BaseActivity implements DialogInterface.OnCancelListener{
	private Button submit_btn;
	private ImageView left_img_btn;
	private TextView middle_tittle;
	/**
	 * Its clickable state is what stops duplicate code requests: it is cleared on tap and restored
	 * on each failure path or when the countdown ends.
	 */
	private TextView get_validate_btn;
	private EditText phone_edit,pwd_edit,confirm_pwd_edit,
	          invitation_code_edit,ID_edit,validate_edit;
	private HttpUtils httpUtils = null;
	private DbUtils db = null;
	private SharedPreferences mySharedPreferences;
	private ShortMessageCountDownTimer mCountTimer;
	
	/**
	 * The form values are kept in fields; password and confirmPwd hold the SHA1Utils output rather
	 * than the typed text.
	 */
	private String userPhone;
	private String password;
	private String confirmPwd;
	private String invitecode;
	private String idcard;
	private String code;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_register_layout);
        // Views must be found before initListeners attaches click handlers to them, and initParams
        // must create httpUtils and the preferences before any request can run.
        initViews();
        initListeners();
        initParams();
    }
    
    @Override
    protected void initViews() {
        super.initViews();
        middle_tittle = (TextView) findViewById(R.id.middle_tittle);
        middle_tittle.setText(getResources().getString(R.string.register_tittle_str));
        left_img_btn = (ImageView) findViewById(R.id.left_img_btn);
        left_img_btn.setVisibility(View.VISIBLE);
        left_img_btn.setBackgroundResource(R.drawable.back_btn_click);
        submit_btn = (Button) findViewById(R.id.submit_btn);
        get_validate_btn = (TextView)findViewById(R.id.get_validate_btn);
        phone_edit = (EditText)findViewById(R.id.phone_edit);
        pwd_edit = (EditText)findViewById(R.id.pwd_edit);
        confirm_pwd_edit = (EditText)findViewById(R.id.confirm_pwd_edit);
        invitation_code_edit = (EditText)findViewById(R.id.invitation_code_edit);
        ID_edit = (EditText)findViewById(R.id.ID_edit);
        validate_edit = (EditText)findViewById(R.id.validate_edit);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        submit_btn.setOnClickListener(this);
        get_validate_btn.setOnClickListener(this);
        left_img_btn.setOnClickListener(this);
    }

    @Override
    protected void initParams() {
        super.initParams();
        httpUtils = new HttpUtils();
        db = DbUtils.create(this);
        // SplashAct reads the "user_id" key from this same preferences name to choose between
        // LoginAct and MainAct.
        mySharedPreferences = getSharedPreferences("user_login_state",Context.MODE_PRIVATE);
    }
    
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch(v.getId()){
        case R.id.get_validate_btn:
        	// The button is disabled before validation so a second tap cannot send a duplicate
        	// request; an invalid phone number re-enables it at once.
        	get_validate_btn.setClickable(false);
        	userPhone = phone_edit.getText().toString().trim();
        	if(StringUtil.isEmpty(userPhone)||!ValidateUtils.validatePhone(userPhone)){
        		phone_edit.setError(getResources().getString(R.string.phone_empty_error_str));
        		get_validate_btn.setClickable(true);
        		break;
        	}
        	JSONObject mJson = new JSONObject();
			mJson.put("phone",userPhone);
			RequestParams params = new RequestParams();
			// requestId 2 tells the shared callback that this response belongs to the code
			// request.
			params.requestId = 2;
			params.addBodyParameter(NetURL.ACTION,NetURL.REG_VALIDATE_CODE_ACTION);
			params.addBodyParameter(NetURL.PARAM,mJson.toJSONString());
			
			showProgressDialog(this);
			requestData(params);
        	break;
        case R.id.submit_btn:
        	userPhone = phone_edit.getText().toString().trim();
        	password = pwd_edit.getText().toString().trim();
        	// Both entries go through SHA1Utils before the comparison below, so equals compares
        	// the two resulting strings, and the JSON carries the hashed value.
        	password = SHA1Utils.encryptToSHA(password);
        	confirmPwd = confirm_pwd_edit.getText().toString().trim();
    		confirmPwd = SHA1Utils.encryptToSHA(confirmPwd);
        	invitecode = invitation_code_edit.getText().toString().trim();
        	idcard = ID_edit.getText().toString().trim();
        	code = validate_edit.getText().toString().trim();
        	
        	// The checks run in order and break at the first failure, so each tap shows at most
        	// one field error, and the request is sent only if every check passes.
        	if(StringUtil.isEmpty(userPhone)||!ValidateUtils.validatePhone(userPhone)){
        		phone_edit.setError(getResources().getString(R.string.phone_empty_error_str));
        		break;
        	}
        	if(StringUtil.isEmpty(password)){
        		pwd_edit.setError(getResources().getString(R.string.pwd_empty_error_str));
        		break;
        	}
        	if(StringUtil.isEmpty(confirmPwd)){
        		confirm_pwd_edit.setError(getResources().getString(R.string.confirm_pwd_empty_error_str));
        		break;
        	}
        	if(!confirmPwd.equals(password)){
        		confirm_pwd_edit.setError(getResources().getString(R.string.same_empty_error_str));
        		break;
        	}
        	if(StringUtil.isEmpty(invitecode)){
        		invitation_code_edit.setError(getResources().getString(R.string.invitation_code_error_str));
        		break;
        	}
        	if(StringUtil.isEmpty(idcard)){
        		ID_edit.setError(getResources().getString(R.string.ID_code_error_str));
        		break;
        	}
        	if(!isIds(idcard)){
        		ID_edit.setError(getResources().getString(R.string.ID_code_error_str));
        		break;
        	}
        	if(StringUtil.isEmpty(code)){
        		validate_edit.setError(getResources().getString(R.string.code_error_str));
        		break;
        	}
        	JSONObject mJsons = new JSONObject();
			mJsons.put("phone",userPhone);
			mJsons.put("password", password);
			mJsons.put("invitecode", invitecode);
			mJsons.put("idcard", idcard);
			mJsons.put("code", code);
			RequestParams mparams = new RequestParams();
			// requestId 1 routes the response to the registration branch of the callback.
			mparams.requestId = 1;
			mparams.addBodyParameter(NetURL.ACTION,NetURL.REGISTER_ACTION);
			mparams.addBodyParameter(NetURL.PARAM,mJsons.toJSONString());
			
			showProgressDialog(this);
			requestData(mparams);
        	break;
        case R.id.left_img_btn:
        	finish();
            overridePendingTransition(R.anim.slide_up_in, R.anim.slide_down_out);
        	break;
        }
    }
    
    // Accepts 15- or 18-character ID card numbers
    public boolean isIds(String idNum)
    { 
        // matches() must match the whole string, so "11010519491231002X" (17 digits plus X) passes
        // through the second branch, while any 16-character value fails.
        Pattern idNumPattern=Pattern.compile("(\\d{14}[0-9a-zA-Z])|(\\d{17}[0-9a-zA-Z])"); 
        Matcher idNumMatcher=idNumPattern.matcher(idNum); 
        return idNumMatcher.matches(); 
    }
    
    /**
     * Posts params to the first entry of NetURL.SERVER_USRS. params is final because the anonymous
     * callback reads its requestId to decide how to handle the reply; exceptions thrown while
     * sending are only printed.
     */
    public void requestData(final RequestParams params){
        try{
        	httpUtils.send(HttpRequest.HttpMethod.POST, NetURL.SERVER_USRS[0], params,new RequestCallBack<String>(){
                @Override
                public void onLoading(long total, long current, boolean isUploading) {
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                	removeProgressDialog();
                	// If parsing yields null, nothing else happens, not even a toast; the progress
                	// dialog has already been removed above.
                	ResponseBean responseBean = JSON.parseObject(responseInfo.result.toString(), ResponseBean.class);
                	if(responseBean!=null){
                		if(responseBean.success){
                			if(params.requestId==1){
                				try{
		                			// obj is turned back into a string and parsed as UserBean; any
		                			// exception in this block (a null obj, for example) is
		                			// printed, and the user stays on this screen.
		                			UserBean userBean = JSON.parseObject(responseBean.obj.toString(), UserBean.class);
		                			SharedPreferences.Editor editor = mySharedPreferences.edit(); 
		                	        editor.putString("user_id", userBean.id);
		                	        editor.commit();
		                			db.save(userBean);
		                			CustomToast.show("注册成功！", Toast.LENGTH_SHORT);
		                			startActivity(new Intent(RegisterAct.this,MainAct.class));
		                			ActivityUtil.exit();
		                			ActivityUtil.finishOtherActity(LoginAct.class);
		                			finish();
                				}catch(Exception e){
                					e.printStackTrace();
                				}
                			}
                			if(params.requestId==2){
                				// 2*60*1000 = 120000 ms with 1000 ms ticks, so the button counts
                				// down from "120秒" and stays disabled until the timer finishes.
                				startCountDownTimer(2*60*1000, 1000);
                				CustomToast.show("验证码已发送，请查收！", Toast.LENGTH_SHORT);
                			}
                		}else{
                			// Only the code request disabled a button, so a rejected registration
                			// has nothing to restore; both cases show the server's msg.
                			if(params.requestId==2){
                				get_validate_btn.setClickable(true);
                			}
                			CustomToast.show(responseBean.msg, Toast.LENGTH_SHORT);
                		}
                	}
                }

                @Override
                public void onStart() {
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                	removeProgressDialog();
                	// A network failure re-enables the code button the same way a rejected code
                	// request does.
                	if(params.requestId==2){
                		get_validate_btn.setClickable(true);
                	}
                    Log.e("failed", msg);
                    Toast.makeText(RegisterAct.this, "亲，请检查网络!", Toast.LENGTH_SHORT).show();
                }
            });
        }catch(Exception e){
        	e.printStackTrace();
        }
    }
    
    public void startCountDownTimer(long future, long interval){
		// Any running timer is cancelled first so that two timers never write to the button text
		// at the same time.
		stopCountDownTimer();	
		mCountTimer = new ShortMessageCountDownTimer(future, interval);
		mCountTimer.start();
	}
	
	public void stopCountDownTimer(){
		if(mCountTimer!=null){
			mCountTimer.cancel();
		}
	}

	@Override
	protected void onDestroy() {
		// Cancelling the timer stops tick callbacks from updating views after the activity has
		// been destroyed.
		stopCountDownTimer();
		super.onDestroy();
	}
	
	/**
	 * Shows the remaining whole seconds on the code button; integer division truncates, so 119400
	 * ms shows "119秒".
	 */
	private class ShortMessageCountDownTimer extends CountDownTimer{
		private String TAG = "ShortMessageCountDownTimer";
		
		public ShortMessageCountDownTimer(long millisInFuture,
				long countDownInterval) {
			super(millisInFuture, countDownInterval);
			get_validate_btn.setText(millisInFuture/1000+"秒");
			get_validate_btn.setTextSize(18);
		}

		@Override
		public void onFinish() {
			// After a successful code request, this is the only place that makes the button
			// clickable again.
			get_validate_btn.setClickable(true);
			get_validate_btn.setText("重新获取");
		}

		@Override
		public void onTick(long millisUntilFinished) {
			get_validate_btn.setText(millisUntilFinished/1000+"秒");
			get_validate_btn.setTextSize(18);
		}
	}
	
	@Override
    public void onCancel(DialogInterface dialog) {
        removeProgressDialog();
    }
}
