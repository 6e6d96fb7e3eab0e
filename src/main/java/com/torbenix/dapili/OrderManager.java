/*
 * Keeps purchases awaiting confirmation in the "order" preferences file, keyed by payment number
 * with the sign as value. Entries stay until removeOrder, so each retryPendingOrder call replays
 * every stored order again through onBuySuccess.
 */
package com.torbenix.dapili;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Iterator;
import java.util.Map;

public class OrderManager 
{
	private SharedPreferences mOrderPref = null;
	
	public OrderManager(Context pContext) 
	{
		mOrderPref = pContext.getSharedPreferences("order", Context.MODE_PRIVATE);
	}
	public void addOrder(String payment_number, String sign)
	{
		SharedPreferences.Editor edit = mOrderPref.edit();
		edit.putString(payment_number, sign);
		// commit writes synchronously, so the order is on disk before this returns.
		edit.commit();
	}
	public void removeOrder(String payment_number) 
	{
		SharedPreferences.Editor edit = mOrderPref.edit();
		edit.remove(payment_number);
		edit.commit();
	}
	public int hasPendingOrder()
	{
		Map<String, ?> all = mOrderPref.getAll();
		return (all.size() > 0)? 1 : 0;
	}
	public void retryPendingOrder()
	{
		Map<String,?> all = mOrderPref.getAll();
		Iterator<?> iter = all.entrySet().iterator();
		while (iter.hasNext()) 
		{
			@SuppressWarnings("unchecked")
			Map.Entry<String, ?> entry = (Map.Entry<String, ?>)iter.next();	
			// Values come from addOrder as strings, so toString returns the stored sign.
			MainActivity.mView.onBuySuccess(entry.getKey(), entry.getValue().toString());
		}
	}
}
