/*
 * Declares a deprecated method annotation with no elements, kept at runtime so reflection can
 * detect it on a method.
 */
package com.evtevia.uap.rest.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
@Documented
@Deprecated
public @interface DataResponseBody {
}
