package com.calbetra.agileplugin.runtime;

import dalvik.system.DexClassLoader;

/** Loads a plugin's classes from its APK, with its native library folder, over the host's loader. */
public class PluginClassLoader extends DexClassLoader {
    public PluginClassLoader(String dexPath, String optimizedDirectory, String librarySearchPath,
                             ClassLoader parent) {
        super(dexPath, optimizedDirectory, librarySearchPath, parent);
    }

    /**
     * A plugin component class, looked up in the plugin's own dex before the host's loader (a
     * plugin built into the host, on the optimized start-up, has its classes there).
     */
    public Class<?> loadOwnClass(String name) throws ClassNotFoundException {
        // A class this loader already defined is returned as is, which stops findClass from
        // defining it twice and failing.
        Class<?> loaded = findLoadedClass(name);
        if (loaded != null) {
            return loaded;
        }
        try {
            return findClass(name);
        } catch (ClassNotFoundException e) {
            // When the class is not in the plugin's dex, the normal parent-first lookup runs and
            // may still throw.
            return loadClass(name);
        }
    }
}
