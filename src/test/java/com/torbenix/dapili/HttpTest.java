/*
 * Tests the helper's browser and HTTP calls against a real HttpServer that each test starts on
 * loopback and stops afterwards. The server's one handler answers /missing with 404 and "no",
 * /file with 4096 zero bytes, and any other path by storing the request body as UTF-8 text in
 * posted and replying "answer " plus the path. Results that go to the engine are checked by
 * passing the expected call text to waitForEngine. Posted bodies are checked by polling posted or
 * by reading the value the helper returns.
 */
package com.torbenix.dapili;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.sun.net.httpserver.HttpServer;
import com.torbenix.dapili.momo.AndroidHelper;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpTest extends GameTestBase {

	private HttpServer http;
	private String base;
	/**
	 * Filled on the server's handler thread and read from the test thread, which is why the JSON
	 * post is checked by polling.
	 */
	private final List<String> posted = new ArrayList<String>();

	@Before
	public void startHttp() throws Exception {
		// Port 0 makes the system pick a free port, so base is built from the bound address only
		// after start.
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", ex -> {
			byte[] body = ex.getRequestBody().readAllBytes();
			String path = ex.getRequestURI().getPath();
			byte[] out;
			int status = 200;
			if (path.equals("/missing")) {
				status = 404;
				out = "no".getBytes();
			} else if (path.equals("/file")) {
				out = new byte[4096];
			} else {
				posted.add(new String(body, StandardCharsets.UTF_8));
				out = ("answer " + path).getBytes();
			}
			// The length given here must equal the bytes written, because it fixes the response's
			// Content-Length.
			ex.sendResponseHeaders(status, out.length);
			try (OutputStream os = ex.getResponseBody()) {
				os.write(out);
			}
		});
		http.start();
		base = "http://127.0.0.1:" + http.getAddress().getPort();
	}

	@After
	public void stopHttp() {
		http.stop(0);
	}

	@Test
	public void openUrlStartsTheBrowser() {
		AndroidHelper.openUrl("https://game.example/");
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("https://game.example/", intent.getDataString());
	}

	@Test
	public void getAnswersTheEngine() throws Exception {
		AndroidHelper.httpGet(1, base + "/news");
		waitForEngine("nativeOnHttpSuccess 1 answer /news");
	}

	@Test
	public void failedGetReachesOnHttpFail() throws Exception {
		AndroidHelper.httpGet(3, base + "/missing");
		waitForEngine("nativeOnHttpFail 3 404");
	}

	@Test
	public void downloadWritesTheFileWithProgress() throws Exception {
		File file = new File(activity.getFilesDir(), "pack.bin");
		AndroidHelper.httpDownload(2, base + "/file", file.getPath());
		// For a download the success callback is expected to carry status 200, not the body as a
		// GET's does.
		waitForEngine("nativeOnHttpSuccess 2 200");
		assertEquals(4096, Files.size(file.toPath()));
		assertTrue(engine().contains("nativeOnHttpProgress 2 1"));
	}

	@Test
	public void postsSendJsonAndBinary() throws Exception {
		AndroidHelper.httpPost(base + "/log", "{\"nick\":\"弹珠小明\"}");
		waitFor("json post", () -> posted.contains("{\"nick\":\"弹珠小明\"}"));
		// httpPostBinary returns the reply body directly, and its status is then read from
		// getHttpPostStatus.
		assertEquals("answer /save", AndroidHelper.httpPostBinary(base + "/save", new byte[] { 'a', 'b' }));
		assertEquals(200, AndroidHelper.getHttpPostStatus());
		assertTrue(posted.contains("ab"));
		// Nothing normally listens on loopback port 1, so the refused connection must give an
		// empty, non-null string.
		assertArrayEquals(new byte[0], AndroidHelper.httpPostBinary("http://127.0.0.1:1/", new byte[0]).getBytes());
	}
}
