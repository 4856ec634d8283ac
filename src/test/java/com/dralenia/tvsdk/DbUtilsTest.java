/*
 * Checks DbUtils against a Robolectric app's database: saving beans, finding them by id or by a
 * where clause, partial updates and deletes.
 */
package com.dralenia.tvsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import com.dralenia.tvsdk.db.sqlite.Selector;
import com.dralenia.tvsdk.db.sqlite.WhereBuilder;
import com.dralenia.tvzhikey.beans.OrderBean;
import com.dralenia.tvzhikey.beans.UserBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DbUtilsTest {
	private final DbUtils db = DbUtils.create(RuntimeEnvironment.getApplication());

	/**
	 * Saves a user with a fixed name and a score of 5; the later asserts rely on both values.
	 */
	private UserBean user(String id, String phone) throws Exception {
		UserBean u = new UserBean();
		u.id = id;
		u.phone = phone;
		u.name = "张三";
		u.score = 5;
		db.save(u);
		return u;
	}

	@Test
	public void findAndUpdateByIdOrWhere() throws Exception {
		UserBean u = user("7", "13800000007");
		user("8", "13800000008");
		UserBean found = db.findFirst(Selector.from(UserBean.class).where("phone", "=", "13800000008"));
		assertEquals("8", found.id);
		assertEquals(5, found.score);
		assertNull(db.findById(UserBean.class, "9"));
		u.name = "李四";
		u.score = 9;
		// Only the named column is written: the name changes and the score stays 5.
		db.update(u, "name");
		found = db.findById(UserBean.class, "7");
		assertEquals("李四", found.name);
		assertEquals(5, found.score);
		// Writes u's score of 9 into the row matched by phone, which is user 8; that row's name is
		// left alone.
		db.update(u, WhereBuilder.b("phone", "=", "13800000008"), "score");
		assertEquals(9, db.findById(UserBean.class, "8").score);
		assertEquals("张三", db.findById(UserBean.class, "8").name);
	}

	@Test
	public void deleteById() throws Exception {
		OrderBean a = new OrderBean(), b = new OrderBean();
		a.name = "甲";
		b.name = "乙";
		// The ids asserted below show that saveBindingId writes a generated key back into each
		// bean.
		db.saveBindingId(a);
		db.saveBindingId(b);
		assertNotEquals(0, a.id);
		assertNotEquals(a.id, b.id);
		db.deleteById(OrderBean.class, a.id);
		assertNull(db.findById(OrderBean.class, a.id));
		assertEquals("乙", db.findById(OrderBean.class, b.id).name);
		UserBean u = user("7", "13800000007");
		db.delete(u);
		assertNull(db.findById(UserBean.class, "7"));
	}
}
