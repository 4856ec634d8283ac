/*
 * Collects a new TV order from a form: name, phone, brand, size, address and a mount type chosen
 * in a radio group. onCreate runs initViews, initListeners and initParams in that order, and the
 * user id is read from the "user_login_state" preferences. On submit the name, phone and brand
 * must be non-empty. The fields are then copied into an OrderBean, which is saved through DbUtils
 * and passed to OrderItemAct before this screen closes. Nothing here talks to a server.
 */
package com.dralenia.tvzhikey.act;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dralenia.tvsdk.DbUtils;
import com.dralenia.tvsdk.utils.StringUtil;
import com.dralenia.tvzhikey.R;
import com.dralenia.tvzhikey.beans.OrderBean;

public class CNewOrderAct extends BaseActivity{

	private EditText user_name_edit,user_phone_edit,brand_edit,size_edit,address_edit;
	private RadioButton guashi_radio,zuoshi_radio;
	private RadioGroup type_rg;
	private Button submit_btn;
	
	/**
	 * tv_type starts as "0", the same code the guashi radio sets, so an order submitted without
	 * touching the group carries type "0".
	 */
	private String tv_type = "0",user_phone,user_name,userId,tv_brand,tv_size,address;
	
	private ImageView left_img_btn;
	private TextView middle_tittle;
	
	/**
	 * Created in initParams during onCreate, so it exists before any click reaches onClick.
	 */
	private DbUtils db = null;
	private SharedPreferences mySharedPreferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_create_new_order_layout);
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
		middle_tittle.setText(getResources().getString(R.string.new_order_tittle_str));
		
		user_name_edit = (EditText)findViewById(R.id.user_name_edit);
		user_phone_edit = (EditText)findViewById(R.id.user_phone_edit);
		brand_edit = (EditText)findViewById(R.id.brand_edit);
		size_edit = (EditText)findViewById(R.id.size_edit);
		address_edit = (EditText)findViewById(R.id.address_edit);
		guashi_radio = (RadioButton)findViewById(R.id.guashi_radio);
		zuoshi_radio = (RadioButton)findViewById(R.id.zuoshi_radio);
		type_rg = (RadioGroup)findViewById(R.id.type_rg);
		submit_btn = (Button)findViewById(R.id.submit_btn);
	}

	@Override
	protected void initListeners() {
		super.initListeners();
		
		left_img_btn.setOnClickListener(this);
		submit_btn.setOnClickListener(this);
		type_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.guashi_radio:
					tv_type = "0";
					break;
				case R.id.zuoshi_radio:
					tv_type = "1";
					break;
				// Any other id leaves the previously chosen type in place.
				default:
					break;
				}
			}
		});
	}

	@Override
	protected void initParams() {
		super.initParams();
		db = DbUtils.create(this);
		mySharedPreferences = getSharedPreferences("user_login_state", Activity.MODE_PRIVATE); 
		// Yields an empty string when no login has stored a user id, and the order is then built
		// with that empty userid.
		userId = mySharedPreferences.getString("user_id", "");
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.submit_btn:
			user_name = user_name_edit.getText().toString().trim();
			// Checks stop at the first empty field: its error is shown on that field and the
			// return skips everything after it.
			if(StringUtil.isEmpty(user_name))
			{
				user_name_edit.setError("用户名不能为空");
				return;
			}
			user_phone = user_phone_edit.getText().toString().trim();
			if(StringUtil.isEmpty(user_phone))
			{
				user_phone_edit.setError("电话号码输入不合法");
				return;
			}
			tv_brand = brand_edit.getText().toString().trim();
			if(StringUtil.isEmpty(tv_brand))
			{
				brand_edit.setError("请输入电视品牌");
				return;
			}
			// Size and address are not validated, so either may be empty.
			tv_size = size_edit.getText().toString().trim();
			address = address_edit.getText().toString().trim();
			
			try 
			{
				OrderBean orderBean = new OrderBean();
				orderBean.home_address = address;
				orderBean.brand = tv_brand;
				// The unit is appended to whatever was typed, for example "55" becomes "55寸" and
				// an empty size becomes just "寸".
				orderBean.size = tv_size+"寸";
				orderBean.order_type = tv_type;
				orderBean.name = user_name;
				orderBean.phone = user_phone;
				orderBean.userid = userId;
				// The source is fixed to 1 for orders created on this screen.
				orderBean.source = 1;
				
				// The order is saved before navigating. If saving or starting OrderItemAct throws,
				// the catch shows the failure toast and this screen stays open.
				db.saveBindingId(orderBean);
				startActivity(new Intent(this, OrderItemAct.class).putExtra("orderBean", orderBean));
				finish();
				Toast.makeText(this, "创建订单成功！", Toast.LENGTH_SHORT).show();
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(this, "创建订单失败！", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.left_img_btn:
			finish();
			overridePendingTransition(R.anim.slide_up_in, R.anim.slide_down_out);
			break;
		default:
			break;
		}
	}
}
