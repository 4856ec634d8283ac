/*
 * Shows the details of an order passed in through the intent. The user can pick three fee values
 * from drop-down lists, tick two fixed-fee boxes, choose a pay mode and correct the phone number,
 * and submit then posts the order, the bill and an app list as one JSON form field. On a
 * successful reply, an order whose source is 1 is deleted from the local database, a toast is
 * shown and the screen closes. The three fee rows share one popup: nameList holds the list
 * currently shown and mTView the text view that receives the pick, so onItemClick relies on
 * showSpinWindow having run first. onCreate must call dealIntent before initParams, and initViews
 * before initListeners.
 */
package com.dralenia.tvzhikey.act;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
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
import com.dralenia.tvzhikey.app.TvClientApp;
import com.dralenia.tvzhikey.beans.ApplistBean;
import com.dralenia.tvzhikey.beans.BillBean;
import com.dralenia.tvzhikey.beans.OrderBean;
import com.dralenia.tvzhikey.beans.ResponseBean;
import com.dralenia.tvzhikey.constant.NetURL;
import com.dralenia.tvzhikey.dialog.CustomToast;
import com.dralenia.tvzhikey.widget.SpinerPopWindow;
import com.dralenia.tvzhikey.widget.adapter.AbstractSpinerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks from mSpinerPopWindow arrive in onItemClick, and onCancel removes the progress dialog when
 * a dialog reports it was cancelled.
 */
public class OrderItemAct extends BaseActivity implements AbstractSpinerAdapter.IOnItemSelectListener, DialogInterface.OnCancelListener {

