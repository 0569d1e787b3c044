package com.evtevia.uap.rest.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 以字符串的ID列表为参数的服务进入RESTFul服务时，可以使用注解IdRequestBody表示，比如删除某个实体的服务。
 * 如获取或删除ID为S000001、S000002、S000003的数据，客户通过如下的定义提交数据的参数为字符串ID列表的JSON字符串
 * { "params": {"ids":["S000002", "S000003"],"primarykey":"S000001"}}
 * 使用默认的转换器（参考MetaUtils），该JSON字符串将被转换为类IDRequestObject的对象
 * 例：如删除列表控件中被选择的数据
 * 
 * 		// 删除 "保护示例包" 实体数据 
 *		@RequestMapping(value="/entity/PTPackage", method=RequestMethod.DELETE)
 *		public @ItemResponseBody PTPackage deleteData(@IdRequestBody IDRequestObject idMetas){...}
 *
 */
@Target(ElementType.PARAMETER)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface IdRequestBody {

}
