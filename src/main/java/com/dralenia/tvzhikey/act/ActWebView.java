/*
 * Shows the page named by the "URL" intent extra in a WebView and fills a progress bar as the page
 * loads. onCreate runs initViews to find the views, then initParams, which reads the extras
 * through dealIntent, configures JavaScript, DOM storage, database and app cache, installs both
 * clients and loads the page. initListeners then wires the back image. Links keep loading inside
 * the same WebView, and the Back key steps through page history before it leaves the screen.
 */
package com.dralenia.tvzhikey.act;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dralenia.tvzhikey.R;

public class ActWebView extends BaseActivity 
{
	/**
	 * Both are filled from intent extras by dealIntent and stay null if the extras are absent; URL
	 * is what loadurl hands to the WebView.
	 */
	private String URL,NAME;
	private WebView mWebView;
	private ProgressBar mProgressBar;
	
	private ImageView left_img_btn;
	private TextView middle_tittle;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// ADJUST_RESIZE shrinks the window when the keyboard opens so page inputs stay visible,
		// and STATE_HIDDEN keeps the keyboard closed on entry.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.ui_webview);
		initViews();
		initParams();
		initListeners();
	}
	
	@Override
	protected void initViews() {
		super.initViews();
		mWebView = (WebView)findViewById(R.id.webview);

		mProgressBar = (ProgressBar)findViewById(R.id.progressBar);
		
		left_img_btn = (ImageView)findViewById(R.id.left_img_btn);
		left_img_btn.setVisibility(View.VISIBLE);
		left_img_btn.setBackgroundResource(R.drawable.back_btn_click);
		
		middle_tittle = (TextView)findViewById(R.id.middle_tittle);
		middle_tittle.setText(getResources().getString(R.string.about_tittle_str));
	}

	@Override
	protected void dealIntent() {
		super.dealIntent();
		try 
		{
			NAME = getIntent().getStringExtra("NAME");
			URL = getIntent().getStringExtra("URL");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void initParams() {
		super.initParams();
		// onCreate never calls dealIntent itself, so it must run here, before loadurl, or URL
		// would still be null when the page loads.
		dealIntent();
		WebSettings webSetting = mWebView.getSettings();//获取该WebView的WebSettings
		webSetting.setJavaScriptEnabled(true);//支持Javascript
		webSetting.setJavaScriptCanOpenWindowsAutomatically(true); 

		webSetting.setDomStorageEnabled(true);//开启DomStorage缓存 
		webSetting.setDatabaseEnabled(true);//开启database storage API功能 
		// getDir returns a private app directory, creating it if it does not exist yet.
		String databasePath = this.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath(); 
		webSetting.setDatabasePath(databasePath);

		webSetting.setAppCacheEnabled(true);//开启Application Caches功能 
		String appCaceDir = this.getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath(); 
		webSetting.setAppCachePath(appCaceDir);
		webSetting.setDefaultTextEncodingName("utf-8");//设置编码格式 
		webSetting.setJavaScriptCanOpenWindowsAutomatically(true);//允许JavaScript打开新窗口 
		String user_agent = webSetting.getUserAgentString();
		// Keeps the stock user agent and appends the " zmz_android" token, so pages receive the
		// default string followed by this marker.
		webSetting.setUserAgentString(user_agent + " zmz_android");
		
		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);//滚动条风格，为0指滚动条不占用空间，直接覆盖在网页上
		mWebView.setBackgroundColor(0);			//背景透明度
		mWebView.setWebChromeClient(new MyWebChromeClient());
		mWebView.setWebViewClient(new MyWebViewClient());
		
		addJSInterfaces();
		// Loading comes last, after both clients are set, so the first page already reports
		// progress and keeps its links inside this view.
		loadurl();
	}
	
	private void loadurl() {
		mWebView.loadUrl(URL);
	}
	 
	@Override
	protected void initListeners() {
		super.initListeners();
		left_img_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.left_img_btn:
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Mirrors load progress on the bar and hides it at 100. Nothing in this class makes the bar
	 * visible again, so later page loads show no progress.
	 */
	private class MyWebChromeClient extends WebChromeClient
	 {
	  /**
	   * 设置网页加载的进度条
	   */
	  @Override
	  public void onProgressChanged(WebView view, int newProgress) {
		  mProgressBar.setProgress(newProgress);
		  if(newProgress == 100)
		  {
			  mProgressBar.setVisibility(View.GONE);
		  }
		  super.onProgressChanged(view, newProgress);
	  }
	 }
	
	//链接在当前WebView内打开
	class MyWebViewClient extends WebViewClient 
	  {
			/**
			 * Loading every requested URL into the same view and returning true keeps navigation
			 * inside this WebView instead of passing it to another app.
			 */
			@Override
	       public boolean shouldOverrideUrlLoading(WebView view, String url) {
	             view.loadUrl(url);   
	             return true;   
	          } 
			
			@Override
		    public void onReceivedError(WebView view, int errorCode,
		            String description, String failingUrl) {
		    }
			
	  }
	
	@SuppressLint("JavascriptInterface") 
	private void addJSInterfaces() {  
    }  
	
	@Override 
	public boolean onKeyDown(int keyCode, KeyEvent event) { 
	     // While the WebView has history, Back goes to the previous page. Only when none is left
	     // does the default handling run and close the activity.
	     if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) { 
	    	 mWebView.goBack();
	        return true; 
	     } 
	     return super.onKeyDown(keyCode, event); 
	}
}
