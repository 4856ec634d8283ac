/*
 * Drives the new-order flow on Robolectric. The form screen saves an OrderBean locally and starts
 * OrderItemAct with it as the "orderBean" extra. The item screen then shows that order, submits it
 * to the test server and drops the local row. The tests read the started intent and the local
 * database to check what the form stored, including order_type from the type radio. openLocalOrder
 * skips the form by writing a source-1 order itself, and the submit and phone-check tests build on
 * it.
 */
package com.dralenia.tvzhikey.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.dralenia.tvsdk.DbUtils;
import com.dralenia.tvzhikey.AppTestBase;
import com.dralenia.tvzhikey.R;
import com.dralenia.tvzhikey.beans.OrderBean;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class NewOrderTest extends AppTestBase {
	/**
	 * PHONE_NO has 11 digits and starts with 1, unlike each number the phone check below refuses.
	 */
	private static final String NAME = "李女士", PHONE_NO = "13912345678";

	/** A source-1 order saved on this phone, as CNewOrderAct saves it. */
	private OrderItemAct openLocalOrder(String phone) throws Exception {
		OrderBean order = new OrderBean();
		order.name = NAME;
		order.phone = phone;
		order.userid = USER_ID;
		order.source = 1;
		// The row is written before the screen opens, so the submit test has a local row to see
		// removed after submission.
		DbUtils.create(app).saveBindingId(order);
		return open(OrderItemAct.class, new Intent(app, OrderItemAct.class).putExtra("orderBean", order));
	}

	@Test
	public void newOrderIsSavedAndOpened() throws Exception {
		signIn();
		click(open(MainAct.class).getWindow().getDecorView(), R.id.right_img_btn);
		CNewOrderAct form = next(CNewOrderAct.class);
		type(form, R.id.user_name_edit, NAME);
		type(form, R.id.user_phone_edit, PHONE_NO);
		type(form, R.id.brand_edit, "海信");
		type(form, R.id.size_edit, "55");
		type(form, R.id.address_edit, "成都市武侯区人民南路 1 号");
		click(form.getWindow().getDecorView(), R.id.zuoshi_radio);
		click(form.getWindow().getDecorView(), R.id.submit_btn);

		// peekNextStartedActivity reads the started intent without taking it off the queue, so
		// next(OrderItemAct.class) below can still open that screen.
		OrderBean sent = (OrderBean) shadowOf(app).peekNextStartedActivity().getSerializableExtra("orderBean");
		OrderBean saved = DbUtils.create(app).findById(OrderBean.class, sent.id);
		assertEquals(NAME, saved.name);
		// Ticking zuoshi_radio gives order_type "1"; the next test shows "0" when the type is left
		// as shown.
		assertEquals("1", saved.order_type);
		assertTrue(form.isFinishing());
		View item = next(OrderItemAct.class).getWindow().getDecorView();
		assertEquals(NAME, text(item, R.id.order_user_name_tv));
		assertEquals(PHONE_NO, text(item, R.id.user_phone_edit));
		assertEquals("海信", text(item, R.id.tv_name_tv));
		// The size is shown with 寸 appended: "55" becomes "55寸".
		assertEquals("55寸", text(item, R.id.tv_size_tv));
		assertEquals("成都市武侯区人民南路 1 号", text(item, R.id.address_tv));
		// order_state_tv shows the text of the order type here, not a state.
		assertEquals(app.getString(R.string.new_order_tv_type_zuoshi_str), text(item, R.id.order_state_tv));
	}

	@Test
	public void newOrderWithTypeLeftAsShownIsSavedAsGuashi() throws Exception {
		signIn();
		CNewOrderAct form = open(CNewOrderAct.class);
		type(form, R.id.user_name_edit, NAME);
		type(form, R.id.user_phone_edit, PHONE_NO);
		type(form, R.id.brand_edit, "海信");
		// Size and address are left empty, and the submit still starts the item screen with a
		// saved order.
		click(form.getWindow().getDecorView(), R.id.submit_btn);
		OrderBean sent = (OrderBean) shadowOf(app).peekNextStartedActivity().getSerializableExtra("orderBean");
		assertEquals("0", DbUtils.create(app).findById(OrderBean.class, sent.id).order_type);
	}

	@Test
	public void orderIsSubmittedWithItsBillAndPaidInCash() throws Exception {
		signIn();
		OrderItemAct item = openLocalOrder(PHONE_NO);
		OrderBean order = (OrderBean) item.getIntent().getSerializableExtra("orderBean");
		View root = item.getWindow().getDecorView();
		click(root, R.id.zhijia_fei_sp);
		ListView fees = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.spiner_list);
		// Position 2 is the third entry of the popup fee list, which the screen shows as "50".
		fees.performItemClick(null, 2, 2);
		assertEquals("50", text(root, R.id.zhijia_fei_value_tv));
		click(root, R.id.service_fei_cb);
		click(root, R.id.select_cash);
		click(root, R.id.submit_btn);
		awaitToast("订单提交成功！");

		JSONObject stored = server.order("DD2001");
		assertEquals(USER_ID, stored.getString("userid"));
		assertEquals("110", stored.getString("order_totalfee"));
		assertEquals("4", stored.getString("order_state"));
		// The local row is deleted once the server has the order.
		assertNull(DbUtils.create(app).findById(OrderBean.class, order.id));
		assertTrue(item.isFinishing());
	}

	@Test
	public void emptyOrInvalidPhoneIsRefusedWithoutRequest() throws Exception {
		signIn();
		OrderItemAct item = openLocalOrder(null);
		EditText phone = item.findViewById(R.id.user_phone_edit);
		// Empty input, ten digits, and eleven digits not starting with 1 are each refused.
		for (String number : new String[] { "", "1391234567", "23912345678" }) {
			phone.setText(number);
			// Clearing the error first means the assertion sees the error set by this click, not
			// one left from the previous number.
			phone.setError(null);
			click(item.getWindow().getDecorView(), R.id.submit_btn);
			assertEquals(number, "请输入正确的电话号码", String.valueOf(phone.getError()));
		}
		// Opened with no orderBean extra, a valid phone still sends nothing: no dialog appears and
		// the server has no DD2001.
		OrderItemAct none = open(OrderItemAct.class);
		type(none, R.id.user_phone_edit, PHONE_NO);
		click(none.getWindow().getDecorView(), R.id.submit_btn);
		assertNull(ShadowDialog.getLatestDialog());
		assertNull(server.order("DD2001"));
	}
}
