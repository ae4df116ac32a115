/*
 * Checked exception that wraps another exception and prints that exception's stack trace when it
 * is constructed.
 */
package com.raldeno.xiaozhi.network;

public class HttpException extends Exception {
	private static final long serialVersionUID = 1L;

	public HttpException(Exception e) {
		e.printStackTrace();
	}
}
