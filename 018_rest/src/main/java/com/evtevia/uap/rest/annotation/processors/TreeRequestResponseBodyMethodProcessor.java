/*
 * Writes a handler's list of TreeNode objects as a successful WrappedResult around
 * WrapedTreeNodes, for methods marked TreeResponseBody. Parameters marked TreeRequestBody are also
 * claimed, and resolveArgument binds each of them to null. Spring MVC calls supportsReturnType
 * before handleReturnValue, which serializes through the converters given to the constructor.
 */
package com.evtevia.uap.rest.annotation.processors;

import com.evtevia.uap.rest.annotation.TreeRequestBody;
import com.evtevia.uap.rest.annotation.TreeResponseBody;
import com.evtevia.uap.rest.exception.InvalidReturnValueTypeException;
import com.evtevia.uap.rest.support.TreeNode;
import com.evtevia.uap.rest.support.WrappedResult;

import java.util.Collection;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.core.MethodParameter;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.web.bind.support.WebDataBinderFactory;
import org.springframework.web.context.request.NativeWebRequest;
import org.springframework.web.method.support.ModelAndViewContainer;
import org.springframework.web.servlet.mvc.method.annotation.AbstractMessageConverterMethodProcessor;

public class TreeRequestResponseBodyMethodProcessor extends AbstractMessageConverterMethodProcessor {

	private static Log log = LogFactory.getLog(TreeRequestResponseBodyMethodProcessor.class);
	/**
	 * Being protected, this constructor is reachable only from this package or a subclass; these
	 * converters serialize each WrappedResult.
	 */
	protected TreeRequestResponseBodyMethodProcessor(
			List<HttpMessageConverter<?>> messageConverters) {
		super(messageConverters);
	}

	@Override
	public boolean supportsReturnType(MethodParameter returnType) {
		return returnType.getMethodAnnotation(TreeResponseBody.class) != null;
	}

	@Override
	public boolean supportsParameter(MethodParameter parameter) {
		return parameter.getParameterAnnotation(TreeRequestBody.class) != null ;
	}

	@Override
	public void handleReturnValue(Object returnValue,
			MethodParameter returnType, ModelAndViewContainer mavContainer,
			NativeWebRequest webRequest) throws Exception {
		// The body is written in this method, so marking the request handled stops Spring MVC from
		// resolving a view.
		mavContainer.setRequestHandled(true);
	    // Null is tested before getClass is called and is answered with a failed WrappedResult
	    // instead of an exception.
	    if(returnValue == null){
	    	WrappedResult result=WrappedResult.failedWrappedResult("返回值为null！");
	    	writeWithMessageConverters(result, returnType, webRequest);
	    }
	    else if(!Collection.class.isAssignableFrom(returnValue.getClass())){
	    	if(log.isErrorEnabled()) log.error("The type of returnValue is failed!");
	    	throw new InvalidReturnValueTypeException("返回值类型无效！"+returnValue);
	    }
	    else{
	    	@SuppressWarnings("unchecked")
			List<TreeNode> returnNodes=(List<TreeNode>)returnValue;
	    	WrappedResult wrapedResult=WrappedResult.successWrapedResult(new WrapedTreeNodes(returnNodes));
	    	writeWithMessageConverters(wrapedResult, returnType, webRequest);
	    }
	    
	}

	@Override
	public Object resolveArgument(MethodParameter parameter,
			ModelAndViewContainer mavContainer, NativeWebRequest webRequest,
			WebDataBinderFactory binderFactory) throws Exception {
		return null;
	}

}
