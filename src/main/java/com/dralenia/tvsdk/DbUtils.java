/*
 * Maps entity objects onto SQLite tables through reflection. Every data operation first resolves
 * its table with table() and lists its columns with fields(). Insert and update then copy field
 * values into ContentValues via put(), while first() fills a new instance from one cursor row.
 * Conditions are WhereBuilder objects, passed in, taken from a Selector, or built as id = value,
 * and reflection and SQLite failures all surface as DbException.
 */
package com.dralenia.tvsdk;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dralenia.tvsdk.db.sqlite.Selector;
import com.dralenia.tvsdk.db.sqlite.WhereBuilder;
import com.dralenia.tvsdk.exception.DbException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 应用的本地数据库。每个实体类一张表（表名即类名），列为其 String/int/long/double/boolean 公有字段，
 * 列 id 为主键：String 按原值保存，int/long 自增。值一律作为绑定参数。
 */
public class DbUtils {

	/**
	 * Shared instance; create() replaces it only when it is handed a different application
	 * context.
	 */
	private static DbUtils instance;

	private final Context context;
	private final SQLiteDatabase db;
	/**
	 * Classes whose CREATE TABLE has already run on this instance. IF NOT EXISTS leaves an
	 * existing table as it is, so a field added to a class later has no column: first() skips it,
	 * while insert and update fail with DbException.
	 */
	private final Set<Class<?>> tables = new HashSet<Class<?>>();

	private DbUtils(Context context) {
		this.context = context;
		db = context.openOrCreateDatabase("tvsdk.db", Context.MODE_PRIVATE, null);
	}

	/** 同一个应用共用一个数据库 */
	public static synchronized DbUtils create(Context context) {
		// The application context keeps the cached instance from holding an activity; the given
		// context is used only if it has none.
		Context app = context.getApplicationContext() == null ? context : context.getApplicationContext();
		if (instance == null || instance.context != app)
			instance = new DbUtils(app);
		return instance;
	}

	@SuppressWarnings("unchecked")
	public <T> T findFirst(Selector selector) throws DbException {
		// Without where() the condition is null, so the table's first row in SQLite's order is
		// returned; the cast to T is unchecked.
		return (T) first(selector.getEntityType(), selector.getWhere());
	}

	public <T> T findById(Class<T> entityType, Object idValue) throws DbException {
		return first(entityType, WhereBuilder.b("id", "=", idValue));
	}

	public void save(Object entity) throws DbException {
		insert(entity);
	}

