/*
 * Sends form-encoded HTTP requests through HttpURLConnection and returns the response text in a
 * one-entry map. doPost writes the encoded parameters as the request body, and doGet appends them
 * to the URL. Both use encode for the parameters and read for the answer; read sends the request
 * by asking for the status code.
 */
package com.evtevia.uap.bpm.service;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 调用BPM服务的HTTP工具: 参数按表单编码(UTF-8)发送, 响应体放在结果的"returnStr"中
 */
public class CamundaServiceUtils {

	/**
	 * POST请求, 参数放在请求体中
	 */
	public static HashMap doPost(String url, Map params) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		OutputStream out = conn.getOutputStream();
		out.write(encode(params).getBytes("UTF-8"));
		out.close();
		return read(conn);
	}

	/**
	 * GET请求, 参数放在查询串中
	 */
	public static HashMap doGet(String url, Map params) throws IOException {
		String query = encode(params);
		HttpURLConnection conn = (HttpURLConnection) new URL(
				query.length() == 0 ? url : url + (url.indexOf('?') < 0 ? "?" : "&") + query).openConnection();
		return read(conn);
	}

	private static String encode(Map params) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (Iterator it = params.entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			// Entries with null values are dropped, key included: {a=1, b=null, c=x y} encodes as
			// a=1&c=x+y.
			if (e.getValue() == null) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode(String.valueOf(e.getKey()), "UTF-8")).append('=')
					.append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
		}
		return sb.toString();
	}

	// 服务返回错误状态时, 其响应体同样放在returnStr中
	private static HashMap read(HttpURLConnection conn) throws IOException {
		// A status of 400 or above reads the error stream instead, which can be null, hence the
		// check below.
		InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		if (in != null) {
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) != -1;) {
				body.write(buf, 0, n);
			}
			in.close();
		}
		HashMap retMap = new HashMap();
		retMap.put("returnStr", new String(body.toByteArray(), "UTF-8"));
		return retMap;
	}
}
