/*
 * Servlet that builds one downloadable framework.js from the script components named in the
 * request's option parameters. Each component is loaded from the classpath under /mx/scripts/ and
 * minified with the YUI compressor. It is then scanned for $import("...") calls, whose targets are
 * compressed and emitted first, recursively, so dependencies come before the code that imports
 * them. A shared list of resource paths makes each script appear once, and the combined text is
 * sent as a UTF-8 attachment.
 */
package com.evtevia.uap.mxframework.mxbuilder;

import com.yahoo.platform.yui.compressor.JavaScriptCompressor;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.IOUtils;

public class MxBuilder extends HttpServlet {

	private static final long serialVersionUID = -3845536198774921044L;
	
	private String prefix = "/mx/scripts/";
	private String suffix = ".js";
	private String fileName = "framework.js";
	
	protected void doPost(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		
		StringBuffer output = new StringBuffer(); // 组件内容
		
		// Holds resource paths, not component names, so a component named directly and the same
		// one reached through $import dedupe against each other.
		List<String> haveCompressList = new ArrayList<String>(); // 已经压缩进output流中文件列表,压缩一次
		
		Options options = new Options();

		String[] option = req.getParameterValues("option"); // 压缩组件名称
		
		for (int i = 0; i < option.length; i++) {
			if(!haveCompressList.contains(prefix + option[i] + suffix)){
				haveCompressList.add(prefix + option[i] + suffix); // 添加初始压缩组件
				Writer compressed = compressJavaScript(prefix + option[i] + suffix, options);
				// Dependencies are appended before the component itself, which gives the output a
				// dependency-first order.
				compressImportJavaScript(haveCompressList, output, options, compressed.toString()); // 扫描压缩组件里的$import
				output.append(compressed.toString());
			}
		}
		download(req, resp, output.toString());
	}
	
	/**
	 * 依次压缩刚才组件内部的所有依赖文件
	 * @param haveCompressList
	 * @param output
	 * @param options
	 * @param content
	 */
	private void compressImportJavaScript(List<String> haveCompressList, StringBuffer output, Options options, String content){
		String importJS = "";
		// Matches only the exact form $import("name"); with double quotes and a trailing
		// semicolon; the lazy group stops at the first closing quote.
		Pattern pattern = Pattern.compile("\\$import\\(\"(.*?)\"\\);");
		Matcher matcher = pattern.matcher(content);
		while (matcher.find()) {
			// Example: mx.controls.Button becomes /mx/controls/Button, then
			// /mx/scripts/controls/Button plus .js; every occurrence of mx/ is rewritten, not only
			// the leading one.
			importJS = "/"+matcher.group(1).replaceAll("\\.", "/").replaceAll("mx/", "mx/scripts/")+suffix;
			if(!haveCompressList.contains(importJS)){
				// The path is recorded before recursing, which stops import cycles: a file that
				// imports its own importer finds that importer already listed.
				haveCompressList.add(importJS);
				Writer importedWriter = null;
				try {
					importedWriter = compressJavaScript(importJS, options);  //先把依赖文件压缩
					compressImportJavaScript(haveCompressList, output, options, importedWriter.toString());
				} catch (IOException e) {
					e.printStackTrace();
				}
				output.append(importedWriter.toString()); //紧接着添加这个依赖文件内容
			}
		}
	}
	
	/**
	 * 压缩一个js
	 * @param inputFilename
	 * @param options
	 * @throws IOException
	 */
	private Writer compressJavaScript(String inputFilename, Options options) throws IOException {
		Reader in = null;
		Writer out = null;
		try {
			in = new InputStreamReader(getClass().getResourceAsStream(inputFilename), options.charset);
			JavaScriptCompressor compressor = new JavaScriptCompressor(in, new YuiCompressorErrorReporter());
			// The reader is closed before compress is called, so the compressor must already hold
			// the input it read in its constructor.
			in.close();
			in = null;

			out = new StringWriter();
			compressor.compress(out, options.lineBreakPos, options.munge, options.verbose, 
					options.preserveAllSemiColons, options.disableOptimizations);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			IOUtils.closeQuietly(in);
			// Closing a StringWriter has no effect, so the returned writer still yields its text.
			IOUtils.closeQuietly(out);
		}
		
		return out;
	}

	/**
	 * mx走输出流返回前台
	 * 
	 * @param request
	 * @param response
	 * @param content
	 */
	private void download(HttpServletRequest request, HttpServletResponse response, String content) {
		BufferedOutputStream bos = null;
		// reset clears any status, headers and buffered body set earlier, so only the attachment
		// headers below go out.
		response.reset();
		response.addHeader("Content-Disposition", "attachment;filename=\"" + fileName + "\"");
		response.setContentType("application/x-download; charset=UTF-8");
		response.setCharacterEncoding("UTF-8");
		// Uses the same UTF-8 bytes as the body written below, so the declared length matches the
		// bytes sent.
		response.addHeader("Content-Length", "" + content.getBytes(StandardCharsets.UTF_8).length);
		response.setContentLength(content.getBytes(StandardCharsets.UTF_8).length);

		try {
			bos = new BufferedOutputStream(response.getOutputStream());
			byte[] buff = content.getBytes(StandardCharsets.UTF_8);

			bos.write(buff, 0, buff.length);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (null != bos) {
					bos.flush();
					bos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}
}
