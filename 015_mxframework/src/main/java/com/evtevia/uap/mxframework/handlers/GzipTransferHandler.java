/*
 * Servlet that sends the precompressed framework.gz resource to the browser with a gzip content
 * encoding, so the client unpacks it. A GET carrying If-Modified-Since is first checked against a
 * seconds value kept in the session under MX_ETAG, and a match ends the request with 304 and no
 * body. Otherwise the response is marked as JavaScript, Last-Modified is set to the current time,
 * and the resource is copied in 2 KB chunks. If reading or writing fails, the answer is 404.
 */
package com.evtevia.uap.mxframework.handlers;

import com.evtevia.uap.mxframework.taglib.utils.configs.ClassLoaderUtils;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/*
 将经过Gzip压缩的框架脚本(framework.gz)输出给浏览器端，由客户端解压缩。
 */
public class GzipTransferHandler extends HttpServlet {

	private static final long serialVersionUID = 1L;
	private static byte[] _buffer = null;
	private static final Log log = LogFactory.getLog(GzipTransferHandler.class);
	/**
	 * Constructor of the object.
	 */
	public GzipTransferHandler() {
		super();
	}
	
	/**
	 * HttpHandle 文件输出流 
	 * @param request
	 * @param response
	 * @throws ServletException
	 * @throws IOException
	 */
	protected void doGet(HttpServletRequest request,HttpServletResponse response) 
		throws ServletException, IOException {

		// 首先判断Request请求头中的If-Modified-Since属性是否存在，
		// 如果存在则与session中的MX_ETAG时间戳比较，
		// 如果相等直接返回304，否则执行下面的操作。
		String ifModifySince = request.getHeader("If-Modified-Since");
		if (ifModifySince != null) {

			// Passing false keeps the check from creating a session; with no session the 304 path
			// is never taken.
			HttpSession session = request.getSession(false);

				// Stays 0 when the header cannot be parsed, so an unparsable header is compared as
				// second 0.
				long ifModifiedSinceMs = 0;

			if (ifModifySince != null) {

				// 如果包含;则删除掉
					if (ifModifySince.indexOf(";") != -1) {

					// Keeps the text before the first semicolon and trims it, so "X ; length=10"
					// becomes "X".
					ifModifySince = ifModifySince.substring(0, ifModifySince
							.indexOf(";"));

					ifModifySince = ifModifySince.replace(";", "");

					ifModifySince = ifModifySince.trim();
				}

				// The pattern matches the form of Date.toString(), which is what this servlet
				// writes into Last-Modified, so a header the browser echoes back parses. A new
				// formatter per request also avoids sharing a SimpleDateFormat across threads.
				SimpleDateFormat sdf = new SimpleDateFormat(
						"EEE MMM dd HH:mm:ss Z yyyy", Locale.ENGLISH);

				try {
					Date d = sdf.parse(ifModifySince);

						ifModifiedSinceMs = d.getTime();
				} catch (ParseException e) {

					log.debug("解析日期格式异常，待解析的值是：" + ifModifySince + "异常信息是："
							+ e.getMessage());
					e.printStackTrace();
				}

					// Session中保存的缓存时间格式为毫秒/1000，所以也需要转换
					if (session != null
						&& session.getAttribute("MX_ETAG") == null) {

						// Only the first value seen in a session is stored, and later requests are
						// compared against it; for example, 1234567 ms is stored as 1234.
						session.setAttribute("MX_ETAG", (ifModifiedSinceMs / 1000));
				}

			}
			if (session != null && session.getAttribute("MX_ETAG") != null) {

						long etagSeconds = Long.valueOf(
					session.getAttribute("MX_ETAG").toString()).longValue();

						// Both sides are whole seconds, so headers that differ only in
						// milliseconds still match.
						if (etagSeconds == (ifModifiedSinceMs / 1000)) {

					response.setStatus(HttpServletResponse.SC_NOT_MODIFIED);

					return;
				}

			}
		}

		// 预设返回类型
		response.setContentType("application/x-javascript");

		// 设置返回head中的压缩信息
		response.setHeader("content-encoding", "gzip");

		// 设置缓存时间
		response.setHeader("Last-Modified", new Date(System.currentTimeMillis())
				.toString());

		InputStream in = null;

		try {

			// 将要读取的Gzip文件放入输入流中
			in = ClassLoaderUtils.getResourceAsStream("mx/scripts/framework.gz");
			DataInputStream dins = new DataInputStream(in);

			// 获取输出流
			OutputStream op = response.getOutputStream();

			int count = 0;
			byte[] temp = new byte[1024 * 2];

			// 读取本地资源并逐步输出给客户端
			while ((count = dins.read(temp)) != -1) {
				op.write(temp, 0, count);
			}

			op.flush();
			op.close();
			op = null;

			dins.close();
			dins = null;

		} catch (IOException e) {

			if (log.isErrorEnabled()) {
				
				log.error("读取或输出 framework.gz 文件流时发生错误，请参考: " + e.getMessage(), e.getCause());
			}
			response.setStatus(javax.servlet.http.HttpServletResponse.SC_NOT_FOUND);
			return;

		} finally {

			if (in != null) {

				in.close();
				in = null;
			}

		}

	}
}
