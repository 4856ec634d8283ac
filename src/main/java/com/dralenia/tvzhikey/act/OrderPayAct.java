/*
 * Payment screen for one service order: it shows the order passed in under the "cpib" extra, sums
 * four fee fields into a payable total, and posts that total to a server endpoint chosen by the
 * selected pay option. onCreate wires views, then listeners, then params, because init() reads
 * both the views and curOrder. Each fee edit or radio change recomputes pay_sum through
 * showTotalPrice, and applyPay later sends pay_sum's text instead of recomputing it. A scan screen
 * started for result fills deviceId, which is posted as tvid. A non-empty reply for a scan-to-pay
 * option is drawn as a QR code in a dialog whose close button ends the activity.
 */
package com.dralenia.tvzhikey.act;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.dralenia.tvsdk.HttpUtils;
import com.dralenia.tvsdk.http.RequestParams;
import com.dralenia.tvsdk.utils.StringUtil;
import com.dralenia.tvzhikey.R;
import com.dralenia.tvzhikey.app.TvClientApp;
import com.dralenia.tvzhikey.beans.CloudPIBean;
import com.dralenia.tvzhikey.constant.BaiduMapConst;
import com.dralenia.tvzhikey.constant.NetURL;
import com.dralenia.tvzhikey.dialog.CustomToast;
import com.dralenia.tvzhikey.utils.DbcodeUtil;
import com.dralenia.tvzhikey.utils.ManagerCallBack;
import com.dralenia.tvzhikey.utils.MyHttpRequest;

import java.math.BigDecimal;

import org.json.JSONException;

/**
 * 支付窗口界面
 */
public class OrderPayAct extends BaseActivity implements DialogInterface.OnCancelListener {

	private ImageView left_img_btn;
	private TextView middle_tittle, tv_add, tv_name, tv_phone, tv_time;
	private EditText et_price;
	private EditText et_peijian;
	private EditText et_service;
	private EditText et_wuliu;
	private ImageButton btn_pay;
	private ImageView img;

