/*
 * Serves a prebuilt gzip-compressed script bundle from the classpath with a gzip content encoding,
 * so the browser inflates it itself. A conditional GET gets 304 when its If-Modified-Since value,
 * in whole seconds, equals the value held in the caller's existing session. The first such header
 * seen in a session is stored there, so that request matches at once. Otherwise the bundle is
 * copied out in 2 KB blocks under a new Last-Modified stamp.
 */
package com.evtevia.uap.mxframework.handlers;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.servlet.ServletException;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.springframework.stereotype.Component;

/**
 * 使用 GZIP 压缩传输筒化的Javascript文件.
 * 
 */
@Component
@WebServlet(name="webGzipTransferHandler",urlPatterns = "/mx/servlets/mxframework")
public class WebGzipTransferHandler extends HttpServlet {

	private static final long serialVersionUID = 1L;

	protected void doGet(HttpServletRequest request, HttpServletResponse response)
		throws ServletException, IOException {
		
		// If-Modified-Since
		String cacheHeader = request.getHeader("If-Modified-Since");
		if (cacheHeader != null) {
			// 获取当前HttpSession
			HttpSession session = request.getSession(false);
			// Stays 0 when the header cannot be parsed, so an unreadable header is stored and
			// compared as 0 seconds.
			long modifiedSince = 0;
			if (cacheHeader != null) {
				// 去除非日期文本
				if (cacheHeader.indexOf(";") != -1) {
					// Keeps only the text before the first semicolon, e.g. "X; length=9" becomes
					// "X" after trimming.
					cacheHeader = cacheHeader.substring(0, cacheHeader
						.indexOf(";"));
					cacheHeader = cacheHeader.replace(";", "");
					cacheHeader = cacheHeader.trim();
				}
				// The pattern follows the field order that Date.toString() writes into
				// Last-Modified below, so a browser echoing that value back can be parsed.
				SimpleDateFormat sdf = new SimpleDateFormat(
					"EEE MMM dd HH:mm:ss Z yyyy", Locale.ENGLISH);
				try {
					modifiedSince = sdf.parse(cacheHeader).getTime();
				} catch (ParseException e) {
					e.printStackTrace();
				}
				// 尝试存储过期时间
				if (session != null
					&& session.getAttribute("MX_ETAG") == null) {
					// Stored in seconds with milliseconds dropped, e.g. 1700000123456 ms becomes
					// 1700000123.
					session.setAttribute("MX_ETAG", modifiedSince / 1000);
				}
			}
			// session 已经存储过期时间
			if (session != null
				&& session.getAttribute("MX_ETAG") != null
				&& Long.valueOf(session.getAttribute("MX_ETAG").toString()) == modifiedSince / 1000) {
				response.setStatus(HttpServletResponse.SC_NOT_MODIFIED);
				return;
			} 
		}
		response.setContentType("application/x-javascript");
		response.setHeader("content-encoding", "gzip");
		// The stamp is the current time, so each full response advertises a new value.
		response.setHeader("Last-Modified", new Date(System.currentTimeMillis())
			.toString());

		InputStream in = null;
		try {
			in = WebGzipTransferHandler.class.getClassLoader().getResourceAsStream("META-INF/resources/mx/scripts/framework.gz");
			DataInputStream dins = new DataInputStream(in);
			OutputStream stream = response.getOutputStream();
			int i = 0;
			byte[] buff = new byte[2048];
			// read returns -1 at end of stream; only the first i bytes of buff are written on each
			// pass because the last block is usually short.
			while ((i = dins.read(buff)) != -1) {
				stream.write(buff, 0, i);
			}
			stream.flush();
			stream.close();
			stream = null;
			dins.close();
			dins = null;
		} catch (IOException e) {
			e.printStackTrace();
			response.setStatus(HttpServletResponse.SC_NOT_FOUND);
		} finally {
			if (in != null) {
				in.close();
				in = null;
			}
		}
	}


}
