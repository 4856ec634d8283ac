/*
 * Builds one SQL condition and its bound arguments for DbUtils.
 */
package com.dralenia.tvsdk.db.sqlite;

/**
 * 一个条件 "列 运算符 ?"，值总是作为绑定参数
 */
public class WhereBuilder {

	private final String sql;
	private final String[] args;

	private WhereBuilder(String sql, String[] args) {
		this.sql = sql;
		this.args = args;
	}

	public static WhereBuilder b(String columnName, String op, Object value) {
		// Null can't be bound: = becomes IS NULL and any other operator becomes IS NOT NULL, so
		// ("name", "!=", null) gives name IS NOT NULL.
		if (value == null)
			return new WhereBuilder(columnName + ("=".equals(op) ? " IS NULL" : " IS NOT NULL"), new String[0]);
		// Booleans become 1 or 0 to match how DbUtils stores them.
		String arg = value instanceof Boolean ? ((Boolean) value ? "1" : "0") : value.toString();
		return new WhereBuilder(columnName + " " + op + " ?", new String[] { arg });
	}

	public String toSql() {
		return sql;
	}

	public String[] getArgs() {
		return args;
	}
}
