/*
 * An MDKException whose code and message are fixed to CLIENT_VERSION and EMSG_VERSION.
 */
package com.talvetra.gamesdk.exception;

import com.talvetra.gamesdk.util.MDKError;

/**
 * 客户端未安装或版本过低, 不支持游戏SDK
 */
public class MDKSupportException extends MDKException {

	private static final long serialVersionUID = 1L;

	public MDKSupportException() {
		super(MDKError.CLIENT_VERSION, MDKError.EMSG_VERSION);
	}
}
