package com.landaRen.support.utils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Calls into optional modules (the QR scanner) by class name, so the SDK runs without them.
 * Failures are thrown to the caller.
 */
public final class ReflectionUtils {
    private static final Class<?>[] NO_TYPES = new Class<?>[0];
    private static final Object[] NO_ARGS = new Object[0];

    private ReflectionUtils() {
    }

    public static Class<?> getClass(String className) throws ClassNotFoundException {
        // This uses the class loader of ReflectionUtils.
        return Class.forName(className);
    }

    public static Object newInstance(String className) throws Exception {
        return newInstance(className, null, null);
    }

    public static Object newInstance(String className, Class<?>[] types, Object[] args) throws Exception {
        // getDeclaredConstructor also finds non-public constructors, and setAccessible lets them
        // be called. types must match the declared parameters exactly.
        Constructor<?> constructor = getClass(className).getDeclaredConstructor(types == null ? NO_TYPES : types);
        constructor.setAccessible(true);
        return constructor.newInstance(args == null ? NO_ARGS : args);
    }

    /** Calls the named method (public, or declared on the object's class) and returns its result. */
    public static Object invokeMethod(Object target, String methodName, Class<?>[] types, Object[] args) throws Exception {
        Class<?>[] parameterTypes = types == null ? NO_TYPES : types;
        Method method;
        try {
            // getMethod finds public methods, inherited ones included.
            method = target.getClass().getMethod(methodName, parameterTypes);
        } catch (NoSuchMethodException e) {
            // This covers the class's own methods of any access, but not those of its
            // superclasses.
            method = target.getClass().getDeclaredMethod(methodName, parameterTypes);
        }
        method.setAccessible(true);
        // Exceptions thrown by the method itself come wrapped in InvocationTargetException.
        return method.invoke(target, args == null ? NO_ARGS : args);
    }

    /** An object of the named interface whose every call goes to handler. */
    public static Object newInstanceInterface(ClassLoader loader, String interfaceName, InvocationHandler handler)
            throws ClassNotFoundException {
        Class<?> type = Class.forName(interfaceName, true, loader);
        // Every call on the proxy goes to handler, toString, equals and hashCode included.
        return Proxy.newProxyInstance(loader, new Class<?>[]{type}, handler);
    }

    public static Object getStaticFieldValue(String className, String fieldName) throws Exception {
        Field field = getClass(className).getDeclaredField(fieldName);
        field.setAccessible(true);
        // A null target only works for static fields. An instance field makes get throw
        // NullPointerException.
        return field.get(null);
    }
}
