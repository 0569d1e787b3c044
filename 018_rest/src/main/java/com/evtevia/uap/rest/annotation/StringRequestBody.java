/*
 * Declares a deprecated parameter annotation with no elements, kept at runtime so its presence on
 * a parameter can be read by reflection.
 */
package com.evtevia.uap.rest.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.PARAMETER)
@Retention(RetentionPolicy.RUNTIME)
@Documented
@Deprecated
public @interface StringRequestBody {

}
