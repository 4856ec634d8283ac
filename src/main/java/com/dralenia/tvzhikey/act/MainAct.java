/*
 * Runs the main screen as a three-page pager: an order page, an app page and a settings page. On
 * the order page a map shows nearby open orders, and a list shows finished ones. The location
 * client reports a fix every 5 s. Each fix stores the position and, while no order is in progress,
 * posts it to fetch nearby orders. The reply redraws the markers and may announce the nearest
 * order aloud. Every HTTP call goes through requestData, which picks its reply handling by
 * params.requestId. The flags hasDoingOrder, flag, curTab, isFirstLoc and isVoice link the map,
 * the list, the tabs and the voice prompt.
 */
package com.dralenia.tvzhikey.act;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.lbsapi.auth.LBSAuthManagerListener;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.cloud.CloudPoiInfo;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.navisdk.BNaviEngineManager;
import com.baidu.navisdk.BNaviPoint;
import com.baidu.navisdk.BaiduNaviManager;
import com.baidu.navisdk.util.verify.BNKeyVerifyListener;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;
import com.dralenia.tvsdk.DbUtils;
import com.dralenia.tvsdk.HttpUtils;
import com.dralenia.tvsdk.db.sqlite.Selector;
import com.dralenia.tvsdk.exception.DbException;
import com.dralenia.tvsdk.exception.HttpException;
import com.dralenia.tvsdk.http.RequestParams;
import com.dralenia.tvsdk.http.ResponseInfo;
import com.dralenia.tvsdk.http.callback.RequestCallBack;
import com.dralenia.tvsdk.http.client.HttpRequest;
import com.dralenia.tvsdk.utils.LogUtils;
import com.dralenia.tvsdk.utils.MDMUtils;
import com.dralenia.tvsdk.utils.StringUtil;
import com.dralenia.tvsdk.widget.pulltorefresh.library.PullToRefreshBase;
import com.dralenia.tvsdk.widget.pulltorefresh.library.PullToRefreshListView;
import com.dralenia.tvzhikey.R;
import com.dralenia.tvzhikey.adapter.AppStoreListAdapter;
import com.dralenia.tvzhikey.adapter.MainPagerAdapter;
import com.dralenia.tvzhikey.adapter.OrderItemAdapter;
import com.dralenia.tvzhikey.app.TvClientApp;
import com.dralenia.tvzhikey.beans.AppClassifyBean;
import com.dralenia.tvzhikey.beans.CloudPIBean;
import com.dralenia.tvzhikey.beans.NearestOrderBean;
import com.dralenia.tvzhikey.beans.OrderBean;
import com.dralenia.tvzhikey.beans.ResponseBean;
import com.dralenia.tvzhikey.beans.UserBean;
import com.dralenia.tvzhikey.constant.NetURL;
import com.dralenia.tvzhikey.dialog.CustomToast;
import com.dralenia.tvzhikey.dialog.NoticeDialogUtil;
import com.dralenia.tvzhikey.dialog.SearchDeviceDialog;
import com.dralenia.tvzhikey.dialog.VoiceTipsDialog;
import com.dralenia.tvzhikey.dialog.XgHeadDialogUtil;
import com.dralenia.tvzhikey.dialog.YqmDialogUtil;
import com.dralenia.tvzhikey.dlna.utils.DLNAUtils;
import com.dralenia.tvzhikey.utils.DbcodeUtil;
import com.dralenia.tvzhikey.utils.ManagerCallBack;
import com.dralenia.tvzhikey.utils.MyHttpRequest;
import com.dralenia.tvzhikey.utils.PathUtil;
import com.dralenia.tvzhikey.utils.StreamUtil;
import com.dralenia.tvzhikey.utils.ToastUtils;
import com.dralenia.tvzhikey.utils.UploadHeadManager;
import com.dralenia.tvzhikey.widget.MyMainViewPager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.cybergarage.upnp.Device;

/**
 * Receives clicks from the views and dialogs in the shared onClick. It also listens for pager page
 * changes and cancelled dialogs.
 */
