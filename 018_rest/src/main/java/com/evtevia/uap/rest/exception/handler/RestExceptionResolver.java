/*
 * Turns each exception it is given into a failed WrappedResult whose hint is the exception
 * message. The result is written straight into the response as JSON by the first configured
 * converter that can write a WrappedResult. Returning an empty ModelAndView tells Spring the
 * exception is handled and no view is rendered. Returning null lets the next resolver try.
 */
package com.evtevia.uap.rest.exception.handler;

import com.evtevia.uap.rest.support.WrappedResult;

import java.io.IOException;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.http.HttpOutputMessage;
import org.springframework.http.MediaType;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.server.ServletServerHttpResponse;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.handler.AbstractHandlerExceptionResolver;

/**
 * 把Rest请求中抛出的异常转换为失败的WrappedResult返回给前台
 */
public class RestExceptionResolver extends AbstractHandlerExceptionResolver {

	/**
	 * Must be set before the first exception is resolved. Its order decides which JSON-capable
	 * converter writes the result.
	 */
	private List<HttpMessageConverter<?>> messageConverters;

	public void setMessageConverters(List<HttpMessageConverter<?>> messageConverters) {
		this.messageConverters = messageConverters;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	protected ModelAndView doResolveException(HttpServletRequest request, HttpServletResponse response,
			Object handler, Exception ex) {
		// Logged before writing, so the stack trace is kept even when writing the result fails.
		logger.error(ex.getMessage(), ex);
		WrappedResult result = WrappedResult.failedWrappedResult(ex.getMessage());
		HttpOutputMessage outputMessage = new ServletServerHttpResponse(response);
		try {
			for (HttpMessageConverter converter : messageConverters) {
				if (converter.canWrite(WrappedResult.class, MediaType.APPLICATION_JSON)) {
					converter.write(result, MediaType.APPLICATION_JSON, outputMessage);
					return new ModelAndView();
				}
			}
		} catch (IOException e) {
			logger.error("Could not write the failed result", e);
		}
		// Reached when no converter can write JSON or when the write threw.
		return null;
	}
}
