/*
 * Shows a splash layout for two seconds, then opens LoginAct if no "user_id" is stored in the
 * "user_login_state" preferences and MainAct otherwise, and closes itself.
 */
package com.dralenia.tvzhikey.act;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.dralenia.tvsdk.DbUtils;
import com.dralenia.tvsdk.utils.StringUtil;
import com.dralenia.tvzhikey.R;

public class SplashAct extends BaseActivity {
    private DbUtils db = null;
    /**
     * This Handler is created with the activity on the main thread, so the delayed runnable runs
     * on the UI thread.
     */
    private Handler handler = new Handler();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_splash_layout);
        initViews();
        initListeners();
    }
    
    @Override
    protected void initViews() {
        super.initViews();
        db = DbUtils.create(this);
        final SharedPreferences mPrefs  = getSharedPreferences("user_login_state",Context.MODE_PRIVATE);
        // The id is read once, before the delay, so a value written during those two seconds is
        // not seen; RegisterAct writes this key after a successful registration.
        final String userId = mPrefs.getString("user_id", "");
        handler.postDelayed(new Runnable(){
            @Override
            public void run() {
            		if(StringUtil.isEmpty(userId)){
            			startActivity(new Intent(SplashAct.this, LoginAct.class));
            		}else{
            			startActivity(new Intent(SplashAct.this, MainAct.class));
            		}
            		// Finishing here keeps the splash screen off the back stack of whichever
            		// screen was opened.
            		finish();
            }
        },2000);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
    }
    
    @Override
    protected void initParams() {
        super.initParams();
    }
    
    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    protected void onDestroy() {
        // Leaving during the splash starts no next screen.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