public class MainAct extends BaseActivity implements ViewPager.OnPageChangeListener,
		DialogInterface.OnCancelListener {
	// 三个小按钮
	private ImageView left_img_btn;
	private ImageView right_img_btn;
	private LinearLayout order_state_doing_layout;
	private TextView middle_tittle;// 标题名称
	private TextView right_cancel;// 注销按钮
	// 订单模块
	private TextView tv_top_bar_getorder;// 头部标题、抢单
	private TextView tv_top_bar_myorder;// 头部标题、我的订单
	private LinearLayout lin_order_list;// 订单列表
	private LinearLayout lin_order_list2;
	private LinearLayout lin_doing_order_detail;
	private TextView tv_doing_order_add;// 当前订单所在位置
	private TextView tv_doing_order_name;// 客户昵称
	private TextView tv_doing_order_odtime;// 订单时间
	private ImageView img_order_type;// 订单类型
	private LinearLayout lin_doing_order;
	private TextView btn_give_up_order;//放弃订单
	private RadioGroup order_status_rg;
	private RadioButton select_finished;
	private RadioButton select_unfinished;
	BaiduMapOptions mapOptions;
	MapStatus mapStatus;
	private MapView mMapView;
	BaiduMap mBaiduMap;
	/**
	 * Marker icon for orders whose orderType is not 0. bd2 below is the icon for type 0.
	 */
	BitmapDescriptor bd = BitmapDescriptorFactory
			.fromResource(R.drawable.ui01_location_broadband_button);
	BitmapDescriptor bd2 = BitmapDescriptorFactory
			.fromResource(R.drawable.ui01_location_tv_button);
	BitmapDescriptor mCurrentMarker;
	private InfoWindow mInfoWindow;
	private MyLocationConfiguration.LocationMode mCurrentMode;
	LocationClient mLocClient;
	List<CloudPoiInfo> cpiLists = null;
	private PullToRefreshListView order_list;
	private ArrayList<OrderBean> orderBeans;
	private ArrayList<AppClassifyBean> appClassifyBeans;
	private OrderItemAdapter orderItemAdapter;
	private AppStoreListAdapter appStoreListAdapter;
	private MyMainViewPager main_pager;// 滑动切换栏
	private List<View> listViews; // Tab页面列表
	private View ui_pager_order;// 订单展示界面
	private View ui_pager_yingyong;// 应用
	private View ui_pager_setting;// 设置
	private ListView app_classify_list;// 应用分类列表
	private RelativeLayout guanlian_layout;// 关联设备
	private RelativeLayout zhanghu_layout;// 账户信息
	private RelativeLayout jifen_layout;// 积分商城
	private RelativeLayout xiaji_layout;// 下级管理
	private RelativeLayout yqm_layout;// 邀请码
	private RelativeLayout grxx_layout;// 个人信息
	private RelativeLayout xgmm_layout;// 修改密码
	private Button anzhuang_btn;// 安装用户导入应用
	// 底部按钮
	private RelativeLayout order_layout;// 接单
	private RelativeLayout yingyong_layout;// 应用
	private RelativeLayout setting_layout;// 设置
	private ImageView order_img;// 接单图标
	private ImageView yingyong_img;// 应用图标
	private ImageView setting_img;// 设置图标
	private TextView order_tv;// 接单字体
	private TextView yingyong_tv;// 应用字体
	private TextView setting_tv;// 设置字体
	// 设置
	private TextView jifen_tv;
	private TextView user_name;
	private ImageView user_head;
	private UserBean user;
	private NoticeDialogUtil noticeDialogUtil;
	private XgHeadDialogUtil xgHeadDialogUtil;
	private YqmDialogUtil customDialogUtil;
	/**
	 * Time of the last back press that showed the exit hint. onKeyDown compares the next press
	 * against it.
	 */
	private long exitTime = 0;
	/**
	 * 0 while the order page shows the map, 1 while it shows the order list. onResume and
	 * setSelected1 use it to restore the same view.
	 */
	private int flag = 0;
	private boolean isLogin = true;
	/**
	 * Starts true, so later location fixes do not poll for orders until the requestId 7 reply
	 * reports no order in progress. It also blocks grabbing a second order from a marker or from
	 * the voice dialog.
	 */
	private boolean hasDoingOrder = true;// 判断是否满足抢单的条件
	/**
	 * 1, 2 or 3 for the order, app and settings pages, set in setSelected1..3. onResume refreshes
	 * the order page only when this is 1.
	 */
	private int curTab = 1;
	private String userId;
	private SharedPreferences mySharedPreferences;
	/**
	 * Either "latitude|longitude" written by the location listener, or empty if no fix was ever
	 * stored. initMap splits it to centre the map before the first fix arrives.
	 */
	private String lastLocation;
	private RelativeLayout get_order_top;// 抢单
	private RelativeLayout get_my_order_top;// 我的订单
	private View get_order_view;// 底部线条
	private View get_my_order_view;// 底部线条
	/**
	 * Page number sent by the next load-more request. A refresh loads page 0 and resets it to 1,
	 * and each non-empty load-more reply adds 1.
	 */
	private int currentPage = 1;
	private String thumbUrl;
	/**
	 * Stays true until queryOrder handles a nearby-order reply. Until then every location fix
	 * recentres the map and polls, even while an order is in progress.
	 */
	boolean isFirstLoc = true;// 是否首次定位
	private ArrayList<LatLng> list = new ArrayList<LatLng>();
	public MyLocationListenner myListener = new MyLocationListenner();
	private BDLocation myLocation;
	private HashMap<String, Object> curOrderHm = new HashMap<String, Object>();
	// 网络与数据库
	private HttpUtils httpUtils = null;
	private RequestParams params = null;
	private JSONObject mJson = null;
	private DbUtils db = null;
	// 导航相关
	private SDKReceiver mReceiver;
	/**
	 * Set only by the navigation engine's init callback.
	 */
	private boolean mIsEngineInitSuccess = false;
	/**
	 * Filled from the attributes of the nearby-order reply. voiceOrder reads it, and so does the
	 * voice dialog's confirm button.
	 */
	private NearestOrderBean nearestOrderBean;
	
	private SpeechSynthesizer mTts;
	public VoiceTipsDialog voiceTipsDialog;
	private SearchDeviceDialog deviceDialog;
	// 语音合成用发音人
	public static String voicerCloud = "xiaoyan";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_main_layout);
		TvClientApp.getIns().addActivity(this);
		
		// 注册 SDK 广播监听者
		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction("permission check error");
		iFilter.addAction("network error");
		mReceiver = new SDKReceiver();
		registerReceiver(mReceiver, iFilter);
		
		// 初始化
		this.initViews();
		this.initListeners();
		// Order matters here. initViews creates the views and httpUtils, which initParams needs
		// for its first request. initParams loads lastLocation, which initMap reads.
		this.initParams();
		// The navigation engine starts after the map. launchNavigator checks the engine's status
		// before use.
		initMap();
	
		initBaiduNaviManager();
	}

	/**
	 * Inflates the three pager pages and looks up each widget inside its own page, because the
	 * order, app and settings views live in the inflated pages and not in the activity layout. It
	 * also binds the order and app lists to their adapters, which wrap the orderBeans and
	 * appClassifyBeans lists in place.
	 */
	@Override
	protected void initViews() {
		super.initViews();
		listViews = new ArrayList<View>();
		main_pager = (MyMainViewPager) findViewById(R.id.main_pager);
		// 标题、确定
		middle_tittle = (TextView) findViewById(R.id.middle_tittle);
		middle_tittle
				.setText(getResources().getString(R.string.order_tittle_str));
		right_cancel = (TextView) findViewById(R.id.right_text_zhuxiao);
		// 左侧按钮
		left_img_btn = (ImageView) findViewById(R.id.left_img_btn);
		left_img_btn.setVisibility(View.INVISIBLE);
		right_img_btn = (ImageView) findViewById(R.id.right_img_btn);
		// 图片按钮、新增
		right_img_btn.setImageResource(R.drawable.xinzen);
		// 底部按钮
		yingyong_layout = (RelativeLayout) findViewById(R.id.yingyong_layout);
		order_layout = (RelativeLayout) findViewById(R.id.order_layout);
		setting_layout = (RelativeLayout) findViewById(R.id.setting_layout);
		yingyong_img = (ImageView) findViewById(R.id.yingyong_img);
		order_img = (ImageView) findViewById(R.id.order_img);
		setting_img = (ImageView) findViewById(R.id.setting_img);
		yingyong_tv = (TextView) findViewById(R.id.yingyong_tv);
		order_tv = (TextView) findViewById(R.id.order_tv);
		setting_tv = (TextView) findViewById(R.id.setting_tv);
		// 页面切换
		LayoutInflater mInflater = getLayoutInflater();
		// Inflated with no parent. The pager adapter attaches them later, in the order they are
		// added to listViews: order, app, settings.
		ui_pager_order = mInflater.inflate(R.layout.ui_pager_order, null);
		ui_pager_yingyong = mInflater.inflate(R.layout.ui_pager_yingyong, null);
		ui_pager_setting = mInflater.inflate(R.layout.ui_pager_setting, null);

		// 订单模块
		order_state_doing_layout = (LinearLayout) ui_pager_order
				.findViewById(R.id.order_state_doing_layout);
		tv_top_bar_getorder = (TextView) ui_pager_order
				.findViewById(R.id.text_top_tar_getorder);
		tv_top_bar_myorder = (TextView) ui_pager_order
				.findViewById(R.id.text_top_bar_myorder);
		lin_order_list = (LinearLayout) ui_pager_order
				.findViewById(R.id.lin_order_list);
		lin_order_list2 = (LinearLayout) ui_pager_order
				.findViewById(R.id.lin_order_list2);
		lin_doing_order_detail = (LinearLayout) ui_pager_order
				.findViewById(R.id.lin_doing_order_detail);
		tv_doing_order_add = (TextView) ui_pager_order
				.findViewById(R.id.text_add);
		tv_doing_order_name = (TextView) ui_pager_order
				.findViewById(R.id.text_name);
		tv_doing_order_odtime = (TextView) ui_pager_order
				.findViewById(R.id.text_time_);
		img_order_type = (ImageView) ui_pager_order.findViewById(R.id.img);
		lin_doing_order = (LinearLayout) ui_pager_order
				.findViewById(R.id.lin_doing_order);
		btn_give_up_order = (TextView) ui_pager_order
				.findViewById(R.id.btn_give_up_order);
		mMapView = (MapView) ui_pager_order.findViewById(R.id.order_mapView);
		order_list = (PullToRefreshListView) ui_pager_order
				.findViewById(R.id.order_list);
		// BOTH turns on pull-down refresh and pull-up load-more. The refresh listener tells the
		// two apart with isHeaderShown and isFooterShown.
		order_list.setMode(PullToRefreshBase.Mode.BOTH);
		orderBeans = new ArrayList<OrderBean>();
		orderItemAdapter = new OrderItemAdapter(this, orderBeans);
		get_order_top = (RelativeLayout) ui_pager_order
				.findViewById(R.id.top_get_order);
		get_my_order_top = (RelativeLayout) ui_pager_order
				.findViewById(R.id.top_get_my_order);
		get_order_view = ui_pager_order.findViewById(R.id.view_get_order);
		get_my_order_view = ui_pager_order
				.findViewById(R.id.view_get_my_order);
		order_list.setAdapter(orderItemAdapter);

		// 应用模块
		this.anzhuang_btn = (Button) ui_pager_yingyong
				.findViewById(R.id.anzhuang_btn);
		app_classify_list = (ListView) ui_pager_yingyong
				.findViewById(R.id.app_classify_list);
		appClassifyBeans = new ArrayList<AppClassifyBean>();
		appStoreListAdapter = new AppStoreListAdapter(this, appClassifyBeans);
		app_classify_list.setAdapter(appStoreListAdapter);

		// 设置模块
		this.guanlian_layout = (RelativeLayout) ui_pager_setting
				.findViewById(R.id.guanlian_layout);
		zhanghu_layout = (RelativeLayout) ui_pager_setting
				.findViewById(R.id.zhanghu_layout);
		jifen_layout = (RelativeLayout) ui_pager_setting
				.findViewById(R.id.jifen_layout);
		xiaji_layout = (RelativeLayout) ui_pager_setting
				.findViewById(R.id.xiaji_layout);
		yqm_layout = (RelativeLayout) ui_pager_setting
				.findViewById(R.id.yqm_layout);
		jifen_tv = (TextView) ui_pager_setting.findViewById(R.id.jifen_tv);
		user_name = (TextView) ui_pager_setting.findViewById(R.id.user_name);
		user_head = (ImageView) ui_pager_setting.findViewById(R.id.user_head);
		grxx_layout = (RelativeLayout) ui_pager_setting
				.findViewById(R.id.grxx_layout);
		xgmm_layout = (RelativeLayout) ui_pager_setting
				.findViewById(R.id.xgmm_layout);
		// 页面通道
		listViews.add(ui_pager_order);
		listViews.add(ui_pager_yingyong);
		listViews.add(ui_pager_setting);
		main_pager.setAdapter(new MainPagerAdapter(listViews));// 为页面绑定数据
		main_pager.setCurrentItem(0);// 默认在第一页
		
		// Every requestData call shares this one HttpUtils instance.
		httpUtils = new HttpUtils();
	}

	/**
	 * Wires every clickable view to the shared onClick, the pager to onPageSelected, and the order
	 * list to refresh, load-more and item clicks.
	 */
	@Override
	protected void initListeners() {
		super.initListeners();
		right_cancel.setOnClickListener(this);
		yingyong_layout.setOnClickListener(this);
		order_layout.setOnClickListener(this);
		setting_layout.setOnClickListener(this);
		lin_doing_order_detail.setOnClickListener(this);
		get_order_top.setOnClickListener(this);// 抢单
		get_my_order_top.setOnClickListener(this);// 我的订单
		btn_give_up_order.setOnClickListener(this);

		main_pager.setOnPageChangeListener(this);
		this.guanlian_layout.setOnClickListener(this);
		this.zhanghu_layout.setOnClickListener(this);
		this.jifen_layout.setOnClickListener(this);
		this.xiaji_layout.setOnClickListener(this);
		this.yqm_layout.setOnClickListener(this);
		this.grxx_layout.setOnClickListener(this);
		this.xgmm_layout.setOnClickListener(this);
		// 拦截进行中订单区域的触摸事件，避免传到下层地图
		this.order_state_doing_layout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		order_list.setMode(PullToRefreshBase.Mode.BOTH);
		order_list
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull-down reloads page 0 as requestId 1, which replaces the list.
						// Pull-up asks for currentPage as requestId 3, which appends to it.
						if (order_list.isHeaderShown())
							getFinishedOrders(1, 0);
						else if (order_list.isFooterShown()) {

							getFinishedOrders(3, currentPage);

						}

					}
				});
		order_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Item positions are one more than the bean index, so position 1 maps to
				// orderBeans[0]. Payment is offered only when pay_type is not "2" and order_state
				// is not "4".
				OrderBean bean = orderBeans.get(position - 1);
				if (!bean.pay_type.equals("2") && !bean.order_state.equals("4")) {
					applyPay(bean);
				}
			}
		});
		this.right_img_btn.setOnClickListener(this);
		this.user_head.setOnClickListener(this);
		this.anzhuang_btn.setOnClickListener(this);
	}

	/**
	 * Posts the order's uid, total fee and tvid to the payment endpoint that pay_type picks: "0"
	 * for the WeChat endpoint, "1" for the Alipay one. A non-empty reply becomes a scannable code
	 * in showConfimDig.
	 */
	private void applyPay(OrderBean bean) {
		String price = bean.order_totalfee;
		String url = "";
		if (bean.pay_type.equals("0")) {
		
			url = NetURL.SERVER_USRS1
					+ "jiKeKuaiFuController/wxPay.do";
		} else if (bean.pay_type.equals("1")) {
		
			url = NetURL.SERVER_USRS1
					+ "jiKeKuaiFuController/aliPay.do";
		}
		String id = bean.uid + "";
		params = new RequestParams();
		params.requestId = 1;
		params.addBodyParameter("uid", id);
		params.addBodyParameter("totalfee", price);
		params.addBodyParameter("tvid", bean.tvid);
		showProgressDialog(this);
		// This uses MyHttpRequest and not requestData, so its reply skips the requestId dispatch.
		// The progress dialog is removed in both callbacks.
		MyHttpRequest.sendPost(params, url,
				new ManagerCallBack<String>() {

					@Override
					public void onSuccess(String returnContent) {
						super.onSuccess(returnContent);
						removeProgressDialog();
						// An empty reply body means nothing is left to pay. Only a non-empty one
						// is drawn as a code.
						if ("".equals(returnContent)) {
							CustomToast.show("该订单已支付",
									Toast.LENGTH_LONG);
						} else
							showConfimDig(returnContent, bean.pay_type);
					}

					@Override
					public void onFailure(String msg) {
						super.onFailure(msg);
						removeProgressDialog();
						CustomToast.show("二维码生成失败",
								Toast.LENGTH_LONG);
						System.out.println("------" + msg);
					}
				});
	}

	/**
	 * Shows a dialog that cannot be closed by tapping outside it. Its caption and icon come from
	 * payType ("0" or "1"). The text is rendered by DbcodeUtil into a bitmap, and only the close
	 * icon dismisses the dialog.
	 */
	public void showConfimDig(String text, String payType) {
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		// The dialog is shown before getWindow().setContentView, so the custom layout replaces the
		// default content of the window that already exists.
		dlg.setCanceledOnTouchOutside(false);
		Window window = dlg.getWindow();
		window.setContentView(R.layout.alert_dialog_version);
		ImageView img_code = (ImageView) window
				.findViewById(R.id.img_db_code);
		ImageView img_cancel = (ImageView) window
				.findViewById(R.id.close_img);
		ImageView pay_type_img = (ImageView) window
				.findViewById(R.id.pay_type_img);
		TextView tv = (TextView) window.findViewById(R.id.text_infos_tv);
		if (payType.equals("0")) {
			tv.setText("请使用微信扫码完成支付");
			pay_type_img.setImageResource(R.drawable.ui08_wechat);
		} else if (payType.equals("1")) {
			tv.setText("请使用支付宝扫码完成支付");
			pay_type_img.setImageResource(R.drawable.ui08_alipay);
		}
		// The whole server reply string is encoded as-is.
		Bitmap bitmap = DbcodeUtil.createImage(text);
		img_code.setImageBitmap(bitmap);
		img_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
	}

	/**
	 * Opens the local database and reads user_id and last_location from the "user_login_state"
	 * preferences. Both default to the empty string. It then requests the order in progress
	 * (requestId 7), whose reply sets hasDoingOrder.
	 */
	@Override
	protected void initParams() {
		super.initParams();
		this.db = DbUtils.create(this);
		mySharedPreferences = this.getSharedPreferences("user_login_state",
				Activity.MODE_PRIVATE);
		userId = mySharedPreferences.getString("user_id", "");
		lastLocation = mySharedPreferences.getString("last_location", "");
		getDoingOrder();
	}

	/**
	 * Centres the map on the last stored position at zoom 16 and limits zoom to 6–18. It starts
	 * the location client with GPS and a 5 s scan span, in bd09ll coordinates to match the BD09LL
	 * navigation points. Then it installs the marker and map listeners.
	 */
	protected void initMap() {
		LatLng point = null;
		if ("".equals(lastLocation)) {
			LogUtils.d("上次登录状态定位数据为空");
		} else {
			// The separator is escaped because split takes a regex. "31.2|121.4" gives latitude
			// 31.2 and longitude 121.4.
			String[] ll = lastLocation.split("\\|");
			point = new LatLng(Double.parseDouble(ll[0]),
					Double.parseDouble(ll[1]));
		}
		mBaiduMap = mMapView.getMap();
		// Removes the map view's child at index 1.
		mMapView.removeViewAt(1);
		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);
		mBaiduMap.setMaxAndMinZoomLevel(6, 18);
		// 定位初始化
		mLocClient = new LocationClient(getApplicationContext());
		mLocClient.registerLocationListener(myListener);
		// 百度定位配置
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true); // 打开gps
		option.setAddrType("all");
		option.setCoorType("bd09ll"); // 设置坐标类型【注意：这里取作bd09ll】
		// 5 * 1000 ms makes the listener fire about every 5 s. Each fix may trigger a nearby-order
		// poll.
		option.setScanSpan(5 * 1000);
		mLocClient.setLocOption(option);
		
		mLocClient.start();
		// When lastLocation was empty, point stays null and is passed as the target.
		MapStatus mMapStatus = new MapStatus.Builder().target(point).zoom(16f)
				.build();
		// 定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
				.newMapStatus(mMapStatus);
		mBaiduMap.animateMapStatus(mMapStatusUpdate);
		this.initMapListener();
	}

	/**
	 * tag becomes the requestId and picks how requestData handles the reply: 1 replaces the
	 * finished-order list, 3 appends to it.
	 */
	private void getFinishedOrders(int tag, int page) {
		showProgressDialog(this);
		String url = NetURL.SERVER_USRS1
				+ "jiKeKuaiFuController/getCompleteOrder.do";
		params = new RequestParams();
		params.requestId = tag;
		params.addBodyParameter("userID", userId);
		// The page number is sent as a decimal string.
		params.addBodyParameter("curpage", page + "");
		requestData(params, url);
	}

	/**
	 * requestId 7. The reply sets hasDoingOrder and doingOrder and toggles the in-progress panel.
	 */
	private void getDoingOrder() {
		showProgressDialog(this);
		String url = NetURL.SERVER_USRS1
				+ "jiKeKuaiFuController/" + "getDoingOrder.do";
		params = new RequestParams();
		params.requestId = 7;
		params.addBodyParameter("userID", userId);
		requestData(params, url);
	}

	/**
	 * Fills the in-progress panel from the first bean only and shows the give-up button. orderType
	 * 0 shows the TV icon and any other value the broadband icon.
	 */
	protected void showDoingOrder(List<CloudPIBean> beans) {
		this.btn_give_up_order.setVisibility(View.VISIBLE);
		this.lin_doing_order_detail.setVisibility(View.VISIBLE);
		this.tv_doing_order_add.setText(beans.get(0).homeAddress);
		this.tv_doing_order_name.setText(beans.get(0).name);
		tv_doing_order_odtime.setText(beans.get(0).orderTime);
		String type = beans.get(0).orderType + "";
		if ("0".equals(type)) {
			img_order_type.setImageResource(R.drawable.ui03_tv);
		} else {
			img_order_type.setImageResource(R.drawable.ui03_broadband);
		}
	}

	/**
	 * The map is paused with the activity. showMap resumes it when the order page is shown again.
	 */
	@Override
	protected void onPause() {
		mMapView.onPause();
		System.out.println("---------MainAct is onPause");
		super.onPause();
	}

	/**
	 * Reloads the stored user on every resume, so score and name changed in other screens show up.
	 * A missing row or a null user ends in the catch block, and the fields keep their old text.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		try {
			user = db.findFirst(Selector.from(UserBean.class).where("id", "=",
					userId));
			this.jifen_tv.setText(user.score + "");
			if (StringUtil.isNotEmpty(user.name))
				this.user_name.setText(user.name);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Only the order page refreshes here. Depending on flag, that either resumes the map or
		// re-requests the doing and finished orders.
		if (curTab == 1) {
			if (flag == 0) {
				showMap();
			} else
				showOrder();
		}
		loadHead();
	}

	/** 
	 * 语音合成初始化监听
	 */  
	private InitListener mTtsInitListener = new InitListener() {  
	     		
		@Override  
	    public void onInit(int code) {  
	       
	    } 
	};
	
	/** 
	 * 语音播报监听
	 */  
	private SynthesizerListener mTtsListener = new SynthesizerListener() {  
	     
	    @Override  
	    public void onSpeakBegin() {  
	       
	    }  
	      
	    @Override  
	    public void onSpeakPaused() { 
	    }  
  
	    @Override  
	    public void onSpeakResumed() { 
	              
	    }  

	    @Override  
	    public void onBufferProgress(int percent, int beginPos, int endPos, String info) {  
	            // 合成进度  
	       
	    }  

	    @Override  
	    public void onSpeakProgress(int percent, int beginPos, int endPos) {  
	            // 播放进度  
	          
	    }  

	    @Override  
	    public void onCompleted(SpeechError error) {  
	       
	    }  
  
	    @Override  
	    public void onEvent(int eventType, int extra1, int extra2, Bundle obj) {  
	    }  
	};
	/**
	 * Announces the nearest order once, on the order tab: isVoice drops to false afterwards, so the
	 * 5 s location polling does not repeat it. Switching to the app or settings tab, or tapping the
	 * grab-order header, sets it back to true.
	 */
	public void voiceOrder() {
		// Nothing happens unless a nearest order exists and the pager is on the order page.
		if (nearestOrderBean != null && main_pager.getCurrentItem() == 0) {
			if(isVoice){
				// A new synthesizer is created and configured on each announcement, with cloud
				// engine, speed, pitch and volume all at 50.
				mTts = SpeechSynthesizer.createSynthesizer( this, mTtsInitListener );  
				mTts.setParameter("params", null);  
			    mTts.setParameter("engine_type", "cloud");  
				 
				mTts.setParameter("voice_name", voicerCloud);//设置发音人  
				 
			    mTts.setParameter("speed", "50");//设置语速  
			     
			    mTts.setParameter("pitch", "50");//设置音调  
				 
			    mTts.setParameter("volume", "50");//设置音量，范围0~100 
			    // 设置播放器音频流类型
			    mTts.setParameter("stream_type", "3");
				
				// The dialog is built once and reused. Its distance and icon are updated before
				// each showing, and show is skipped if it is already open.
				if(voiceTipsDialog == null){
					voiceTipsDialog = new VoiceTipsDialog(this);
				}
				voiceTipsDialog.setOnClickListeners(this);
				voiceTipsDialog.setDistanse(nearestOrderBean.distance+"");
				// orderType 0 shows the TV icon and 1 the broadband icon; other values keep the
				// previous icon.
				if (nearestOrderBean.nearest.orderType==0) {
					voiceTipsDialog.setOrderType(R.drawable.ui01_location_tv_button);
				}else if(nearestOrderBean.nearest.orderType==1){
					voiceTipsDialog.setOrderType(R.drawable.ui01_location_broadband_button);
				}
				if(!voiceTipsDialog.isShowing()){
					voiceTipsDialog.show();
				}
				// The spoken text is the distance in kilometres followed by the address. With
				// distance 1.5 it says the nearest order is 1.5 km away, then the address.
				mTts.startSpeaking("最近订单距离您"+nearestOrderBean.distance+"公里，"+"地址"+nearestOrderBean.nearest.homeAddress, mTtsListener);
			}
		
			// Cleared even when isVoice was already false, as long as a nearest order exists and the
			// order tab shows.
			isVoice=false;
		}
		}

	public void tipsDialog(){
		
	}
	private Bundle bundle=null;
	private CloudPIBean cloudPIBean=null;

	/**
	 * Handles clicks from this screen and from the dialogs that registered this activity as
	 * listener: the voice tips, head picture and notice dialogs. After super.onClick, it switches
	 * on the view id.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		
		// tv_cancel and tv_sure come from VoiceTipsDialog, which got this activity as its listener
		// in voiceOrder.
		case R.id.tv_cancel:
			
			voiceTipsDialog.dismiss();
			break;
		case R.id.tv_sure:
			// Only one order at a time, as on the marker's window.
			if (hasDoingOrder) {
				voiceTipsDialog.dismiss();
				CustomToast.show("您当前有未完成的订单，暂时不能接受新的订单", 1000);
				break;
			}
			// bundle and cloudPIBean are kept in fields. The requestId 8 handler reads cloudPIBean
			// to open the order detail screen.
			cloudPIBean = nearestOrderBean.nearest;
			bundle = new Bundle();
			bundle.putSerializable("cpib", cloudPIBean);
			checkOrder(nearestOrderBean.nearest);
			voiceTipsDialog.dismiss();	
			
			break;

		// Changing the page fires onPageSelected, which updates the title, icons and data for that
		// page.
		case R.id.order_layout:// 底部订单按钮
			main_pager.setCurrentItem(0);// 切换到订单界面
			break;
		case R.id.yingyong_layout:// 底部应用按钮
			// Leaving the order page re-arms the voice announcement for when the user returns.
			isVoice = true;
			main_pager.setCurrentItem(1);// 切换到应用界面
			break;
		case R.id.setting_layout:// 设置按钮
			isVoice = true;
			main_pager.setCurrentItem(2);// 切换到设置界面
			break;
		case R.id.text_i_know:
			noticeDialogUtil.cancel();
			break;
		// Shows the map without changing the page, and re-arms the voice announcement for the next
		// nearby-order reply.
		case R.id.top_get_order:
			isVoice = true;
			showMap();
			break;
		case R.id.top_get_my_order:
			showOrder();
			break;
		case R.id.btn_give_up_order:// 放弃订单
			this.cancelOrder();
			break;
		// Opens the payment screen for the order from the last requestId 7 reply.
		case R.id.lin_doing_order_detail:
			Intent intent = new Intent(this, OrderPayAct.class);
			Bundle b = new Bundle();
			b.putSerializable("cpib", doingOrder);
			intent.putExtras(b);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		case R.id.user_head:// 点击头像
			xgHeadDialogUtil = new XgHeadDialogUtil(this);
			xgHeadDialogUtil.setOnClickListeners(this);
			xgHeadDialogUtil.show();
			break;
		case R.id.guanlian_layout:// 关联设备
			startActivity(new Intent(this, DeviceAct.class));
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		case R.id.zhanghu_layout:// 账号信息
			startActivity(new Intent(this, MyWalletAct.class));
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;

		case R.id.jifen_layout:// 积分商城
			startActivity(new Intent(this, JiFenAct.class));
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		case R.id.xiaji_layout:// 下级管理
			startActivity(new Intent(this, XiaJiAct.class));
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		case R.id.yqm_layout:// 邀请码
			customDialogUtil = new YqmDialogUtil(this);
			customDialogUtil.show();
			
			break;
		case R.id.grxx_layout:// 个人信息
			startActivity(new Intent(this, InfosAct.class));
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		case R.id.xgmm_layout:// 修改密码
			startActivity(new Intent(this, ChangePwdAct.class));
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		case R.id.anzhuang_btn:// 安装
			// The install request goes straight to the connected device on port 7766. Its plain
			// "success" reply is handled before any JSON parsing in requestData.
			String ip = DLNAUtils.getip();
			if (ip != null){
				String url = "http://" + ip + ":7766/install";
				params = new RequestParams();
				params.requestId = 4;
				requestData(params, url);
			}else{
				// With no device address known, the user is offered a device search instead.
				deviceDialog = new SearchDeviceDialog(this);
				deviceDialog.showWindow();
			}
			break;
		case R.id.right_img_btn:// 新增订单
			startActivity(new Intent(this, CNewOrderAct.class));
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		case R.id.right_text_zhuxiao:// 注销
			// The confirming "确定" button is set as the negative button and "取消" as the positive
			// one. Only "确定" logs out.
			Dialog alertDialog = new AlertDialog.Builder(this)
					.setTitle("注销")
					.setMessage("是否确认退出登录？")
					.setNegativeButton("确定",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									mySharedPreferences = getSharedPreferences("user_login_state",
											Activity.MODE_PRIVATE);
									// Clearing user_id with an immediate commit means the next
									// start reads an empty id.
									mySharedPreferences.edit()
											.putString("user_id", "").commit();
									
									try {
										// Removes the stored user row. If the row never loaded,
										// user is null here.
										db.deleteById(UserBean.class, user.id);
									} catch (DbException e) {
										e.printStackTrace();
									}
									// Without this the next account would show this user's head
									// picture, because loadHead prefers temp.png.
									deleteHeadImg();
									// Closes the activities the app has registered, then opens the
									// login screen.
									TvClientApp.getIns().exit();
									startActivity(new Intent(MainAct.this,
											LoginAct.class));
									dialog.dismiss();
								}
							})
					.setPositiveButton("取消",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).create();
			alertDialog.show();
			break;
		case R.id.take_pics_layout:// 拍照
			
			// Both head picture sources need external storage, because the cropped result is
			// written there.
			if (MDMUtils.isSDCardEnable()) {
				Intent intent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// Request code 101 is handled in onActivityResult as a camera result.
				startActivityForResult(intent1, 101);
			} else {
				CustomToast.show("内存卡不可用，请检测内存卡",
						Toast.LENGTH_LONG);

			}

			// The head dialog closes whether or not the camera could start.
			xgHeadDialogUtil.cancel();
			break;
		case R.id.select_pics_layout:// 选择照片
			if (MDMUtils.isSDCardEnable()) {
				Intent intent1 = new Intent(Intent.ACTION_PICK,
						android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				// Request code 100 marks a gallery pick.
				startActivityForResult(intent1, 100);
			} else {
				CustomToast.show("内存卡不可用，请检测内存卡",
						Toast.LENGTH_LONG);

			}
			xgHeadDialogUtil.cancel();
			break;
		}
	}

	/**
	 * Deletes temp.png from the app's storage folder, the file loadHead shows first. Nothing
	 * happens if it does not exist.
	 */
	public void deleteHeadImg() {
		File filehead = new File(MDMUtils.getAppSDRootDir(), "temp.png");
		if (filehead.exists())
			filehead.delete();
	}

	/**
	 * Dispatches on request code. 102 is a finished crop to upload. 200 is the order detail
	 * screen. 100 and 101 are gallery and camera results, which are sent on to the system crop
	 * screen.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The crop result is written to temp.png; only a finished crop is uploaded.
		if (requestCode == 102 && resultCode == RESULT_OK) {
			uploadData();
		} else if(requestCode == 200){
			if (data != null) {
				hasDoingOrder = true;
				if (resultCode == RESULT_OK) {
					// The detail screen returns the order under the same "cpib" key used to open
					// it.
					CloudPIBean c = (CloudPIBean) data.getExtras().get("cpib");
					launchNavigator(c);
				}else{
					order_state_doing_layout.setVisibility(View.VISIBLE);
					CustomToast.show("订单进行中",
							Toast.LENGTH_LONG);
				}
				// Clears all map overlays, markers and info windows, then re-applies the current
				// zoom.
				mBaiduMap.clear();
				MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(mBaiduMap
						.getMapStatus().zoom);
				mBaiduMap.animateMapStatus(msu);
				
			}
		}else if ((requestCode == 101 || requestCode == 100) && data != null) {
			// When the app folder is not available, it falls back to a "tvclient" folder on
			// external storage and creates it.
			String filePath = MDMUtils.getAppSDRootDir();
			if (filePath == null) {
				filePath = Environment.getExternalStorageDirectory()
						.getAbsolutePath() + "/tvclient/";
				new File(filePath).mkdirs();// 如果不存在该文件夹则创建
			}
			File file = new File(filePath, "temp.png");
			String mPath = null;
			if (requestCode == 101) {
				// The camera result is first resolved through its Uri. If that gives no path, the
				// "data" bitmap extra is saved as temp.png at quality 100 and used as the source.
				mPath = PathUtil.getPath(this, data.getData());
				if (mPath == null) {
					File file2 = new File(MDMUtils.getAppSDRootDir(),
							"temp.png");
					Bitmap bm = data.getParcelableExtra("data");
					StreamUtil.saveBitmap(file2.getAbsolutePath(), bm, 100);
					mPath = file2.getAbsolutePath();
				}
			} else if (requestCode == 100) {
				mPath = PathUtil.getPath(this, data.getData());
			}
			if (mPath != null) {
				// The screen metrics are read here but not used by the crop request below.
				DisplayMetrics dm = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(dm);
				// The crop asks for a square 1:1 image scaled to 200×200 and written to temp.png.
				// Its result returns with request code 102.
				Intent intent = new Intent("com.android.camera.action.CROP");
				intent.setDataAndType(Uri.fromFile(new File(mPath)),
						"image/*");
				// 2. 设置剪切裁剪出来的图片的保存路径
				intent.putExtra("output", Uri.fromFile(file));
				// 3. 设置剪切处理的属性。
				intent.putExtra("crop", "true");
				intent.putExtra("scale", true);
				intent.putExtra("scaleUpIfNeeded", true);
				// 4.1 设置宽高比
				intent.putExtra("aspectX", 1);
				intent.putExtra("aspectY", 1);
				// 4.2 设置输出图片的大小
				intent.putExtra("outputX", 200);
				// outputX and outputY match the 1:1 aspect ratio, so no distortion is added.
				intent.putExtra("outputY", 200);
				startActivityForResult(intent, 102);
			}
		}
	}

	/**
	 * Sends the same lock endpoint as checkOrder, but with orderstate "0". The caller chooses the
	 * requestId that picks how the reply is handled.
	 */
	private void releaseOrder(int requestId, CloudPIBean c) {
		showProgressDialog(this);
		String url = NetURL.SERVER_USRS1
				+ "jiKeKuaiFuController/" + "lockOrReleaseOrder.do";
		params = new RequestParams();
		params.requestId = requestId;
		params.addBodyParameter("uid", c.uid);
		params.addBodyParameter("engineerid", userId);
		params.addBodyParameter("orderstate", "0");
		requestData(params, url);
	}

	/**
	 * Uploads the cropped temp.png only while thumbUrl is null. A progress dialog is shown only if
	 * one is not already showing. Any exception ends without feedback.
	 */
	private void uploadData() {
		try {
			if (!isProgressShowing()) {
				showProgressDialog(this);
			}

			if (thumbUrl == null) {
				File file = new File(MDMUtils.getAppSDRootDir(), "temp.png");
				updateHead(file.getAbsolutePath());
			}

		} catch (Exception e) {

		}
	}

	/**
	 * Runs two steps in order. It fetches an upload token for this user, then uploads the file
	 * with that token. Either failure removes the progress dialog and shows the same toast.
	 */
	private void updateHead(final String filepath) {
		final UploadHeadManager sm = new UploadHeadManager();
		sm.getToken(7, userId, null, false, new ManagerCallBack<String>() {

			@Override
			public void onSuccess(String returnContent) {
				super.onSuccess(returnContent);
				// The token arrives as the first call's returnContent and is passed as-is to the
				// upload.
				sm.upLoadHead(filepath, returnContent,
						new ManagerCallBack<String>() {

							@Override
							public void onSuccess(String returnContent) {
								super.onSuccess(returnContent);
								// On success the head is reloaded from temp.png, which is still on
								// disk.
								loadHead();
								removeProgressDialog();
							}

							@Override
							public void onFailure(String msg) {
								super.onFailure(msg);
								removeProgressDialog();
								CustomToast.show("头像上传失败！", Toast.LENGTH_SHORT);
							}
						});
			}

			@Override
			public void onFailure(String msg) {
				super.onFailure(msg);
				removeProgressDialog();
				CustomToast.show("头像上传失败！", Toast.LENGTH_SHORT);
			}
		});

	}

	/**
	 * 加载头像
	 */
	private void loadHead() {

		// The local crop result wins over the server picture. That is why logout deletes it.
		File filehead = new File(MDMUtils.getAppSDRootDir(), "temp.png");
		// The placeholder is set first, so nothing from an earlier load stays visible while the
		// new image loads.
		user_head.setImageResource(R.drawable.faxian_jiemu_00);
		if (filehead.exists()) {
			// Both caches are cleared because the file URI stays the same after a new crop.
			// Without this, the loader could serve the old picture.
			TvClientApp.getIns().imageLoader.clearMemoryCache();
			TvClientApp.getIns().imageLoader.clearDiskCache();
			TvClientApp.getIns().display(
					"file://" + filehead.getAbsolutePath(), user_head,
					R.drawable.faxian_jiemu_00);
		} else {
			// The server picture is used only when there is no local file and the user record has
			// a non-empty headimg.
			if (user != null && StringUtil.isNotEmpty(user.headimg))
				TvClientApp.getIns().display(user.headimg, user_head,
						R.drawable.faxian_jiemu_00);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	/**
	 * Pager pages 0, 1 and 2 map to setSelected1, setSelected2 and setSelected3. This runs both
	 * for swipes and for the bottom buttons.
	 */
	@Override
	public void onPageSelected(int position) {
		switch (position) {
		case 0:
			setSelected1();
			break;
		case 1:
			setSelected2();
			break;
		case 2:

			setSelected3();
			break;
		}
	}

	/**
	 * Highlights the settings tab and shows the logout text. The map is paused because it is off
	 * screen.
	 */
	private void setSelected3() {
		curTab = 3;
		middle_tittle.setText(getResources().getString(
				R.string.setting_tittle_tv_str));
		right_cancel.setVisibility(View.VISIBLE);
		order_img.setImageResource(R.drawable.ui04_order_button);
		yingyong_img.setImageResource(R.drawable.ui04_app_button);
		setting_img.setImageResource(R.drawable.ui04_setting_button_h);
		order_tv.setTextColor(getResources().getColor(R.color.color_bottom_text));
		yingyong_tv.setTextColor(getResources().getColor(
				R.color.color_bottom_text));
		setting_tv.setTextColor(getResources().getColor(
				R.color.color_text_titlebar));
		mMapView.onPause();
	}

	/**
	 * Highlights the app tab and hides logout. Each visit re-requests the app categories as
	 * requestId 2, and the reply replaces the list.
	 */
	private void setSelected2() {
		curTab = 2;
		middle_tittle.setText(getResources().getString(
				R.string.app_store_tittle_str));
		right_cancel.setVisibility(View.GONE);

		order_img.setImageResource(R.drawable.ui04_order_button);
		yingyong_img.setImageResource(R.drawable.ui04_app_button_h);
		setting_img.setImageResource(R.drawable.ui04_setting_button);
		order_tv.setTextColor(getResources().getColor(R.color.color_bottom_text));
		yingyong_tv.setTextColor(getResources().getColor(
				R.color.color_text_titlebar));
		setting_tv.setTextColor(getResources().getColor(
				R.color.color_bottom_text));
		showProgressDialog(this);
		mJson = new JSONObject();
		params = new RequestParams();
		params.requestId = 2;
		requestData(params, NetURL.SERVER_USRS[1]);
	}

	/**
	 * Restores whichever order view flag names before highlighting the order tab. This keeps
	 * returning to the tab consistent with onResume.
	 */
	private void setSelected1() {
		if (flag == 0) {
			showMap();
		} else
			showOrder();
		curTab = 1;
		middle_tittle.setText(getResources().getString(
				R.string.order_tittle_str));
		right_cancel.setVisibility(View.GONE);
		order_img.setImageResource(R.drawable.ui04_order_button_h);
		yingyong_img.setImageResource(R.drawable.ui04_app_button);
		setting_img.setImageResource(R.drawable.ui04_setting_button);
		order_tv.setTextColor(getResources().getColor(R.color.color_text_titlebar));

		yingyong_tv.setTextColor(getResources().getColor(
				R.color.color_bottom_text));

		setting_tv.setTextColor(getResources().getColor(
				R.color.color_bottom_text));

	}

	/**
	 * Posts params to url and handles the reply by params.requestId. The callback captures the
	 * params argument, which hides the field of the same name, so each reply is matched to its own
	 * request even if the field is replaced meanwhile. Both success and failure remove the
	 * progress dialog and end any pull-to-refresh.
	 */
	public void requestData(RequestParams params, final String url) {
		try
		{
			httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
					new RequestCallBack<String>() {

						@Override
						public void onLoading(long total, long current, boolean isUploading) {
						
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							removeProgressDialog();
							order_list.onRefreshComplete();
							// The literal body "success" is taken as the install reply, whatever
							// the requestId.
							if (responseInfo.result.toString().equals("success")) {// 安装应用的返回
								CustomToast.show("操作成功", Toast.LENGTH_SHORT);
							} else if (params.requestId == 5) {// 订单绑定
								// Order-binding replies (requestId 5) carry status and msg. Status
								// "0" is logged as bound and anything else as failed.
								JSONObject data = JSON.parseObject(responseInfo.result.toString(),JSONObject.class);
								if("0".equals(data.get("status"))){
									Log.i("---------订单绑定", data.get("msg")+"");
								}else{
									Log.i("---------订单绑定失败，", data.get("msg")+"");
								}
								System.out.println("---------" + data);
							} else {
								// Other replies are parsed as ResponseBean. If parsing fails,
								// responseBean stays null and the block after it is skipped.
								ResponseBean responseBean = null;
								try {
									responseBean = JSON.parseObject(responseInfo.result.toString(),ResponseBean.class);
								} catch (Exception e) {
									// Plain text such as the device's "busy" is a failed request.
									CustomToast.show("数据请求失败！", Toast.LENGTH_SHORT);
								}
								if (responseBean != null) {
									if (responseBean.success) {
										// 1 refresh finished orders, 2 app categories, 3 more
										// finished orders, 4 install, 5 grab, 6 nearby orders, 7
										// order in progress, 8 lock order, 9 give up order.
										switch (params.requestId) {
										case 1:// 获取已完成订单
											// An empty or missing page leaves the current list as
											// it is and only shows a toast.
											if (responseBean.obj != null) {
												List<OrderBean> oBeans = JSON
														.parseArray(
																responseBean.obj
																		.toString(),
																OrderBean.class);
												if (oBeans == null
														|| oBeans.size() == 0) {
													CustomToast
															.show("暂无其他数据",
																	Toast.LENGTH_LONG);

												} else {
													orderBeans.clear();
													orderBeans.addAll(oBeans);
													lin_order_list
															.setVisibility(View.VISIBLE);
													orderItemAdapter
															.notifyDataSetChanged();
													// The refresh loaded page 0, so the next load-more
													// asks for page 1.
													if (isLogin) {
														currentPage = 1;
													}
												}
											}
											break;
										case 2:// 应用商城展示应用信息
											appClassifyBeans.clear();
											if (responseBean.obj != null) {
												List<AppClassifyBean> beans = JSON
														.parseArray(
																responseBean.obj
																		.toString(),
																AppClassifyBean.class);
												if (beans != null) {

													appClassifyBeans
															.addAll(beans);
												}
											}
											appStoreListAdapter
													.notifyDataSetChanged();
											break;
										case 3:// 加载更多订单
											if (responseBean.obj != null) {
												List<OrderBean> oBeans = JSON
														.parseArray(
																responseBean.obj
																		.toString(),
																OrderBean.class);
												if (oBeans == null
														|| oBeans.size() == 0) {
													CustomToast.show(
															"没有更多数据了",
															Toast.LENGTH_SHORT);
												} else {
													// currentPage goes up only when rows came back, so
													// an empty load-more asks for the same page again
													// next time.
													currentPage++;
													orderBeans.addAll(oBeans);
													lin_order_list
															.setVisibility(View.VISIBLE);
													orderItemAdapter
															.notifyDataSetChanged();
												}
											}

											break;
										case 4:
											CustomToast.show("操作成功！",
													Toast.LENGTH_SHORT);
											break;
										case 5:
											CustomToast.show("抢单成功",
													Toast.LENGTH_SHORT);
											break;
										case 6:// 订单抢单列表
											System.out.println("-------");
											// The nearby list is emptied before parsing, so a
											// reply that fails to parse leaves it empty.
											cloudPIBeans.clear();
											try {
												if (responseBean.obj != null) {
													
												
													List<CloudPIBean> beans = JSON
															.parseArray(
																	responseBean.obj
																			.toString(),
																	CloudPIBean.class);
													// The nearest order comes in attributes, separate
													// from the list. If attributes is missing, the
													// previous nearestOrderBean is kept.
													if (responseBean.attributes != null) {
														nearestOrderBean = JSON
																.parseObject(
																		responseBean.attributes,
																		NearestOrderBean.class);
													}
													cloudPIBeans.addAll(beans);
													// Announce first, then redraw markers from the new
													// list.
													voiceOrder();
													queryOrder();
												}
											} catch (Exception e) {
												e.printStackTrace();
											}

											break;
										case 7:// 抢单成功后进行中的订单
											try {
												// An empty list clears the in-progress state, which
												// re-enables polling on each fix and lets the user
												// grab orders. Otherwise the first bean becomes
												// doingOrder, the order the detail panel and give-up
												// use.
												List<CloudPIBean> beans = JSON
														.parseArray(
																responseBean.obj
																		.toString(),
																CloudPIBean.class);
												int size = beans.size();
												if (size == 0) {
													order_state_doing_layout
															.setVisibility(View.GONE);
													hasDoingOrder = false;
													lin_doing_order_detail
															.setVisibility(View.INVISIBLE);
													btn_give_up_order
															.setVisibility(View.INVISIBLE);
												} else {
													order_state_doing_layout
															.setVisibility(View.VISIBLE);
													hasDoingOrder = true;
													doingOrder = beans.get(0);
													showDoingOrder(beans);
												}
											} catch (Exception e) {
												e.printStackTrace();
											}

											break;
										case 8:// 接单
											if (responseBean.success) {
												ToastUtils
														.showToast(
																MainAct.this,
																"正在生成订单，请稍后",
																Toast.LENGTH_LONG);
												Intent i = new Intent(
														MainAct.this,
														OrderDetailAct.class);
												bundle = new Bundle();
												bundle.putSerializable("cpib",
														cloudPIBean);
												i.putExtras(bundle);
												// Request code 200 brings the detail screen's result
												// back to onActivityResult. There it either starts
												// navigation or shows the in-progress panel.
												startActivityForResult(i, 200);
												overridePendingTransition(
														R.anim.push_left_in,
														R.anim.push_left_out);
												// Markers are cleared whether the lock succeeded or
												// not. The next nearby-order reply redraws them.
												mBaiduMap.clear();
											} else {
												mBaiduMap.clear();
												ToastUtils.showToast(MainAct.this,
														"对不起，当前订单失效", Toast.LENGTH_LONG);
											}
											break;
										case 9:// 放弃订单
											// Giving up clears the same in-progress state as an
											// empty requestId 7 reply, so polling resumes on the
											// next fix.
											order_state_doing_layout.setVisibility(View.GONE);
											hasDoingOrder = false;
											lin_doing_order_detail.setVisibility(View.INVISIBLE);
											btn_give_up_order.setVisibility(View.INVISIBLE);
											CustomToast.show("订单取消成功！", Toast.LENGTH_LONG);
											
											break;
										default:
											break;
										}
									} else {
										// A failed lock (8) means another engineer holds the
										// order. A failed nearby poll (6) shows nothing, and any
										// other failure shows a generic error.
										if (params.requestId == 8) {
											CustomToast.show("订单已锁定！",
													Toast.LENGTH_SHORT);
										}

										else if (params.requestId != 6) {
											CustomToast.show("数据请求失败！",
													Toast.LENGTH_SHORT);
										}
									}
								}
							}
						}

						@Override
						public void onStart() {
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							// Network failures show one toast for every requestId.
							Log.e("failed", msg);
							removeProgressDialog();
							order_list.onRefreshComplete();
							CustomToast.show("连接服务器异常",
									Toast.LENGTH_SHORT);
						}
					});
		} catch (Exception e) {
			removeProgressDialog();
			e.printStackTrace();
		}
		}

	/**
	 * Cancelling any dialog that uses this listener also removes the progress dialog.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		this.removeProgressDialog();
	}

	public String getip() {
		String ip = null;
		Device device = DLNAUtils.getDevice();
		if (device != null) {
			String url = device.getPresentationURL();
			if (url != null) {
				String urls[] = url.substring(7).split("\\:");
				ip = urls[0];
			}
		}
		return ip;
	}

	/**
	 * Tapping a marker opens its order window, and tapping empty map closes any window. Tapping
	 * the own-location dot shows the current street and address.
	 */
	protected void initMapListener() {
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(Marker marker) {
				showView(marker);
				// Returning false lets the map do its default marker handling after showView.
				return false;
			}
		});
		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {

			@Override
			public boolean onMapPoiClick(MapPoi poi) {
				return false;
			}

			@Override
			public void onMapClick(LatLng point) {
				mBaiduMap.hideInfoWindow();
			}
		});
		mBaiduMap
				.setOnMyLocationClickListener(new BaiduMap.OnMyLocationClickListener() {

					@Override
					public boolean onMyLocationClick() {
						View view = LayoutInflater.from(MainAct.this).inflate(
								R.layout.map_mylocation, null);
						TextView tv_name = (TextView) view
								.findViewById(R.id.text_my_location_name);
						TextView tv_address = (TextView) view
								.findViewById(R.id.text_my_loation_street);
						// Uses the last fix from the location listener. The dot is drawn from
						// setMyLocationData, so a fix has arrived before this can be tapped.
						tv_address.setText(myLocation.getAddrStr());
						tv_name.setText(myLocation.getStreet());
						LatLng pt = new LatLng(myLocation.getLatitude(),
								myLocation.getLongitude());
						InfoWindow.OnInfoWindowClickListener l = new InfoWindow.OnInfoWindowClickListener() {

							@Override
							public void onInfoWindowClick() {
								mBaiduMap.hideInfoWindow();
							}
						};
						// Offset 0 places this window right at the user's position.
						mInfoWindow = new InfoWindow(view, pt, 0);
						mBaiduMap.showInfoWindow(mInfoWindow);
						return false;
					}
				});
	}

	// 点击标记显示当前布局
	protected void showView(Marker marker) {

		// Reads back the order that queryOrder stored in the marker's extra info under "cpib".
		final Bundle b = marker.getExtraInfo();
		final CloudPIBean cpib = (CloudPIBean) b.get("cpib");
		double latitude = cpib.latitude;
		double longitude = cpib.longitude;
		View view = LayoutInflater.from(this).inflate(R.layout.map_item2, null);
		TextView tv_name = (TextView) view.findViewById(R.id.text_name);
		TextView tv_address = (TextView) view.findViewById(R.id.text_add);
		TextView tv_time = (TextView) view.findViewById(R.id.text_time);
		ImageView img = (ImageView) view.findViewById(R.id.img);
		// orderType is turned into a string. 0 shows the TV icon, anything else the broadband
		// icon.
		if ("0".equals(cpib.orderType + "")) {
			img.setImageResource(R.drawable.ui03_tv);
		} else {
			img.setImageResource(R.drawable.ui03_broadband);
		}
		tv_name.setText(cpib.name);
		tv_address.setText(cpib.homeAddress);
		tv_time.setText(cpib.orderTime);
		// The window anchor is shifted slightly north and east of the order, and drawn 40 px above
		// it, so it sits over the marker and does not cover it.
		LatLng pt = new LatLng(latitude + 0.0004, longitude + 0.00005);
		LinearLayout btn = (LinearLayout) view
				.findViewById(R.id.lin_getorder);
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The grab button checks hasDoingOrder when it is clicked, not when the window
				// opens, so a state change in between is respected.
				if (!hasDoingOrder) {
					cloudPIBean = cpib;
					checkOrder(cpib);
				} else {
					CustomToast.show("您当前有未完成的订单，暂时不能接受新的订单",
							1000);
				}
			}
		});
		InfoWindow.OnInfoWindowClickListener l = new InfoWindow.OnInfoWindowClickListener() {

			@Override
			public void onInfoWindowClick() {
				mBaiduMap.hideInfoWindow();
			}
		};
		mInfoWindow = new InfoWindow(view, pt, -40);
		mBaiduMap.showInfoWindow(mInfoWindow);
	}

	/**
	 * Replaces the last poll's markers. Draws markers for orderState 0 only; orderType 0 uses the
	 * TV icon (bd2) and all other types the broadband icon (bd).
	 */
	protected void queryOrder() {
		OverlayOptions oo;
		Marker m;
		// Removes only markers this method added. Other overlays on the map are left alone.
		for (Overlay o : orderMarkers)
			o.remove();
		orderMarkers.clear();
		for (int i = 0; i < cloudPIBeans.size(); i++) {
			CloudPIBean cpib = cloudPIBeans.get(i);

			LatLng l = new LatLng(cpib.latitude, cpib.longitude);
			// 只为orderState为0的订单添加标记
			if (cpib.orderState == 0) {
				if (cpib.orderType == 0) {
					// zIndex 9 is the same for both icons, so the type does not change the
					// stacking order.
					oo = new MarkerOptions().position(l).icon(bd2).zIndex(9)
							.draggable(false);
					m = (Marker) (mBaiduMap.addOverlay(oo));
				} else {
					oo = new MarkerOptions().position(l).icon(bd).zIndex(9)
							.draggable(false);
					m = (Marker) (mBaiduMap.addOverlay(oo));
				}
				// The bean travels with the marker, so showView gets the order back without a
				// search.
				Bundle b = new Bundle();
				b.putSerializable("cpib", cpib);
				m.setExtraInfo(b);
				orderMarkers.add(m);
			}
		}
		// After the first reply is drawn, the zoom is set to 16 once and the first-location state
		// ends. From then on, fixes stop recentring the map.
		if (isFirstLoc) {
			MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(16.0f);
			mBaiduMap.animateMapStatus(msu);
			isFirstLoc = false;
		}
	}

	/**
	 * Sends doingOrder's uid with this engineer's id as requestId 9. doingOrder is only set by a
	 * non-empty requestId 7 reply.
	 */
	private void cancelOrder() {
		if (!isProgressShowing()) {
			showProgressDialog(this);
		}
		String url = NetURL.SERVER_USRS1 + "jiKeKuaiFuController/" + "giveUpOrder.do";
		params = new RequestParams();
		params.requestId = 9;
		params.addBodyParameter("uid", doingOrder.uid);
		params.addBodyParameter("engineerid", userId);
		requestData(params, url);
	}

	/**
	 * 锁定订单
	 * 
	 * @param c
	 */
	private void checkOrder(CloudPIBean c) {
		showProgressDialog(this);
		String url = NetURL.SERVER_USRS1
				+ "jiKeKuaiFuController/" + "lockOrReleaseOrder.do";
		params = new RequestParams();
		params.requestId = 8;
		params.addBodyParameter("uid", c.uid);
		params.addBodyParameter("engineerid", userId);
		// "1" asks the server to lock the order. releaseOrder sends "0" to the same endpoint.
		params.addBodyParameter("orderstate", "1");
		requestData(params, url);

	}

	/**
	 * Stops location updates before destroying the map. mMapView is then set to null, so a fix
	 * that still arrives is dropped by the listener's null check. The receiver registered in
	 * onCreate is unregistered here.
	 */
	@Override
	protected void onDestroy() {
		mLocClient.stop();
		bd.recycle();
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		// The location listener checks this null before touching the map.
		mMapView=null;
		unregisterReceiver(mReceiver);
		super.onDestroy();

	}

	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {
		/**
		 * Gets each location fix. It moves the own-location dot, keeps the fix for the info window
		 * and navigation, polls nearby orders and stores the position. The direction sent to the
		 * map is always 100, whatever the real heading.
		 */
		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null)
				return;
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);
			myLocation = location;
			// While isFirstLoc is true, each fix recentres the map and polls. After that it polls
			// only when no order is in progress, so a fix every 5 s means a request every 5 s.
			if (isFirstLoc) {
				LatLng ll = new LatLng(location.getLatitude(),
						location.getLongitude());
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				mBaiduMap.animateMapStatus(u);
				getAllOrders(location);

			} else {
				if(!hasDoingOrder){
					getAllOrders(location);
				}
			}
			// Stored as "lat|lng" with commit, the format initMap splits on the next launch.
			mySharedPreferences
					.edit()
					.putString(
							"last_location",
							location.getLatitude() + "|"
									+ location.getLongitude()).commit();
		}

		/**
		 * Shows the address of a point-of-interest result as a long toast.
		 */
		public void onReceivePoi(BDLocation poiLocation) {
			// 返回当前的位置
			String name = poiLocation.getAddrStr();
			ToastUtils.showToast(MainAct.this, "你当前的位置" + name,
					Toast.LENGTH_LONG);

		}
	}

	/**
	 * Switches the order page to the map: resumes the map view and turns the location layer back
	 * on. It hides the finished list and underlines the grab-order header.
	 */
	protected void showMap() {
		flag = 0;
		mMapView.onResume();
		mMapView.setVisibility(View.VISIBLE);
		mBaiduMap.setMyLocationEnabled(true);
		this.lin_order_list.setVisibility(View.GONE);
		tv_top_bar_getorder.setTextColor(getResources().getColor(
				R.color.color_text_titlebar));
		tv_top_bar_myorder.setTextColor(getResources().getColor(
				R.color.color_tab_bar_text));
		get_order_view.setVisibility(View.VISIBLE);
		get_my_order_view.setVisibility(View.INVISIBLE);
	}

	/**
	 * Orders from the last nearby-order reply. It is cleared at the start of each requestId 6
	 * reply.
	 */
	private List<CloudPIBean> cloudPIBeans = new ArrayList<CloudPIBean>();
	// The markers queryOrder drew last; the next poll removes them before drawing its own.
	private List<Overlay> orderMarkers = new ArrayList<Overlay>();
	/**
	 * The order in progress, from the first bean of the last non-empty requestId 7 reply. The
	 * detail click and cancelOrder use it.
	 */
	private CloudPIBean doingOrder = null;
	/**
	 * Gate for voiceOrder. Cleared after an announcement, set again by leaving the order page or
	 * tapping the grab-order header.
	 */
	public boolean isVoice=true;

	/**
	 * Switches the order page to the list: pauses the map and its location layer. It re-requests
	 * the order in progress and page 0 of finished orders, and both replies remove the progress
	 * dialog shown here.
	 */
	protected void showOrder() {
		flag = 1;
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onPause();
		showProgressDialog(this);
		mMapView.setVisibility(View.GONE);
		lin_order_list.setVisibility(View.VISIBLE);
		tv_top_bar_getorder.setTextColor(getResources().getColor(
				R.color.color_tab_bar_text));
		tv_top_bar_myorder.setTextColor(getResources().getColor(
				R.color.color_text_titlebar));
		get_my_order_view.setVisibility(View.VISIBLE);
		get_order_view.setVisibility(View.INVISIBLE);
		getDoingOrder();
		if (isLogin)
			getFinishedOrders(1, 0);
		
	}

	private void launchNavigator(CloudPIBean c) {
		boolean isInitSuccess=BaiduNaviManager.getInstance().checkEngineStatus(this);
		System.out.println("-----------导航初始化"+isInitSuccess);
		// Navigation starts from the last fix, so at least one location must have arrived. Both
		// points use BD09LL, the same as the bd09ll fixes and the server coordinates.
		BNaviPoint startPoint = new BNaviPoint(myLocation.getLongitude(), myLocation.getLatitude(),  myLocation.getStreet(), BNaviPoint.CoordinateType.BD09LL);
		BNaviPoint endPoint = new BNaviPoint(c.longitude, c.latitude, c.homeAddress, BNaviPoint.CoordinateType.BD09LL);
			BaiduNaviManager.getInstance().launchNavigator(this,
					startPoint,                        // 起点（可指定坐标系）
					endPoint,                        // 终点
					2,              // 算路方式
					true,          // 真实导航
					1,             // 在离线策略
					new BaiduNaviManager.OnStartNavigationListener() { // 跳转监听
						@Override
						public void onJumpToNavigator(Bundle configParams) {
							Intent intent = new Intent(MainAct.this, BNavigatorActivity.class);
							intent.putExtras(configParams);
							startActivity(intent);
							overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
						}
						@Override
						public void onJumpToDownloader() {
						}
					});
	}
	protected void initBaiduNaviManager() {
		// Hands the engine the external storage root from getSdcardDir, which is null when storage
		// is not mounted. The key check only logs its result.
		BaiduNaviManager.getInstance().initEngine(this, getSdcardDir(), mNaviEngineInitListener, new LBSAuthManagerListener() {
			@Override
			public void onAuthResult(int status, String msg) {
				String str = null;
				if (0 == status) {
					str = "key校验成功!";
				} else {
					str = "key校验失败, " + msg;
				}
				System.out.println("---------" + str);
			}
		});
	}
	
	/**
	 * Marks the engine ready on success. Start and failure do nothing.
	 */
	private BNaviEngineManager.NaviEngineInitListener mNaviEngineInitListener = new BNaviEngineManager.NaviEngineInitListener() {
		public void engineInitSuccess() {
			mIsEngineInitSuccess = true;
		}
		public void engineInitStart() {
		}
		public void engineInitFail() {
		}
	};

	/**
	 * Logs both outcomes of key verification.
	 */
	private BNKeyVerifyListener mKeyVerifyListener = new BNKeyVerifyListener() {
		@Override
		public void onVerifySucc() {
			System.out.println("---------key校验成功");
		}
		@Override
		public void onVerifyFailed(int code, String msg) {
			System.out.println("---------key校验失败");
		}
	};
	
	/**
	 * Returns the external storage root only when its state is MEDIA_MOUNTED, otherwise null.
	 */
	private String getSdcardDir() {
		if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
			return Environment.getExternalStorageDirectory().toString();
		}
		return null;
	}
	
	/**
	 * Handles the two actions registered in onCreate, "permission check error" and "network
	 * error", by logging them.
	 */
	public class SDKReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String s = intent.getAction();
			Log.d("---------", "action: " + s);
			if (s.equals("permission check error")) {
				Log.d("---------", "action: key 验证出错! 请在 AndroidManifest.xml 文件中检查 key 设置");
			} else if (s.equals("network error")) {
				Log.d("---------", "---------网络出错");
			}
		}
	}
	
	/**
	 * Posts the fix's longitude and latitude as lng1 and lat1 strings under requestId 6. The reply
	 * fills cloudPIBeans and nearestOrderBean, then redraws markers.
	 */
	public void getAllOrders(BDLocation location) {
		String url = NetURL.SERVER_USRS1
				+ "jiKeKuaiFuController/"
				+ "getOrderByLatitudeAndLongitude.do";
		mJson = new JSONObject();
		// mJson gets the same coordinates, but only the body parameters below are sent.
		mJson.put("lng1", location.getLongitude());
		mJson.put("lat1", location.getLatitude());
		params = new RequestParams();
		params.requestId = 6;
		params.addBodyParameter("lng1", location.getLongitude()+"");
		params.addBodyParameter("lat1", location.getLatitude()+"");
		requestData(params, url);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    if(keyCode == KeyEvent.KEYCODE_BACK
	        && event.getAction() == KeyEvent.ACTION_DOWN) {

	        // Back must be pressed twice within 2000 ms to exit. A press at t shows the hint. A
	        // second one at t+1500 exits, but one at t+2500 only shows the hint again.
	        if((System.currentTimeMillis()-exitTime) > 2000){
	            Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
	            exitTime = System.currentTimeMillis();
	        } else {
	            TvClientApp.getIns().exit();
	        }
	        // Returning true stops the default back handling, so the activity never finishes on a
	        // single press.
	        return true;
	    }
	    return super.onKeyDown(keyCode, event);
	}
  
}
