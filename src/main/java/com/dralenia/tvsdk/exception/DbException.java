/*
 * Checked wrapper that DbUtils throws, with the underlying failure as its cause.
 */
package com.dralenia.tvsdk.exception;

/**
 * 数据库操作失败
 */
public class DbException extends Exception {

	public DbException(Throwable cause) {
		super(cause);
	}
}
