package com.talvetra.gamesdk.trade;

import android.content.Context;
import android.content.Intent;

import com.talvetra.gamesdk.api.MDKMomo;

/**
 * 支付: 客户端的支付页面
 */
public class MDKTrade {

	/**
	 * The client's pay screen for productId; its result comes back to the caller's
	 * onActivityResult with trade_number and trade_sign.
	 */
	public Intent getPayIntent(String productId, String extraInfo, Context context) {
		Intent intent = new Intent("com.talvetra.momo.action.PAY");
		intent.setPackage("com.talvetra.momo");
		intent.putExtra("packagename", context.getPackageName());
		intent.putExtra("appid", MDKMomo.defaultMDKMomo().getAppid());
		intent.putExtra("token", MDKMomo.defaultMDKMomo().getToken());
		intent.putExtra("product_id", productId);
		intent.putExtra("extra_info", extraInfo);
		return intent;
	}
}
