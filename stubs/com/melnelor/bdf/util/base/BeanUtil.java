// Stand-in for the framework's BeanUtil: field lookup up the class hierarchy.
package com.melnelor.bdf.util.base;

import java.lang.reflect.Field;

import org.springframework.util.ReflectionUtils;

public class BeanUtil {

    public static Field getField(Class<?> clazz, String name) {
        Field field = ReflectionUtils.findField(clazz, name);
        ReflectionUtils.makeAccessible(field);
        return field;
    }
}
