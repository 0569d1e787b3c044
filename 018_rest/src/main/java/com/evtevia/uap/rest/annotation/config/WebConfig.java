/*
 * Spring MVC setup that adds this project's argument resolvers, return value handlers, an
 * interceptor and an exception resolver. Because this is a @Configuration class, calls to its
 * @Bean methods from inside it return the container's single instance, so the column processor,
 * tree processor, exception resolver and the converter lists all share one Jackson converter. Two
 * resolvers are built by getBodyArgumentResolver, each reading parameters that carry one
 * annotation through a given message converter. A static post-processor then reorders the handler
 * adapter's return value handlers so that the ones added here are asked before Spring's built-in
 * ones.
 */
package com.evtevia.uap.rest.annotation.config;

import com.evtevia.uap.rest.annotation.IdRequestBody;
import com.evtevia.uap.rest.annotation.ItemsRequestBody;
import com.evtevia.uap.rest.annotation.messageConverter.ItemHttpMessageConverter;
import com.evtevia.uap.rest.annotation.messageConverter.StringArrayArgumentHttpMessageConverter;
import com.evtevia.uap.rest.annotation.processors.ColumnRequestResponseBodyMethodProcessor;
import com.evtevia.uap.rest.annotation.processors.ItemRequestParamArgumentResolver;
import com.evtevia.uap.rest.annotation.processors.QueryRequestParamArgumentResolver;
import com.evtevia.uap.rest.annotation.processors.TreeRequestResponseBodyMethodProcessor;
import com.evtevia.uap.rest.annotation.processors.VoidResponseBodyProcessor;
import com.evtevia.uap.rest.exception.handler.RestExceptionResolver;
import com.evtevia.uap.rest.interceptor.RestInterceptor;

import java.lang.annotation.Annotation;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.config.BeanPostProcessor;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.MethodParameter;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.http.server.ServletServerHttpRequest;
import org.springframework.web.bind.support.WebDataBinderFactory;
import org.springframework.web.context.request.NativeWebRequest;
import org.springframework.web.method.support.HandlerMethodArgumentResolver;
import org.springframework.web.method.support.HandlerMethodReturnValueHandler;
import org.springframework.web.method.support.ModelAndViewContainer;
import org.springframework.web.servlet.HandlerExceptionResolver;
import org.springframework.web.servlet.config.annotation.EnableWebMvc;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurerAdapter;
import org.springframework.web.servlet.mvc.method.annotation.RequestMappingHandlerAdapter;

/**
 * 注解方式来配置各种请求响应处理类的入口
 */
@Configuration
@EnableWebMvc
public class WebConfig extends WebMvcConfigurerAdapter {
	public static final Charset DEFAULT_CHARSET = Charset.forName("UTF-8");

	@Bean
	public MappingJackson2HttpMessageConverter getMappingJackson2HttpMessageConverter() {
		return new MappingJackson2HttpMessageConverter();
	}

	@Bean
	public ColumnRequestResponseBodyMethodProcessor getColumnRequestResponseBodyMethodProcessor() {
		// The column processor gets its own one-element list holding the shared Jackson converter.
		List<HttpMessageConverter<?>> messageConverters = new ArrayList<HttpMessageConverter<?>>();
		messageConverters.add(getMappingJackson2HttpMessageConverter());
		return new ColumnRequestResponseBodyMethodProcessor(messageConverters);
	}

	// add support resolvers
	@Override
	public void addArgumentResolvers(List<HandlerMethodArgumentResolver> argumentResolvers) {
		// Resolvers are tried in list order and the first whose supportsParameter accepts a
		// parameter resolves it, so if a parameter suits two of these, the earlier one wins.
		argumentResolvers.add(new QueryRequestParamArgumentResolver());
		argumentResolvers.add(getColumnRequestResponseBodyMethodProcessor());
		argumentResolvers.add(new ItemRequestParamArgumentResolver());
		argumentResolvers.add(getTreeRequestResponseBodyMethodProcessor());
		// ItemsRequestBody parameters use an ItemHttpMessageConverter created here rather than a
		// container bean.
		argumentResolvers.add(getBodyArgumentResolver(ItemsRequestBody.class, new ItemHttpMessageConverter()));
		// IdRequestBody parameters use the configured string array converter bean, keyed under the
		// params node.
		argumentResolvers.add(getBodyArgumentResolver(IdRequestBody.class, getStringArrayArgumentHttpMessageConverter()));
	}

	@Override
	public void addReturnValueHandlers(List<HandlerMethodReturnValueHandler> returnValueHandlers) {
		returnValueHandlers.add(getColumnRequestResponseBodyMethodProcessor());
		returnValueHandlers.add(getTreeRequestResponseBodyMethodProcessor());
		// This processor is created once per call of this method, with a fresh converter list from
		// getColumnMessageConverters.
		returnValueHandlers.add(new VoidResponseBodyProcessor(getColumnMessageConverters()) {});
	}

