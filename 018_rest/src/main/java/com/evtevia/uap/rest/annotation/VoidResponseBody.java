package com.evtevia.uap.rest.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 在某些情况下，服务不需要向客户端返回数据，此时可使用此注解进行标注，表示服务提供方不对客户端返回数据。
 * 例：通过ID获取实体数据为空时，如
 * 
 * 		if(metaDataService.findOne(id) == null){
 * 			return @VoidResponseBody
 * 		}
 *
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface VoidResponseBody {
}
