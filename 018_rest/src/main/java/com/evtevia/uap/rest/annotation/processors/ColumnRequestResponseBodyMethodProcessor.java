/*
 * Binds a JSON request parameter to a String array of column names, and turns a handler's column
 * metadata into a WrappedResult written through the message converters. Spring MVC first asks
 * supportsParameter or supportsReturnType, keyed on ColumnRequestParam and ColumnResponseBody,
 * then calls resolveArgument or handleReturnValue.
 */
package com.evtevia.uap.rest.annotation.processors;

import com.evtevia.uap.rest.annotation.ColumnRequestParam;
import com.evtevia.uap.rest.annotation.ColumnResponseBody;
import com.evtevia.uap.rest.annotation.attribute.ViewAttributeData;
import com.evtevia.uap.rest.exception.InvalidReturnValueTypeException;
import com.evtevia.uap.rest.support.ViewMetaData;
import com.evtevia.uap.rest.support.WrappedResult;
import com.evtevia.uap.rest.utils.JsonUtils;
import com.evtevia.uap.rest.utils.StringArrayUtils;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.codehaus.jackson.JsonNode;
import org.springframework.core.MethodParameter;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.support.WebDataBinderFactory;
import org.springframework.web.context.request.NativeWebRequest;
import org.springframework.web.method.support.ModelAndViewContainer;
import org.springframework.web.servlet.mvc.method.annotation.AbstractMessageConverterMethodProcessor;

/**
 * 获取列表信息请求的处理器.
 * <p>负责解析请求和返回值.
 *
 */
public class ColumnRequestResponseBodyMethodProcessor extends AbstractMessageConverterMethodProcessor{

	private static Log log = LogFactory.getLog(ColumnRequestResponseBodyMethodProcessor.class);
	public ColumnRequestResponseBodyMethodProcessor(
			List<HttpMessageConverter<?>> messageConverters) {
		super(messageConverters);
	}

	/***
	 * 处理方法参数的绑定
	 */
	@Override
	public boolean supportsParameter(MethodParameter parameter) {
		return parameter.getParameterAnnotation(ColumnRequestParam.class) != null ;
	}

	/**
	 * 处理并返回方法参数的绑定对象
	 */
	@Override
	public Object resolveArgument(MethodParameter parameter,
			ModelAndViewContainer mavContainer, NativeWebRequest webRequest,
			WebDataBinderFactory binderFactory) throws Exception {
		String name = parameter.getParameterAnnotation(ColumnRequestParam.class).value();
		// The parameter name is the annotation's value; if the request lacks that parameter,
		// params is null and the argument binds to null.
		String[] params = webRequest.getParameterValues(name);
		if (params != null) {
			// A single value is used as is; several are joined by Arrays.toString, so "x" and "y"
			// become "[x, y]" before JSON parsing.
			String json=(params.length == 1? params[0] :Arrays.toString(params));
			JsonNode node=JsonUtils.getObjectMapper().readTree(json);
			// Only a top-level "columns" field is read, and without it the argument is null. For
			// {"columns":"a, b ,,c"}, tokenizeToStringArray splits on commas, trims tokens and
			// drops empty ones, giving ["a","b","c"].
			if(node.has("columns")){
				node=node.get("columns");
			}
			else{
				return null;
			}
			String column=node.getTextValue();
			String[] columns=StringUtils.tokenizeToStringArray(column, ",");
			columns=StringArrayUtils.trim(columns);
			return columns;
		}
		return null;
	}

	/**
	 * 1. 负责处理@ColumnResponseBody注解绑定。
	 */
	@Override
	public boolean supportsReturnType(MethodParameter returnType) {
		return returnType.getMethodAnnotation(ColumnResponseBody.class) != null;
	}

	/**
	 * 2. 负责处理返回结果
	 */
	@Override
	public void handleReturnValue(Object returnValue,
			MethodParameter returnType, ModelAndViewContainer mavContainer,
			NativeWebRequest webRequest) throws Exception {
		// The body is written here, so marking the request handled keeps Spring MVC from resolving
		// a view.
		mavContainer.setRequestHandled(true);
		// Null is tested first because later branches call getClass; it is still answered, as a
		// failed WrappedResult.
		if(returnValue == null){
			WrappedResult nullResult=WrappedResult.failedWrappedResult("返回值为null！");
			writeWithMessageConverters(nullResult, returnType, webRequest);
		}
		else if(Collection.class.isAssignableFrom(returnValue.getClass())){
			@SuppressWarnings("unchecked")
			List<ViewAttributeData> viewAttributeDatas=(List<ViewAttributeData>)returnValue;
			WrappedResult wrapedResult=WrappedResult.successWrapedResult(new ViewMetaData(viewAttributeDatas));
			writeWithMessageConverters(wrapedResult, returnType, webRequest);
		}
		else if(returnValue.getClass().equals(ViewMetaData.class)){
			ViewMetaData viewMetaData=(ViewMetaData)returnValue;
			WrappedResult wrapedResult=WrappedResult.successWrapedResult(viewMetaData);
			writeWithMessageConverters(wrapedResult, returnType, webRequest);
		}
		else{
			// Anything else is logged and rejected with InvalidReturnValueTypeException, and no
			// body is written.
			if(log.isErrorEnabled()) log.error("The type of returnValue is invalid."+returnValue);
			throw new InvalidReturnValueTypeException("返回值类型无效!"+returnValue);
		}
	}

}