	private SharedPreferences mySharedPreferences;
	private ImageView saomiao, pay_type_img;
	private RelativeLayout scan_layout;
	/**
	 * Holds "0", "1" or "2", as set in onClick from the checked radio button; applyPay receives it
	 * as a parameter that shadows this field.
	 */
	private String paytype = "0";// 支付类型
	private HttpUtils httpUtils = null;
	private RequestParams params = null;
	private JSONObject mJson = null;
	/**
	 * Stays empty until a scan result arrives in onActivityResult; applyPay posts it as tvid even
	 * while it is still empty.
	 */
	private String deviceId = "";
	private TextView device_id_tv;
	private String userid;
	private TextView pay_sum;
	private RadioGroup rg;
	private RadioButton select_wx, select_zfb, select_cash;
	private TextView text_infos_tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_order_pay);
		TvClientApp.getIns().addActivity(this);
		// Order matters: initParams calls init(), which writes into the views found by initViews
		// and calls showTotalPrice, which reads the radio buttons.
		initViews();
		initListeners();
		initParams();
	}

	protected void initViews() {
		middle_tittle = (TextView) findViewById(R.id.middle_tittle);
		saomiao = (ImageView) findViewById(R.id.saomiao);
		device_id_tv = (TextView) findViewById(R.id.device_id_tv);
		middle_tittle.setText(getResources().getString(
				R.string.on_doing_order_detail));
		rg = (RadioGroup) findViewById(R.id.pay_way_rg);
		img = (ImageView) findViewById(R.id.img);
		select_wx = (RadioButton) findViewById(R.id.select_wx);
		select_zfb = (RadioButton) findViewById(R.id.select_zfb);
		select_cash = (RadioButton) findViewById(R.id.select_cash);
		et_price = (EditText) findViewById(R.id.et_price);
		et_peijian = (EditText) findViewById(R.id.et_price_peijian);
		et_service = (EditText) findViewById(R.id.et_price_service);
		et_wuliu = (EditText) findViewById(R.id.et_price_translate);
		left_img_btn = (ImageView) findViewById(R.id.left_img_btn);
		left_img_btn.setVisibility(View.VISIBLE);
		left_img_btn.setBackgroundResource(R.drawable.back_btn_click);
		btn_pay = (ImageButton) findViewById(R.id.btn_submit_order);
		tv_add = (TextView) findViewById(R.id.pay_text_add);
		tv_name = (TextView) findViewById(R.id.pay_text_name);
		tv_phone = (TextView) findViewById(R.id.pay_text_user_phone);
		tv_time = (TextView) findViewById(R.id.pay_text_order_time);
		pay_sum = (TextView) findViewById(R.id.pay_sum);
		scan_layout = (RelativeLayout) findViewById(R.id.scan_layout);

		super.initViews();
	}

	protected void initListeners() {
		left_img_btn.setOnClickListener(this);
		saomiao.setOnClickListener(this);
		btn_pay.setOnClickListener(this);
		scan_layout.setOnClickListener(this);

		// All four fee fields share one watcher, so any edit recomputes the whole total.
		et_price.addTextChangedListener(textWatcher);
		et_peijian.addTextChangedListener(textWatcher);
		et_wuliu.addTextChangedListener(textWatcher);
		et_service.addTextChangedListener(textWatcher);
		// Switching pay option also recomputes, because the scan-to-pay options subtract 20 from
		// the total and cash does not.
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				showTotalPrice();
			}
		});
	}

	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		// Only this callback acts, so the total is recalculated once per completed edit.
		@Override
		public void afterTextChanged(Editable s) {
			showTotalPrice();
		}
	};
	/**
	 * Set from the intent in initParams; init, applyPay and finishOrder all dereference it without
	 * a null check.
	 */
	private CloudPIBean curOrder = null;

	protected void initParams() {
		httpUtils = new HttpUtils();
		mySharedPreferences = getSharedPreferences("user_login_state",
				MODE_PRIVATE);
		userid = mySharedPreferences.getString("user_id", "");
		// Needs intent extras carrying a "cpib" entry; getExtras() returning null would throw
		// here.
		curOrder = (CloudPIBean) getIntent().getExtras().getSerializable("cpib");
		init();
		super.initParams();
	}

	/**
	 * 初始化赋值
	 */
	protected void init() {
		// orderType is turned into a string, so only "0" picks the TV image and any other value
		// gets the broadband image.
		String type = curOrder.orderType+"";
		if ("0".equals(type)) {
			img.setImageResource(R.drawable.ui03_tv);
		} else {
			img.setImageResource(R.drawable.ui03_broadband);
		}

		// Concatenating with "" hands setText a String for any field type; a null field shows as
		// "null".
		tv_add.setText(curOrder.homeAddress + "");
		tv_name.setText(curOrder.name + "");
		tv_phone.setText(curOrder.phone + "");
		tv_time.setText(curOrder.orderTime + "");
		// The fee fields are still empty here, so the first total is 0.0, which is shown only if a
		// pay option is already checked.
		showTotalPrice();
	}

	private void applyPay(final String paytype) {
		// Reading with + "" yields "" for an empty field, which StringUtil.isEmpty catches below;
		// only the installation and parts fees are required.
		String price = et_price.getText() + "";
		String peijian = et_peijian.getText() + "";
		String service = et_service.getText() + "";
		String wuliu = et_wuliu.getText() + "";
		String url = "";
		if (StringUtil.isEmpty(price)) {
			CustomToast.show("请输入安装费用", Toast.LENGTH_LONG);
			return;
		}
		if (StringUtil.isEmpty(peijian)) {
			CustomToast.show("请输入配件费用", Toast.LENGTH_LONG);
			return;
		}
		// Each pay type picks its own endpoint under the same server base; onClick only ever
		// passes these three types.
		if ("0".equals(paytype)) {
			url = NetURL.SERVER_USRS1 + "jiKeKuaiFuController/wxPay.do";
		} else if ("1".equals(paytype)) {
			url = NetURL.SERVER_USRS1 + "jiKeKuaiFuController/aliPay.do";
		} else if ("2".equals(paytype)) {
			url = NetURL.SERVER_USRS1 + "jiKeKuaiFuController/cashPay.do";
		}
		// The amount posted is the displayed total, already reduced for scan-to-pay, so it
		// reflects the last run of showTotalPrice.
		String totalFee = pay_sum.getText().toString().trim();
		String id = curOrder.uid + "";
		params = new RequestParams();
		params.requestId = 1;
		params.addBodyParameter("uid", id);
		params.addBodyParameter("totalfee", totalFee);
		params.addBodyParameter("tvid", deviceId);

		// The progress dialog is removed in both callbacks.
		showProgressDialog(this);
		MyHttpRequest.sendPost(params, url, new ManagerCallBack<String>() {
			@Override
			public void onSuccess(String returnContent) {
				super.onSuccess(returnContent);

				removeProgressDialog();
				// An empty reply is treated as an already-paid order and closes the screen; for
				// cash any non-empty reply also closes it, while for scan-to-pay the reply text
				// becomes the QR code content.
				if ("".equals(returnContent)) {
					CustomToast.show("该订单已支付", Toast.LENGTH_LONG);
					finish();
				} else {
					if (paytype.equals("2")) {
						finish();
					} else {
						showConfimDig(returnContent, paytype);
					}
				}
			}

			@Override
			public void onFailure(String msg) {
				super.onFailure(msg);
				removeProgressDialog();
				CustomToast.show("二维码生成失败", Toast.LENGTH_LONG);
				System.out.println("------" + msg);
			}
		});
	}

	@Override
	public void onCancel(DialogInterface dialog) {

	}

	/** 设置订单状态 */
	protected void finishOrder(String state) {
		// The progress dialog opens only if none is showing and the state is not "4", so a call
		// with "4" updates without a dialog.
		if (!isProgressShowing() && !"4".equals(state)) {
			showProgressDialog(this);
		}
		String id = curOrder.id + "";
		// If id comes from a floating value, its string may be in scientific notation, e.g.
		// 1.2345678901E10; toPlainString gives 12345678901. A non-numeric id makes the constructor
		// throw NumberFormatException.
		BigDecimal bd = new BigDecimal(id);
		id = bd.toPlainString();
		params = new RequestParams();
		params.addBodyParameter(NetURL.ACTION, BaiduMapConst.GET_ORDER);
		params.addBodyParameter(BaiduMapConst.BD_AK,
				BaiduMapConst.SERVICE_API_KEY);
		params.addBodyParameter(BaiduMapConst.BD_GEOTABLE_ID_KEY,
				BaiduMapConst.GEOTABLE_ID + "");
		params.addBodyParameter("id", id);
		params.addBodyParameter("order_state", state);
		params.addBodyParameter("engineer_id", userid);
		params.addBodyParameter("coord_type", "3");
		MyHttpRequest.sendPostBaidu(params, BaiduMapConst.BD_UPDATE,
				new ManagerCallBack<String>() {
					@Override
					public void onSuccess(String returnContent) {
						removeProgressDialog();

						// status stays empty when the reply is not JSON or lacks "status", which
						// falls through to the failure log; only "0" is logged as success.
						String status = "";
						try {
							org.json.JSONObject json = new org.json.JSONObject(returnContent);
							status = json.getString("status");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if ("0".equals(status)) {
							Log.i("---------", "订单状态修改成功");
						} else {
							Log.i("---------", "订单状态修改为完成失败");
						}
						super.onSuccess(returnContent);
					}

					@Override
					public void onFailure(String msg) {
						removeProgressDialog();
						super.onFailure(msg);
					}
				});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.scan_layout:
			Intent in = new Intent(OrderPayAct.this, MipcaActivityCaptureAct.class);
			startActivityForResult(in, 1);
			break;
		case R.id.btn_submit_order:
			// Cash is the fallback: when neither scan option is checked, even if no radio is
			// checked at all, paytype becomes "2".
			if (select_wx.isChecked()) {
				paytype = "0";
			} else if (select_zfb.isChecked()) {
				paytype = "1";
			} else {
				paytype = "2";
			}
			applyPay(paytype);
			break;
		case R.id.left_img_btn:
			finish();
			overridePendingTransition(R.anim.slide_up_in, R.anim.slide_down_out);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 处理扫描结果（在界面上显示）
		if (requestCode == 1) {
			if (data != null) {
				try {
					String result = data.getStringExtra("result");
					if (StringUtil.isNotEmpty(result)) {
						// Once an id is read, the scan icon is hidden; scanning again through
						// scan_layout replaces deviceId.
						deviceId = result;
						device_id_tv.setText(deviceId);
						saomiao.setVisibility(View.GONE);
					} else {
						Toast.makeText(this, "扫描失败！", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					Toast.makeText(this, "扫描失败！", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 显示扫码支付的二维码对话框
	 */
	public void showConfimDig(String text, final String paytype) {
		final AlertDialog dlg = new AlertDialog.Builder(OrderPayAct.this)
				.create();
		dlg.show();
		dlg.setCanceledOnTouchOutside(false);
		Window window = dlg.getWindow();
		// The window content is set after show(), replacing the default alert layout with the
		// custom QR layout.
		window.setContentView(R.layout.alert_dialog_version);
		ImageView img_code = (ImageView) window.findViewById(R.id.img_db_code);
		ImageView img_cancel = (ImageView) window.findViewById(R.id.close_img);
		ImageView pay_type_img = (ImageView) window
				.findViewById(R.id.pay_type_img);
		TextView tv = (TextView) window.findViewById(R.id.text_infos_tv);
		// Only "0" and "1" set the text and icon; applyPay never opens this dialog for cash.
		if (paytype.equals("0")) {
			tv.setText("请使用微信扫码完成支付");
			pay_type_img.setImageResource(R.drawable.ui08_wechat);
		} else if (paytype.equals("1")) {
			tv.setText("请使用支付宝扫码完成支付");
			pay_type_img.setImageResource(R.drawable.ui08_alipay);
		}

		// The server reply text is encoded into the bitmap shown for scanning.
		Bitmap bitmap = DbcodeUtil.createImage(text);
		img_code.setImageBitmap(bitmap);
		img_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closing through the icon also ends the payment screen.
				dlg.dismiss();
				finish();
			}
		});
	}

	protected void showTotalPrice() {
		double price = getPirce(et_price);
		double peijian = getPirce(et_peijian);
		double service = getPirce(et_service);
		double wuliu = getPirce(et_wuliu);
		double total = (price + peijian + service + wuliu);
		// Rounds to two decimals: 12.346 * 100 is 1234.6, Math.round gives 1235, and dividing by
		// 100 gives 12.35.
		total = Math.round(total * 100) / (double) 100;
		if (select_wx.isChecked() || select_zfb.isChecked()) {
			// Scan-to-pay totals above 20 have 20 subtracted, so 35.5 shows 15.5. Totals from 0 to
			// 20 show unchanged. A negative total, or no checked option, leaves pay_sum as it was.
			if (total > 20) {
				double discounted = Math.round((total - 20d) * 100) / (double) 100;
				pay_sum.setText(String.valueOf(discounted) + "");
			} else if (total <= 20 && total >= 0) {
				pay_sum.setText(String.valueOf(total) + "");
			}
		} else if (select_cash.isChecked()) {
			pay_sum.setText(String.valueOf(total) + "");
		}
	}

	/**
	 * Parsing goes through Float, so the value has float precision before widening: "0.1" becomes
	 * 0.10000000149011612, which the two-decimal rounding in showTotalPrice hides for small
	 * amounts. Unparsable text counts as 0 without any message.
	 */
	protected double getPirce(EditText e) {
		String text = e.getText() + "";
		double money = 0d;
		if ("".equals(text)) {
			money = 0.0;
		} else {
			try {
				money = Float.parseFloat(text);
			} catch (Exception ex) {
			}
		}
		return money;
	}
}
