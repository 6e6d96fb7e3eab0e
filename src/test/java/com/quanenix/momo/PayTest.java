/*
 * Robolectric tests of payment results and quick-login binding, run with the client at version 77
 * installed before each test. The pay helper starts a purchase of "gold_100", checks that the PAY
 * intent was launched, and feeds the given result code and data back as that activity's result.
 * Each check then waits for the engine line the result should produce.
 */
package com.quanenix.momo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.torbenix.dapili.GameTestBase;
import com.torbenix.dapili.momo.AndroidHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PayTest extends GameTestBase {

	@Before
	public void clientInstalled() {
		installClient(77);
	}

	private void pay(int resultCode, Intent data) throws Exception {
		AndroidHelper.buy("gold_100", "server1");
		Intent pay = waitForStarted();
		assertEquals("com.talvetra.momo.action.PAY", pay.getAction());
		assertEquals("gold_100", pay.getStringExtra("product_id"));
		// Delivers the result as if the client's pay screen had returned it to the game activity.
		shadowOf(activity).receiveResult(pay, resultCode, data);
	}

	@Test
	public void eachPayResultReachesTheEngine() throws Exception {
		// Result codes cover each branch: 30210 with trade_number and trade_sign is a success, and
		// a cancel gives "user cancel". 40213 means web pay, 30213 passes its emsg through, and
		// 30215 falls back to a generic failure text.
		pay(30210, new Intent().putExtra("trade_number", "T2").putExtra("trade_sign", "S2"));
		waitForEngine("nativeOnBuySuccess T2 S2");
		// A successful pay leaves exactly one pending order.
		assertEquals(1, AndroidHelper.hasPendingOrder());
		pay(Activity.RESULT_CANCELED, null);
		waitForEngine("nativeOnBuyFail user cancel");
		pay(40213, null);
		waitForEngine("nativeOnWebPay");
		pay(30213, new Intent().putExtra("emsg", "余额不足"));
		waitForEngine("nativeOnBuyFail 余额不足");
		pay(30215, null);
		waitForEngine("nativeOnBuyFail 支付失败");
	}

	@Test
	public void quickLoginUserBindsThroughTheClient() throws Exception {
		// A quick-login user, id 2001, binds by launching the client's BIND screen.
		loginWith(server.authorize("2001"));
		waitFor("login", () -> engine().stream().anyMatch(l -> l.startsWith("nativeOnLoginSuccess 2001")));
		AndroidHelper.momoBindQuickLogin();
		Intent bind = waitForStarted();
		assertEquals("com.talvetra.momo.action.BIND", bind.getAction());
		shadowOf(activity).receiveResult(bind, Activity.RESULT_OK, null);
		waitForEngine("nativeOnBindQuickLogin 1");
	}

	@Test
	public void normalUserCannotBind() throws Exception {
		loginWith("tok-alice");
		waitForEngine("nativeOnLoginSuccess 1001 v-tok-alice ");
		// A normal login gets 0 without any client screen being started.
		AndroidHelper.momoBindQuickLogin();
		waitForEngine("nativeOnBindQuickLogin 0");
	}
}