	@Override
	public void addInterceptors(InterceptorRegistry registry) {
		registry.addInterceptor(getRestInterceptor());
	}

	/**
	 * Spring calls the interceptor's init after creating it and destroy when the context shuts
	 * down.
	 */
	@Bean(initMethod = "init", destroyMethod = "destroy")
	public RestInterceptor getRestInterceptor() {
		return new RestInterceptor();
	}

	@Bean
	public TreeRequestResponseBodyMethodProcessor getTreeRequestResponseBodyMethodProcessor() {
		return new TreeRequestResponseBodyMethodProcessor(getColumnMessageConverters()) {};
	}

	/**
	 * Not a bean, so each call returns a new list, though every list holds the same shared Jackson
	 * converter.
	 */
	private List<HttpMessageConverter<?>> getColumnMessageConverters() {
		List<HttpMessageConverter<?>> messageConverters = new ArrayList<HttpMessageConverter<?>>();
		messageConverters.add(getMappingJackson2HttpMessageConverter());
		return messageConverters;
	}

	/**
	 * 例中的配置：{ "params": {"ids":["S000002", "S000003"],"primarykey":"S000001"}} 转换为IDRequestObject
	 */
	@Bean
	public StringArrayArgumentHttpMessageConverter getStringArrayArgumentHttpMessageConverter() {
		StringArrayArgumentHttpMessageConverter converter = new StringArrayArgumentHttpMessageConverter();
		converter.setKeys(Arrays.asList("primarykey", "ids", "selections"));
		converter.setNodeKey("params");
		return converter;
	}

	/**
	 * The converter reads the body through read(Class, ...), that is through its own readInternal.
	 */
	private static HandlerMethodArgumentResolver getBodyArgumentResolver(final Class<? extends Annotation> annotation,
			final HttpMessageConverter<?> converter) {
		return new HandlerMethodArgumentResolver() {
			@Override
			public boolean supportsParameter(MethodParameter parameter) {
				// Only the annotation is checked, not the parameter's type.
				return parameter.hasParameterAnnotation(annotation);
			}

			@SuppressWarnings({ "unchecked", "rawtypes" })
			@Override
			public Object resolveArgument(MethodParameter parameter, ModelAndViewContainer mavContainer,
					NativeWebRequest webRequest, WebDataBinderFactory binderFactory) throws Exception {
				// The raw cast lets a converter of any element type be used; the declared
				// parameter type is the target class, and the servlet request is wrapped so the
				// converter can read its headers and body.
				return ((HttpMessageConverter) converter).read(parameter.getParameterType(),
						new ServletServerHttpRequest(webRequest.getNativeRequest(HttpServletRequest.class)));
			}
		};
	}

	/**
	 * Spring MVC puts the handlers of addReturnValueHandlers after its own, whose view name handler
	 * takes every void or String method; this puts them first, so that the annotations decide.
	 */
	@Bean
	public static BeanPostProcessor getReturnValueHandlersFirst() {
		// Declared static so Spring can register the post-processor without first building this
		// configuration object.
		return new BeanPostProcessor() {
			@Override
			public Object postProcessBeforeInitialization(Object bean, String beanName) {
				return bean;
			}

			@Override
			public Object postProcessAfterInitialization(Object bean, String beanName) {
				// This runs after initialization because the adapter fills its default handler
				// list during its own init; every other bean is returned unchanged.
				if (bean instanceof RequestMappingHandlerAdapter) {
					RequestMappingHandlerAdapter adapter = (RequestMappingHandlerAdapter) bean;
					// The copy starts with the custom handlers and then appends the adapter's
					// list; handlers are asked in order, so a custom handler that supports a
					// return type is chosen before the built-in ones.
					List<HandlerMethodReturnValueHandler> handlers = new ArrayList<HandlerMethodReturnValueHandler>(
							adapter.getCustomReturnValueHandlers());
					handlers.addAll(adapter.getReturnValueHandlers());
					adapter.setReturnValueHandlers(handlers);
				}
				return bean;
			}
		};
	}

	@Override
	public void configureHandlerExceptionResolvers(List<HandlerExceptionResolver> exceptionResolvers) {
		// Adding a resolver here means Spring registers none of its default exception resolvers,
		// so this resolver handles every exception that reaches this stage.
		exceptionResolvers.add(getExceptionResolvers());
	}

	@Bean
	public HandlerExceptionResolver getExceptionResolvers() {
		RestExceptionResolver exceptionResolver = new RestExceptionResolver();
		List<HttpMessageConverter<?>> messageConverters = new ArrayList<HttpMessageConverter<?>>();
		messageConverters.add(getMappingJackson2HttpMessageConverter());
		exceptionResolver.setOrder(0);
		// Error responses are written with the shared Jackson converter.
		exceptionResolver.setMessageConverters(messageConverters);
		return exceptionResolver;
	}
}
