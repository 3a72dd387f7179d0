package com.landaRen.support.utils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/** Reflection helpers for modules that are reached only by class name. Failures throw to the caller. */
public class ReflectionUtils {

    public static Class<?> getClass(String className) throws ClassNotFoundException {
        return Class.forName(className);
    }

    public static Object newInstance(String className) throws Exception {
        return newInstance(className, null, null);
    }

    public static Object newInstance(String className, Class<?>[] types, Object[] args) throws Exception {
        Constructor<?> constructor = getClass(className).getDeclaredConstructor(types == null ? new Class<?>[0] : types);
        constructor.setAccessible(true);
        return constructor.newInstance(args == null ? new Object[0] : args);
    }

    /** A proxy implementing the named interface, every call going to handler. */
    public static Object newInstanceInterface(ClassLoader loader, String interfaceName, InvocationHandler handler)
            throws ClassNotFoundException {
        Class<?> type = Class.forName(interfaceName, true, loader);
        return Proxy.newProxyInstance(loader, new Class<?>[]{type}, handler);
    }

    /** Calls the named method of target, a public one of its class or its supertypes. */
    public static Object invokeMethod(Object target, String name, Class<?>[] types, Object[] args) throws Exception {
        Method method = target.getClass().getMethod(name, types == null ? new Class<?>[0] : types);
        method.setAccessible(true);
        return method.invoke(target, args == null ? new Object[0] : args);
    }

    public static Object getStaticFieldValue(String className, String fieldName) throws Exception {
        Field field = getClass(className).getDeclaredField(fieldName);
        field.setAccessible(true);
        return field.get(null);
    }
}
