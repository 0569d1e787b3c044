/*
 * Turns an array, a Collection, an Iterator or a Map into an Iterator, so tag code can walk any of
 * them the same way. Arrays are first wrapped as a list so they go through the Collection branch.
 * Map entries come out as Map.Entry objects, and any other type yields null.
 */
package com.evtevia.uap.mxframework.taglib.utils;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

/**
 * Collection工具类
 * 
 * 
 */
public final class CollectionTool {

    /**
     * 构造
     */
    private CollectionTool() {
    }

    /**
     * 把bean值转化为Iterator
     * 
     * @param bean 数组对象或集合或Map
     * @return Iterator, 无法转换时返回null
     */
    public static Iterator toIterator(Object bean) {

        // 1.1 如果是数组,转换为集合对象
        Object value = bean;

        // bean must not be null, because getClass is called on it before any type test.
        if (value.getClass().isArray()) {

            value = Arrays.asList((Object[]) value);

        }

        // 1.2 转换为Iterator
        if (value instanceof Collection) {

            return ((Collection) value).iterator();

        } else if (value instanceof java.util.Iterator) {

            return (java.util.Iterator) value;

        } else if (value instanceof java.util.Map) {

            java.util.Map m = (java.util.Map) value;
            return m.entrySet().iterator();

        }

        return null;

    }

}
