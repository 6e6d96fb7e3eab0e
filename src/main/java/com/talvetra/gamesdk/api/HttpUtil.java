/*
 * Sends GET and POST requests over HttpURLConnection and returns the whole response body as bytes.
 * Both go through openConnection, which sets 15-second connect and read timeouts, the SDK
 * User-Agent from AppConfig and any extra headers. Both then go through readResponse, which turns
 * any status other than 200 into an MDKException. A POST body is either url-encoded or built in
 * memory as multipart/form-data. Every connection is disconnected in a finally block, on success
 * or failure.
 */
package com.talvetra.gamesdk.api;

import com.talvetra.gamesdk.exception.MDKException;
import com.talvetra.gamesdk.util.MDKError;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * HTTP请求, 基于HttpURLConnection
 */
class HttpUtil {

	private static final int TIMEOUT = 15000;
	/**
	 * A fixed separator written before every part, and after the last part with a trailing "--".
	 */
	private static final String BOUNDARY = "----MDKFormBoundary7d4a6d158c9";

	/**
	 * POST: form fields url-encoded, or multipart/form-data when files are given.
	 */
	static byte[] post(String urlString, Map<String, String> parameters, FormFile[] files,
			Map<String, String> headers) throws IOException, MDKException {
		HttpURLConnection conn = openConnection(urlString, null, headers);
		try {
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			byte[] body;
			// A null or empty file array selects url-encoding; a single file switches the whole
			// request to multipart.
			if (files == null || files.length == 0) {
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				body = encodeParams(parameters).getBytes("UTF-8");
			} else {
				conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
				body = multipart(parameters, files);
			}
			// The full body, file bytes included, is built in memory before the output stream
			// opens.
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
			return readResponse(conn);
		} finally {
			conn.disconnect();
		}
	}

	static byte[] get(String urlString, Map<String, String> parameters, Map<String, String> headers)
			throws IOException, MDKException {
		HttpURLConnection conn = openConnection(urlString, parameters, headers);
		try {
			return readResponse(conn);
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * Opens the url with the parameters appended to its query and the headers set.
	 */
	static HttpURLConnection openConnection(String urlString, Map<String, String> parameters,
			Map<String, String> headers) throws IOException {
		if (parameters != null && !parameters.isEmpty()) {
			urlString += (urlString.indexOf('?') < 0 ? "?" : "&") + encodeParams(parameters);
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(urlString).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		// The User-Agent is set before the custom headers, so a User-Agent entry in headers
		// replaces it.
		conn.setRequestProperty("User-Agent", AppConfig.getInstance().getUserAgent());
		if (headers != null) {
			for (Map.Entry<String, String> h : headers.entrySet()) {
				conn.setRequestProperty(h.getKey(), h.getValue());
			}
		}
		return conn;
	}

	private static byte[] readResponse(HttpURLConnection conn) throws IOException, MDKException {
		int status = conn.getResponseCode();
		// Every status but 200 fails, other 2xx codes included, and the code goes into the
		// message, e.g. "... (404)".
		if (status != HttpURLConnection.HTTP_OK) {
			throw new MDKException(MDKError.CLIENT_HTTP_STATUSERROR, MDKError.EMSG_HTTP_STATUSERROR + " (" + status + ")");
		}
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		copy(in, out);
		in.close();
		return out.toByteArray();
	}

	private static String encodeParams(Map<String, String> parameters) {
		String query = "";
		if (parameters != null) {
			for (Map.Entry<String, String> p : parameters.entrySet()) {
				query = UrlUtil.appendParam(query, p.getKey(), p.getValue());
			}
		}
		// Drops the built string's first character, which is taken as a separator from
		// UrlUtil.appendParam; with no parameters the result is "".
		return query.length() > 0 ? query.substring(1) : query;
	}

	private static byte[] multipart(Map<String, String> parameters, FormFile[] files) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (parameters != null) {
			for (Map.Entry<String, String> p : parameters.entrySet()) {
				// Each text field becomes its own part: a boundary line, a Content-Disposition
				// with the field name, a blank line, then the value and CRLF.
				out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + p.getKey()
						+ "\"\r\n\r\n" + p.getValue() + "\r\n").getBytes("UTF-8"));
			}
		}
		// files is not null-checked here; post only calls this when the array has at least one
		// entry.
		for (FormFile f : files) {
			out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + f.parameterName
					+ "\"; filename=\"" + f.fileName + "\"\r\nContent-Type: " + f.contentType + "\r\n\r\n").getBytes("UTF-8"));
			InputStream in = new FileInputStream(f.file);
			copy(in, out);
			in.close();
			// The CRLF after the file bytes ends the part before the next boundary line.
			out.write("\r\n".getBytes("UTF-8"));
		}
		// The closing boundary carries the extra "--" that ends the multipart body.
		out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
		return out.toByteArray();
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		// Copies in 4096-byte chunks until read returns -1; the callers close the streams.
		byte[] buffer = new byte[4096];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
	}
}
