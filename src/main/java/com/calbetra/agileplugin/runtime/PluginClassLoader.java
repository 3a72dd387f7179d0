package com.calbetra.agileplugin.runtime;

import dalvik.system.DexClassLoader;

/** Loads a plugin's classes from its APK, with its native library folder, over the host's loader. */
public class PluginClassLoader extends DexClassLoader {
    public PluginClassLoader(String dexPath, String optimizedDirectory, String librarySearchPath,
                             ClassLoader parent) {
        super(dexPath, optimizedDirectory, librarySearchPath, parent);
    }
}
