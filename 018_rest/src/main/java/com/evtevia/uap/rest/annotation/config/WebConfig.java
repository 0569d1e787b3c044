package com.evtevia.uap.rest.annotation.config;

import com.evtevia.uap.rest.annotation.processors.ColumnRequestResponseBodyMethodProcessor;
import com.evtevia.uap.rest.annotation.processors.QueryRequestParamArgumentResolver;
import com.evtevia.uap.rest.exception.handler.RestExceptionResolver;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.web.method.support.HandlerMethodArgumentResolver;
import org.springframework.web.servlet.HandlerExceptionResolver;
import org.springframework.web.servlet.config.annotation.EnableWebMvc;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurerAdapter;

/**
 * 注解方式来配置各种请求响应处理类的入口
 */
@Configuration
@EnableWebMvc
public class WebConfig extends WebMvcConfigurerAdapter {
	/**
	 * Charset constant exposed for other classes to share.
	 */
	public static final Charset DEFAULT_CHARSET = Charset.forName("UTF-8");

	@Bean
	public MappingJackson2HttpMessageConverter getMappingJackson2HttpMessageConverter() {
		return new MappingJackson2HttpMessageConverter();
	}

	@Bean
	public ColumnRequestResponseBodyMethodProcessor getColumnRequestResponseBodyMethodProcessor() {
		List<HttpMessageConverter<?>> messageConverters = new ArrayList<HttpMessageConverter<?>>();
		messageConverters.add(getMappingJackson2HttpMessageConverter());
		return new ColumnRequestResponseBodyMethodProcessor(messageConverters);
	}

	// add support resolvers
	@Override
	public void addArgumentResolvers(List<HandlerMethodArgumentResolver> argumentResolvers) {
		// Among the added resolvers the query resolver is listed first, so it wins for a parameter
		// both could handle.
		argumentResolvers.add(new QueryRequestParamArgumentResolver());
		argumentResolvers.add(getColumnRequestResponseBodyMethodProcessor());
	}

	@Override
	public void configureHandlerExceptionResolvers(List<HandlerExceptionResolver> exceptionResolvers) {
		// Adding any resolver here stops Spring MVC from registering its default exception
		// resolvers.
		exceptionResolvers.add(getExceptionResolvers());
	}

	@Bean
	public HandlerExceptionResolver getExceptionResolvers() {
		RestExceptionResolver exceptionResolver = new RestExceptionResolver();
		List<HttpMessageConverter<?>> messageConverters = new ArrayList<HttpMessageConverter<?>>();
		messageConverters.add(getMappingJackson2HttpMessageConverter());
		// Order 0 gives this resolver high precedence among ordered resolvers.
		exceptionResolver.setOrder(0);
		exceptionResolver.setMessageConverters(messageConverters);
		return exceptionResolver;
	}
}
