package com.evtevia.uap.rest.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * RESTFul服务的方式和定义向客户返回数据，一般情况下，客户端请求MINE为“application/json”类型，
 * 服务端方法返回的数据将以JSON字符串的方式进行传递，具体参见MetaUtils中的设置。
 * 但在一些特别的情况下，比如像返回图片流、文件流一类的，服务端可使用此注解声明。
 * 
 * 例：下载保护示例数据的图片
 * //获取 "保护示例包" 图片 
 *	@RequestMapping(value="/entity/PTPackage/{id}/image", method=RequestMethod.GET)
 *	public @RawResponseBody HttpEntity<byte[]> image(@PathVariable("id") String id){...}
 *
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface RawResponseBody {
}
