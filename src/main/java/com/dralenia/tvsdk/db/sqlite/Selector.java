/*
 * Carries an entity class and at most one condition into DbUtils.findFirst; each where() call
 * replaces the previous one, and without one the condition stays null.
 */
package com.dralenia.tvsdk.db.sqlite;

/**
 * 查询：实体类及其条件
 */
public class Selector {

	private final Class<?> entityType;
	private WhereBuilder where;

	private Selector(Class<?> entityType) {
		this.entityType = entityType;
	}

	public static Selector from(Class<?> entityType) {
		return new Selector(entityType);
	}

	public Selector where(String columnName, String op, Object value) {
		where = WhereBuilder.b(columnName, op, value);
		return this;
	}

	public Class<?> getEntityType() {
		return entityType;
	}

	public WhereBuilder getWhere() {
		return where;
	}
}
