/*
 * Binds a handler parameter marked QueryRequestParam to a RequestCondition by letting Jackson map
 * the JSON text of the named request parameter onto that class.
 */
package com.evtevia.uap.rest.annotation.processors;

import com.evtevia.uap.rest.annotation.QueryRequestParam;
import com.evtevia.uap.rest.support.RequestCondition;
import com.evtevia.uap.rest.utils.JsonUtils;

import java.util.Arrays;

import org.springframework.core.MethodParameter;
import org.springframework.web.bind.support.WebDataBinderFactory;
import org.springframework.web.context.request.NativeWebRequest;
import org.springframework.web.method.support.HandlerMethodArgumentResolver;
import org.springframework.web.method.support.ModelAndViewContainer;

public class QueryRequestParamArgumentResolver implements
		HandlerMethodArgumentResolver {

	@Override
	public boolean supportsParameter(MethodParameter parameter) {
		return parameter.getParameterAnnotation(QueryRequestParam.class) != null ;
	}

	@Override
	public Object resolveArgument(MethodParameter parameter,
			ModelAndViewContainer mavContainer, NativeWebRequest webRequest,
			WebDataBinderFactory binderFactory) throws Exception {
		String name = null;
		// supportsParameter accepts only annotated parameters, so whenever Spring calls this
		// method, name is set from the annotation's value.
		if(parameter.getParameterAnnotation(QueryRequestParam.class)!=null){
			name= parameter.getParameterAnnotation(QueryRequestParam.class).value();
		}
		String[] params = webRequest.getParameterValues(name);
		String param=null;
		if (params != null) {
			// A single value is read as is; several are joined as "[x, y]" by Arrays.toString
			// before mapping.
			param=(params.length == 1? params[0] :Arrays.toString(params));
			RequestCondition condition=JsonUtils.getObjectMapper().readValue(param, RequestCondition.class);
			return condition;
		}
		// A missing parameter binds null rather than an empty condition.
		return null;
	}

}
