/*
 * Answers every handler method marked VoidResponseBody with a successful WrappedResult holding an
 * empty string, whatever the method returned. It binds no arguments, since supportsParameter
 * returns false for every parameter.
 */
package com.evtevia.uap.rest.annotation.processors;

import com.evtevia.uap.rest.annotation.VoidResponseBody;
import com.evtevia.uap.rest.support.WrappedResult;

import java.util.List;

import org.springframework.core.MethodParameter;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.web.bind.support.WebDataBinderFactory;
import org.springframework.web.context.request.NativeWebRequest;
import org.springframework.web.method.support.ModelAndViewContainer;
import org.springframework.web.servlet.mvc.method.annotation.AbstractMessageConverterMethodProcessor;

public class VoidResponseBodyProcessor extends AbstractMessageConverterMethodProcessor {

	protected VoidResponseBodyProcessor(
			List<HttpMessageConverter<?>> messageConverters) {
		super(messageConverters);
	}

	@Override
	public Object resolveArgument(MethodParameter parameter,
			ModelAndViewContainer mavContainer, NativeWebRequest webRequest,
			WebDataBinderFactory binderFactory) throws Exception {
		// Spring calls this only for parameters that supportsParameter accepts, and it accepts
		// none.
		return null;
	}

	@Override
	public boolean supportsParameter(MethodParameter parameter) {
		return false;
	}

	@Override
	public void handleReturnValue(Object returnValue,
			MethodParameter returnType, ModelAndViewContainer mavContainer,
			NativeWebRequest webRequest) throws Exception {
		// The body is written here, so marking the request handled keeps Spring MVC from looking
		// for a view.
		mavContainer.setRequestHandled(true);
		// returnValue is never read, so null or any other value yields the same body.
		WrappedResult wrapedResult=WrappedResult.successWrapedResult("");
		writeWithMessageConverters(wrapedResult, returnType, webRequest);
	}

	@Override
	public boolean supportsReturnType(MethodParameter returnType) {
		return returnType.getMethodAnnotation(VoidResponseBody.class) != null;
	}

}
