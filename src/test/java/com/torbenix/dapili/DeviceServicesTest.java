/*
 * Checks the helper's device, locale, file, image, key-chain and purchase calls, each against a
 * fresh game started by the base class.
 */
package com.torbenix.dapili;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

import com.torbenix.dapili.momo.AndroidHelper;

import java.io.File;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeviceServicesTest extends GameTestBase {

	@Test
	public void deviceInfo() {
		// The device id is the model name, and 35 is the SDK level these tests run at.
		assertEquals(Build.MODEL, AndroidHelper.getDeviceID());
		assertEquals(35, AndroidHelper.getSDKVersion());
		assertEquals("35", AndroidHelper.getSystemVersion());
		assertEquals("game_appkey_demo", AndroidHelper.getMetaData("appkey"));
		assertNull(AndroidHelper.getMetaData("no_such_key"));
		// DeviceInfo gives the same id every time. The user id joins platform, model, level, that
		// id and the market with "|", then turns spaces into underscores.
		String device = new DeviceInfo(activity).getDeviceID();
		assertEquals(device, new DeviceInfo(activity).getDeviceID());
		assertEquals(("Android|" + Build.MODEL + "|35|" + device + "|demo_market").replace(' ', '_'), AndroidHelper.getUserID());
		assertEquals("1.0", AndroidHelper.getBundleVersion());
		assertFalse(AndroidHelper.isInstalledApp("com.talvetra.momo"));
		installClient(1);
		assertTrue(AndroidHelper.isInstalledApp("com.talvetra.momo"));
	}

	@Test
	public void defaultLanguageKeepsTheRegionOnlyForSimplifiedChinese() {
		// Only zh_CN keeps its region; zh_TW falls back to zh and en_US to en.
		Locale.setDefault(Locale.CHINA);
		assertEquals("zh_CN", AndroidHelper.getDefaultLanguage());
		Locale.setDefault(Locale.TAIWAN);
		assertEquals("zh", AndroidHelper.getDefaultLanguage());
		Locale.setDefault(Locale.US);
		assertEquals("en", AndroidHelper.getDefaultLanguage());
	}

	@Test
	public void files() {
		// getPath puts the name under the files dir, e.g. files/save.
		String dir = AndroidHelper.getPath("save", "mem");
		assertEquals(activity.getFilesDir().getPath() + "/save", dir);
		AndroidHelper.mkdir(dir);
		assertTrue(new File(dir).isDirectory());
		String file = dir + "/slot1.dat";
		assertFalse(AndroidHelper.fileExists(file));
		// readFile gives null for a missing file, and clearFile deletes the file.
		assertNull(AndroidHelper.readFile(file));
		AndroidHelper.writeFile(file, new byte[] { 1, 2, 3 });
		assertTrue(AndroidHelper.fileExists(file));
		assertArrayEquals(new byte[] { 1, 2, 3 }, AndroidHelper.readFile(file));
		AndroidHelper.clearFile(file);
		assertFalse(AndroidHelper.fileExists(file));
	}

	@Test
	public void images() {
		String file = AndroidHelper.getPath("shot.png", "mem");
		// The 4×4 RGBA buffer is 64 bytes, with every pixel red 255 and alpha 255. Read back at
		// 2×2, it gives 4 ints, the first being opaque red in ARGB, 0xffff0000.
		byte[] red = new byte[4 * 4 * 4];
		for (int i = 0; i < red.length; i += 4) {
			red[i] = (byte) 255;
			red[i + 3] = (byte) 255;
		}
		AndroidHelper.writeImage(file, red, 4, 4);
		int[] pixels = AndroidHelper.readImage(file, 2, 2);
		assertEquals(4, pixels.length);
		assertEquals(0xffff0000, pixels[0]);
		// A text image has 4 bytes per pixel, so its pixel array is width × height × 4 long.
		ImageData text = AndroidHelper.getTextImage("你好".getBytes(), 20, ImageSystem.FORMAT_RGBA8888);
		assertTrue(text.width > 0 && text.height > 0);
		assertEquals(text.width * text.height * 4, text.pixels.length);
	}

	@Test
	public void keyChain() {
		AndroidHelper.saveToKeyChain("game", "uid", "1001");
		assertEquals("1001", AndroidHelper.getFromKeyChain("game", "uid"));
		AndroidHelper.deleteKeyChain("game");
		// A key read from a deleted chain gives an empty string, not null.
		assertEquals("", AndroidHelper.getFromKeyChain("game", "uid"));
	}

	@Test
	public void paidOrderIsKeptRetriedAndFinished() throws Exception {
		assertEquals(0, AndroidHelper.hasPendingOrder());
		// Retry is called with no order pending, before any purchase.
		AndroidHelper.retryPendingOrder();
		AndroidHelper.buy("gold_100", "server1");
		Intent pay = waitForStarted();
		// A paid result carries a trade number and sign, which the engine gets as
		// nativeOnBuySuccess.
		shadowOf(activity).receiveResult(pay, Activity.RESULT_OK,
				new Intent().putExtra("trade_number", "T1").putExtra("trade_sign", "S1"));
		waitForEngine("nativeOnBuySuccess T1 S1");
		assertEquals(1, engine().size());
		// The order stays pending until finishBuy. Retrying sends the success line to the engine a
		// second time.
		assertEquals(1, AndroidHelper.hasPendingOrder());
		AndroidHelper.retryPendingOrder();
		waitFor("retry", () -> engine().size() == 2);
		AndroidHelper.finishBuy("T1");
		assertEquals(0, AndroidHelper.hasPendingOrder());
	}
}
