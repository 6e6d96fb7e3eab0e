/*
 * Checked exception that carries an int error code beside its message.
 */
package com.talvetra.gamesdk.exception;

import com.talvetra.gamesdk.util.MDKError;

/**
 * SDK错误, 带错误码
 */
public class MDKException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Only the cause-only constructor leaves this default in place; the other two overwrite it.
	 */
	private int errorCode = MDKError.CLIENT_UNKNOWN;

	public MDKException(int errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	public MDKException(int errorCode, String message, Throwable cause) {
		super(message, cause);
		this.errorCode = errorCode;
	}

	public MDKException(Throwable cause) {
		// A null cause gives the EMSG_UNKNOWN message instead of calling getMessage on null.
		super(cause == null ? MDKError.EMSG_UNKNOWN : cause.getMessage(), cause);
	}

	public int getErrorCode() {
		return errorCode;
	}
}
