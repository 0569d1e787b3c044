/*
 * Binds a handler parameter marked ItemRequestParam to the "itemType" text inside a JSON request
 * parameter whose name is the annotation's value.
 */
package com.evtevia.uap.rest.annotation.processors;

import com.evtevia.uap.rest.annotation.ItemRequestParam;
import com.evtevia.uap.rest.utils.JsonUtils;

import java.util.Arrays;

import org.codehaus.jackson.JsonNode;
import org.springframework.core.MethodParameter;
import org.springframework.web.bind.support.WebDataBinderFactory;
import org.springframework.web.context.request.NativeWebRequest;
import org.springframework.web.method.support.HandlerMethodArgumentResolver;
import org.springframework.web.method.support.ModelAndViewContainer;

public class ItemRequestParamArgumentResolver implements HandlerMethodArgumentResolver {

	@Override
	public Object resolveArgument(MethodParameter parameter,
			ModelAndViewContainer mavContainer, NativeWebRequest webRequest,
			WebDataBinderFactory binderFactory) throws Exception {
		String name = parameter.getParameterAnnotation(ItemRequestParam.class).value();
		String[] params = webRequest.getParameterValues(name);
		String param=null;
		if (params != null) {
			// One value is parsed as is; several are first joined into "[x, y]" form by
			// Arrays.toString.
			param=(params.length == 1? params[0] :Arrays.toString(params));
			JsonNode node=JsonUtils.getObjectMapper().readTree(param);
			// For {"itemType":"menu"} the argument is "menu"; a request without the parameter
			// binds null.
			String itemType=node.get("itemType").getTextValue();
			return itemType;
		}
		return null;
	}

	@Override
	public boolean supportsParameter(MethodParameter parameter) {
		// Only annotated parameters reach resolveArgument, which reads the annotation without a
		// null check.
		return parameter.getParameterAnnotation(ItemRequestParam.class) != null ;
	}
}
