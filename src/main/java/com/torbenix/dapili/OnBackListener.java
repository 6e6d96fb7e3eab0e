/*
 * One-method callback that MainActivity implements by forwarding to its GL view.
 */
package com.torbenix.dapili;

/**
 * 返回键拦截接口.
 */
public interface OnBackListener {
	void onBackPress();
}