	/** 保存，并把自增的 id 写回实体 */
	public void saveBindingId(Object entity) throws DbException {
		// The row is inserted before the id field is looked up, so an entity without a public id
		// is still saved when DbException is thrown.
		long rowId = insert(entity);
		try {
			Field id = entity.getClass().getField("id");
			// Example: an int id of 0 inserted as rowid 5 becomes 5; a String id is left alone.
			if (id.getType() == int.class)
				id.setInt(entity, (int) rowId);
			else if (id.getType() == long.class)
				id.setLong(entity, rowId);
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	/** 按 id 更新给出的列（不给则更新 id 以外的全部列） */
	public void update(Object entity, String... updateColumnNames) throws DbException {
		// If the current id matches no row, nothing changes and no error is raised.
		update(entity, WhereBuilder.b("id", "=", idOf(entity)), updateColumnNames);
	}

	public void update(Object entity, WhereBuilder whereBuilder, String... updateColumnNames) throws DbException {
		try {
			// Names that match no field are ignored; if no field is selected,
			// SQLiteDatabase.update rejects the empty ContentValues, which surfaces as
			// DbException.
			List<String> names = Arrays.asList(updateColumnNames);
			ContentValues values = new ContentValues();
			for (Field f : fields(entity.getClass()))
				if (names.isEmpty() ? !f.getName().equals("id") : names.contains(f.getName()))
					put(values, f.getName(), f.get(entity));
			db.update(table(entity.getClass()), values, whereBuilder.toSql(), whereBuilder.getArgs());
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	public void delete(Object entity) throws DbException {
		deleteById(entity.getClass(), idOf(entity));
	}

	public void deleteById(Class<?> entityType, Object idValue) throws DbException {
		try {
			WhereBuilder where = WhereBuilder.b("id", "=", idValue);
			db.delete(table(entityType), where.toSql(), where.getArgs());
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	private <T> T first(Class<T> type, WhereBuilder where) throws DbException {
		Cursor c = null;
		try {
			c = db.query(table(type), null, where == null ? null : where.toSql(),
					where == null ? null : where.getArgs(), null, null, null, "1");
			if (!c.moveToFirst())
				return null;
			// Needs an accessible no-argument constructor, or the reflection error becomes
			// DbException.
			T entity = type.newInstance();
			for (Field f : fields(type)) {
				int i = c.getColumnIndex(f.getName());
				// A missing column or a NULL value leaves the field as the constructor set it.
				if (i < 0 || c.isNull(i))
					continue;
				Class<?> t = f.getType();
				// fields() admits only five types, so the final else handles boolean, stored as 1
				// or 0.
				if (t == String.class)
					f.set(entity, c.getString(i));
				else if (t == int.class)
					f.setInt(entity, c.getInt(i));
				else if (t == long.class)
					f.setLong(entity, c.getLong(i));
				else if (t == double.class)
					f.setDouble(entity, c.getDouble(i));
				else
					f.setBoolean(entity, c.getInt(i) != 0);
			}
			return entity;
		} catch (Exception e) {
			throw new DbException(e);
		} finally {
			if (c != null)
				c.close();
		}
	}

	/** 插入全部列；数值 id 为 0 时不写，由数据库分配 */
	private long insert(Object entity) throws DbException {
		try {
			ContentValues values = new ContentValues();
			for (Field f : fields(entity.getClass())) {
				Object v = f.get(entity);
				// Example: long id 0 is omitted and assigned by SQLite; id 42 is inserted as 42.
				if (!(f.getName().equals("id") && v instanceof Number && ((Number) v).longValue() == 0))
					put(values, f.getName(), v);
			}
			return db.insertOrThrow(table(entity.getClass()), null, values);
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	private static Object idOf(Object entity) throws DbException {
		try {
			return entity.getClass().getField("id").get(entity);
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	/** 第一次用到某类时建表 */
	private String table(Class<?> type) {
		// Only the simple name is used, so same-named classes in different packages share one
		// table.
		String name = type.getSimpleName();
		if (!tables.contains(type)) {
			StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(name).append(" (");
			for (Field f : fields(type)) {
				Class<?> t = f.getType();
				// Example: long id, String name and boolean vip give (id INTEGER PRIMARY KEY
				// AUTOINCREMENT,name TEXT,vip INTEGER); a String id gets TEXT PRIMARY KEY.
				String sqlType = t == String.class ? "TEXT" : t == double.class ? "REAL" : "INTEGER";
				if (f.getName().equals("id"))
					sqlType += sqlType.equals("INTEGER") ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY";
				sql.append(f.getName()).append(' ').append(sqlType).append(',');
			}
			// Replaces the trailing comma; with no eligible field it replaces the opening
			// parenthesis instead, and execSQL throws.
			sql.setCharAt(sql.length() - 1, ')');
			db.execSQL(sql.toString());
			tables.add(type);
		}
		return name;
	}

	private static List<Field> fields(Class<?> type) {
		List<Field> list = new ArrayList<Field>();
		// Public fields, inherited ones included; static fields and other types such as Integer
		// are not columns.
		for (Field f : type.getFields()) {
			Class<?> t = f.getType();
			if (!Modifier.isStatic(f.getModifiers()) && (t == String.class || t == int.class
					|| t == long.class || t == double.class || t == boolean.class))
				list.add(f);
		}
		return list;
	}

	private static void put(ContentValues values, String key, Object v) {
		if (v == null)
			values.putNull(key);
		else if (v instanceof Integer)
			values.put(key, (Integer) v);
		else if (v instanceof Long)
			values.put(key, (Long) v);
		else if (v instanceof Double)
			values.put(key, (Double) v);
		else if (v instanceof Boolean)
			values.put(key, (Boolean) v);
		else
			values.put(key, v.toString());
	}
}
