/*
 * Creates an object of a given class by reflection. The two checked reflection failures are turned
 * into an unchecked IllegalArgumentException that keeps the cause.
 */
package com.dranorex.finwork.util;

/**
 * Reflection helpers.
 */
public class ClassUtils {

    /**
     * A new instance made with the public no-argument constructor.
     */
    public static <T> T newInstance(Class<T> cls) {
        try {
            return cls.newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalArgumentException("cannot instantiate " + cls.getName(), e);
        }
    }
}
