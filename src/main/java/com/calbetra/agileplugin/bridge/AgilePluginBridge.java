package com.calbetra.agileplugin.bridge;

import com.calbetra.agileplugin.AgilePluginManager;

import java.lang.reflect.Method;

/**
 * Handed to each plugin Application in its plugin info ("agile_plugin_bridge"); the plugin calls
 * invoke(name, args) to reach a public method of the host's AgilePluginManager.
 */
public class AgilePluginBridge {

    public Object invoke(String methodName, Object[] parameters) throws Exception {
        // null parameters count as no arguments.
        int count = parameters == null ? 0 : parameters.length;
        for (Method method : AgilePluginManager.class.getMethods()) {
            // Matched by name and argument count only; among same-count overloads the first in
            // getMethods' order is called, and that order is not fixed.
            if (method.getName().equals(methodName) && method.getParameterTypes().length == count) {
                return method.invoke(AgilePluginManager.instance(), parameters);
            }
        }
        throw new NoSuchMethodException(methodName + " with " + count + " arguments");
    }
}