    private TextView middle_tittle;
    private ImageView left_img_btn;
    private ImageView right_img_btn;
    private RelativeLayout zhijia_fei_sp;
    private RelativeLayout hdmi_fei_sp;
    private RelativeLayout yiji_fei_sp;
    private TextView zhijia_fei_value_tv;
    private TextView tv_name_tv;
    private TextView tv_mac_tv;
    private TextView tv_size_tv;
    private TextView hdmi_fei_value_tv;
    private TextView yiji_fei_value_tv;
    private TextView order_user_name_tv;
    private TextView order_user_phone_tv;
    private TextView address_tv;
    private TextView date_tv;
    private TextView tv_xinghao_tv;
    private Button submit_btn;
    private TextView order_state_tv;
    private ImageView order_state_img;
    /**
     * The fee text view that the next drop-down pick is written into; showSpinWindow sets it
     * before each showing.
     */
    private TextView mTView;
    /**
     * One popup serves all three fee rows; its entries are refilled from nameList before each
     * showing.
     */
    private SpinerPopWindow mSpinerPopWindow;
    /**
     * Holds the entries of whichever fee array was loaded last. onItemClick indexes into it, so it
     * must match the list the popup is showing.
     */
    private List<String> nameList = new ArrayList<String>();
    private ImageView clear_input_img;
    private EditText user_phone_edit;
    private DbUtils db = null;
    private OrderBean orderBean;
    private HttpUtils httpUtils = null;
    /**
     * The latest request; the success callback reads its requestId.
     */
    private RequestParams params = null;
    private  JSONObject mJson = null;
    private CheckBox service_fei_cb;
    private CheckBox opers_fei_cb;
    /**
     * The fee strings start at "0" and are overwritten from the screen on each submit that passes
     * the phone check.
     */
    private String zhijiaFei = "0";
    private String HDMIFei = "0";
    private String YiJiFei = "0";
    /**
     * ZJFWFei and SCZKFei take fixed amounts set in onClick rather than values from a drop-down.
     */
    private String ZJFWFei = "0";
    private String SCZKFei = "0";
    private String userPhone;
    private String mac;
    private String brand;
    private List<ApplistBean> appList;
    private RadioGroup pay_rg;
    private RadioButton select_cash;
    private RadioButton select_weixin;
    /**
     * 1 means select_cash and 0 means select_weixin. Because it starts at 0, an order submitted
     * without touching the radio group carries 0.
     */
    private int payMode = 0;
    private GridView tv_install_apk_gv;
    private SharedPreferences mySharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_order_item_layout);
        TvClientApp.getIns().addActivity(this);
        // dealIntent fills orderBean, which initParams then copies into the views, so this order
        // of calls matters.
        dealIntent();
        initViews();
        initListeners();
        initParams();
    }

    @Override
    protected void dealIntent() {
        super.dealIntent();
        try {
            // If the extra is missing or has the wrong type, orderBean stays null, the screen
            // keeps its layout texts and submit sends nothing.
            orderBean = (OrderBean) getIntent().getSerializableExtra("orderBean");
        }  catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        middle_tittle = (TextView) findViewById(R.id.middle_tittle);
        middle_tittle.setText(getResources().getString(R.string.order_detail_tittle_str));
        left_img_btn = (ImageView) findViewById(R.id.left_img_btn);
        left_img_btn.setVisibility(View.VISIBLE);
        left_img_btn.setImageResource(R.drawable.back_btn_click);
        right_img_btn = (ImageView) findViewById(R.id.right_img_btn);
        right_img_btn.setVisibility(View.INVISIBLE);
        zhijia_fei_sp = (RelativeLayout) findViewById(R.id.zhijia_fei_sp);
        hdmi_fei_sp = (RelativeLayout) findViewById(R.id.hdmi_fei_sp);
        yiji_fei_sp = (RelativeLayout) findViewById(R.id.yiji_fei_sp);
        zhijia_fei_value_tv = (TextView) findViewById(R.id.zhijia_fei_value_tv);
        hdmi_fei_value_tv = (TextView) findViewById(R.id.hdmi_fei_value_tv);
        yiji_fei_value_tv = (TextView) findViewById(R.id.yiji_fei_value_tv);
        clear_input_img = (ImageView) findViewById(R.id.clear_input_img);
        user_phone_edit = (EditText) findViewById(R.id.user_phone_edit);
        order_user_name_tv = (TextView) findViewById(R.id.order_user_name_tv);
        tv_name_tv = (TextView) findViewById(R.id.tv_name_tv);
        tv_size_tv = (TextView) findViewById(R.id.tv_size_tv);
        order_user_phone_tv = (TextView) findViewById(R.id.order_user_phone_tv);
        address_tv = (TextView) findViewById(R.id.address_tv);
        date_tv = (TextView) findViewById(R.id.date_tv);
        tv_xinghao_tv = (TextView) findViewById(R.id.tv_xinghao_tv);
        tv_mac_tv = (TextView) findViewById(R.id.tv_mac_tv);
        order_state_tv = (TextView) findViewById(R.id.order_state_tv);
        order_state_img = (ImageView) findViewById(R.id.order_state_img);
        submit_btn = (Button) findViewById(R.id.submit_btn);
        service_fei_cb = (CheckBox) findViewById(R.id.service_fei_cb);
        opers_fei_cb = (CheckBox) findViewById(R.id.opers_fei_cb);
        pay_rg = (RadioGroup) findViewById(R.id.pay_rg);
        select_cash = (RadioButton) findViewById(R.id.select_cash);
        select_weixin = (RadioButton) findViewById(R.id.select_weixin);

    }

    @Override
    protected void initListeners() {
        super.initListeners();
        left_img_btn.setOnClickListener(this);
        zhijia_fei_sp.setOnClickListener(this);
        hdmi_fei_sp.setOnClickListener(this);
        yiji_fei_sp.setOnClickListener(this);
        clear_input_img.setOnClickListener(this);
        submit_btn.setOnClickListener(this);
        // Only the two known radio ids change payMode; any other id leaves it as it was.
        pay_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.select_cash:
                        payMode = 1;
                        break;
                    case R.id.select_weixin:
                        payMode = 0;
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    protected void initParams() {
        super.initParams();
        // httpUtils and db are created here, so requestData and the delete after a successful
        // reply depend on initParams having run.
        httpUtils = new HttpUtils();
        db = DbUtils.create(this);
        // Each field is copied only when it is non-empty, so an empty field keeps the layout's
        // text. The phone goes into both the display and the edit box that submit reads.
        if (orderBean != null) {
            if (StringUtil.isNotEmpty(orderBean.name)) {
                order_user_name_tv.setText(orderBean.name);
            }
            if (StringUtil.isNotEmpty(orderBean.brand)) {
                tv_name_tv.setText(orderBean.brand);
            }
            if (StringUtil.isNotEmpty(orderBean.size)) {
                tv_size_tv.setText(orderBean.size);
            }
            if (StringUtil.isNotEmpty(orderBean.phone)) {
                order_user_phone_tv.setText(orderBean.phone);
                user_phone_edit.setText(orderBean.phone);
            }
            if (StringUtil.isNotEmpty(orderBean.home_address)) {
                address_tv.setText(orderBean.home_address);
            }
            if (StringUtil.isNotEmpty(orderBean.createdate)) {
                date_tv.setText(orderBean.createdate);
            }
            if (StringUtil.isNotEmpty(orderBean.version)) {
                tv_xinghao_tv.setText(orderBean.version);
            }
            if (StringUtil.isNotEmpty(orderBean.mac)) {
                tv_mac_tv.setText(orderBean.mac);
            }
            // "1" (CNewOrderAct's zuoshi_radio) selects the zuoshi state. Any other value, including
            // null, shows guashi.
            if ("1".equals(orderBean.order_type)) {
                order_state_img.setImageResource(R.drawable.zuoshi);
                order_state_tv.setText(getResources().getString(R.string.new_order_tv_type_zuoshi_str));
            } else {
                order_state_img.setImageResource(R.drawable.guashi);
                order_state_tv.setText(getResources().getString(R.string.new_order_tv_type_guashi_str));
            }
        }

        // The zhijia list is preloaded so the popup has data before any row is clicked; each row
        // click then reloads its own array.
        String[] names = getResources().getStringArray(R.array.zhijia_fei_array);
        for (int i=0;i< names.length;i++) {
            nameList.add(names[i]);
        }
        mSpinerPopWindow = new SpinerPopWindow(this);
        mSpinerPopWindow.refreshData(nameList, 0);
        mSpinerPopWindow.setItemListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.submit_btn:
                // The phone is taken from the edit box, not from orderBean, so the user's
                // correction is what gets sent. An empty or invalid number only sets an error on
                // the field.
                userPhone = user_phone_edit.getText().toString().trim();
                if (StringUtil.isEmpty(userPhone) || !ValidateUtils.validatePhone(userPhone)) {
                    user_phone_edit.setError("请输入正确的电话号码");
                } else if (orderBean != null) {
                    mac = tv_mac_tv.getText().toString().trim();
                    brand = tv_name_tv.getText().toString().trim();
                    // Each fee is whatever text its row shows: the layout's initial text or the
                    // last pick from the drop-down.
                    zhijiaFei = zhijia_fei_value_tv.getText().toString().trim();
                    HDMIFei = hdmi_fei_value_tv.getText().toString().trim();
                    YiJiFei = yiji_fei_value_tv.getText().toString().trim();
                    // If both boxes are ticked, zjservice is "60" and sczkfei is "100". If both
                    // are unticked, both are "0".
                    if(service_fei_cb.isChecked()) {
                        ZJFWFei = "60";
                    } else {
                        ZJFWFei = "0";
                    }
                    if(opers_fei_cb.isChecked()) {
                        SCZKFei = "100";
                    } else {
                        SCZKFei = "0";
                    }
                    BillBean billBean = new BillBean();
                    billBean.hmdi = HDMIFei;
                    billBean.hostphone = userPhone;
                    billBean.sczkfei = SCZKFei;
                    billBean.yiji = YiJiFei;
                    billBean.zhijia = zhijiaFei;
                    billBean.zjservice = ZJFWFei;

                    // payMode is written into orderBean so that it travels inside the "order" JSON
                    // object.
                    orderBean.paymodel = payMode;

                    // A new empty list is made on each submit, so applist is serialized as an
                    // empty array.
                    appList = new ArrayList<>();
                    // The body has two form fields, the action name and this JSON text. The JSON
                    // has the keys order, bill, applist and source, and source repeats
                    // orderBean.source.
                    mJson = new JSONObject();
                    mJson.put("order", orderBean);
                    mJson.put("bill", billBean);
                    mJson.put("applist", appList);
                    mJson.put("source", orderBean.source);

                    params = new RequestParams();
                    // requestId 1 is what onSuccess checks before treating the reply as a submit
                    // result.
                    params.requestId = 1;
                    params.addBodyParameter(NetURL.ACTION, NetURL.SUB_ORDER_ACTION);
                    params.addBodyParameter(NetURL.PARAM, mJson.toJSONString());

                    // The dialog is removed in onSuccess, in onFailure and in onCancel.
                    showProgressDialog(this);

                    // The order is posted to the first entry of NetURL.SERVER_USRS.
                    requestData(params, NetURL.SERVER_USRS[0]);
                }
                break;
            case R.id.clear_input_img:
                user_phone_edit.setText("");
                break;
            case R.id.zhijia_fei_sp:
                // Each fee row clears nameList and reloads it from its own array before showing
                // the popup, so a picked index refers to the list now on screen.
                nameList.clear();
                String[] zhijia = getResources().getStringArray(R.array.zhijia_fei_array);
                for (int i=0;i< zhijia.length;i++) {
                    nameList.add(zhijia[i]);
                }
                mSpinerPopWindow.refreshData(nameList, 0);
                showSpinWindow(v.getId());
                break;
            case R.id.hdmi_fei_sp:
                nameList.clear();
                String[] hdmi = getResources().getStringArray(R.array.hdmi_fei_array);
                for (int i=0;i< hdmi.length;i++) {
                    nameList.add(hdmi[i]);
                }
                mSpinerPopWindow.refreshData(nameList, 0);
                showSpinWindow(v.getId());
                break;
            case R.id.yiji_fei_sp:
                nameList.clear();
                String[] yiji = getResources().getStringArray(R.array.yiji_fei_array);
                for (int i=0;i< yiji.length;i++) {
                    nameList.add(yiji[i]);
                }
                mSpinerPopWindow.refreshData(nameList, 0);
                showSpinWindow(v.getId());
                break;
            case R.id.left_img_btn:
                // The slide transition is applied to the finish that was just requested.
                this.finish();
                this.overridePendingTransition(R.anim.slide_up_in, R.anim.slide_down_out);
                break;
        }
    }

    /**
     * Posts params to url with HttpUtils and handles the reply in the callback. An exception
     * thrown while starting the send is only printed.
     */
    public void requestData(final RequestParams params, String url) {
        try {
            httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
                @Override
                public void onStart() {

                }

                @Override
                public void onLoading(long total, long current, boolean isUploading) {
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    removeProgressDialog();
                    // The reply text is parsed into ResponseBean. If parsing gives null, no
                    // message is shown, though the dialog has already been removed.
                    ResponseBean responseBean = JSON.parseObject(responseInfo.result.toString(), ResponseBean.class);
                    if (responseBean != null) {
                        boolean success = responseBean.success;
                        if (success) {
                            // Only requestId 1 leads to the delete, the toast and finish; a
                            // successful reply with any other id does nothing more.
                            if (params.requestId == 1) {
                                // Orders with source 1 are removed from the local database once
                                // the server accepts them. If the delete throws, the error is
                                // printed and the screen still closes.
                                if(orderBean.source == 1) {
                                    try {
                                        db.delete(orderBean);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                CustomToast.show("订单提交成功！", Toast.LENGTH_SHORT);
                                OrderItemAct.this.finish();
                            }
                        } else {
                            // When success is false, a failure toast is shown and the screen stays
                            // open, so the user can submit again.
                            CustomToast.show("数据请求失败！", Toast.LENGTH_SHORT);
                        }
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    // On a network or HTTP failure, msg is logged under the tag "failed", the
                    // dialog is removed and a short error toast is shown, and the screen stays
                    // open.
                    Log.e("failed", msg);
                    removeProgressDialog();
                    Toast.makeText(OrderItemAct.this, "亲，出错了哦!", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Chooses the fee text view and its width for the clicked row, sizes the popup to match and
     * anchors it below that view. An unknown id leaves mTView as the zhijia view and the width at
     * 0.
     */
    private void showSpinWindow(int tvId) {
        int width = 0;
        mTView = zhijia_fei_value_tv;
        switch (tvId) {
            case R.id.zhijia_fei_sp:
                width = zhijia_fei_value_tv.getWidth();
                mTView = zhijia_fei_value_tv;
                break;
            case R.id.hdmi_fei_sp:
                width = hdmi_fei_value_tv.getWidth();
                mTView = hdmi_fei_value_tv;
                break;
            case R.id.yiji_fei_sp:
                width = yiji_fei_value_tv.getWidth();
                mTView = yiji_fei_value_tv;
                break;
            default:
                break;
        }
        mSpinerPopWindow.setWidth(width);
        mSpinerPopWindow.showAsDropDown(mTView);
    }

    @Override
    public void onItemClick(int pos) {
        // Writes the chosen entry into the view that the last showSpinWindow chose; pos indexes
        // nameList as loaded for that row.
        mTView.setText(nameList.get(pos));
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        removeProgressDialog();
    }
}
