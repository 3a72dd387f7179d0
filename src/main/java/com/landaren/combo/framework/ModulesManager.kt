/*
 * Builds module and dispatcher singletons by reflection when the object is first accessed, then
 * serves them by key. The init block loads a factory class by a fixed name, and the factory
 * supplies key-to-class-name maps. Each listed class is loaded and its static INSTANCE field is
 * read. Classes that fail to load are skipped, so loadModule returns null for their keys.
 * dispatchers() hands out the live map itself.
 */
package com.landaren.combo.framework

import com.landaRen.support.utils.LogUtils
import com.landaren.combo.base.IComboDispatcher
import com.landaren.combo.base.IComboModuleFactory
import com.landaren.combo.interf.IComboModuleInterfaceRoot
import java.util.concurrent.ConcurrentHashMap

/**
 * 维护实现了 IComboModuleInterfaceRoot 接口的子模块
 */
internal object ModulesManager {
    
    private val mModules = ConcurrentHashMap<String, IComboModuleInterfaceRoot>()
    private val mDispatchers = ConcurrentHashMap<String, IComboDispatcher>()
    
    fun loadModule(moduleName: String) = mModules[moduleName]
    
    fun comboModules() = mModules.values
    
    fun dispatchers() = mDispatchers
    
    init {
        // An exception thrown during object initialization makes the first access to
        // ModulesManager fail with ExceptionInInitializerError.
        val classLoader = ModulesManager::class.java.classLoader  ?: throw RuntimeException("cannot found classloader when load support Modules.")
        
        // Unlike the per-entry loads, a missing factory class is not caught here and so aborts
        // initialization.
        val factory = classLoader.loadClass("com.landaren.combo.ComboModuleFactoryImpl").newInstance() as IComboModuleFactory

        factory.loadComboModules().forEach { (k, v) ->
            val module: IComboModuleInterfaceRoot? = reflectObjectInstanceByClassName(classLoader, v )
            if (module != null) {
                mModules[k] = module
            }
        }

        factory.loadDispatchers().forEach { (key, className) ->
            val dispatcher: IComboDispatcher? = reflectObjectInstanceByClassName(classLoader, className )

            if (dispatcher != null) {
                mDispatchers[key] = dispatcher
            }
        }
    }

    private fun <T> reflectObjectInstanceByClassName(classLoader: ClassLoader, className: String): T? {
        val clazz = try {
            classLoader.loadClass(className)
        } catch (e: Exception) {
            // Only class loading is guarded. A loaded class without a public static INSTANCE field
            // still throws from getField below.
            return null
        }

        LogUtils.v("combo reflect class: $className")

        @Suppress("UNCHECKED_CAST")
        return clazz.getField("INSTANCE").get(null) as T
    }
}
