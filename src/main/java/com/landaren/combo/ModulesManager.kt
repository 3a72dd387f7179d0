/*
 * Builds a registry of module and dispatcher singletons the first time the object is used. The
 * init loads the factory class named in InterfaceConst and asks it for two maps of names to class
 * names. It resolves each class to its INSTANCE object. The lookup methods below only read the two
 * maps filled there.
 */
package com.landaren.combo

import com.landaren.combo.base.IComboDispatcher
import com.landaren.combo.base.IComboModuleFactory
import com.landaren.combo.base.common.InterfaceConst
import com.landaren.combo.interf.IComboModuleInterfaceRoot
import java.util.concurrent.ConcurrentHashMap

/**
 * 模块管理
 *
 */
object ModulesManager {

    private val mModules = ConcurrentHashMap<String, IComboModuleInterfaceRoot>()

    private val mDispatchers = ConcurrentHashMap<String, IComboDispatcher>()

    init {
        val classLoader = ModulesManager::class.java.classLoader
            ?: throw RuntimeException("cannot found classloader when load support Modules.")
        // A missing factory class is not caught here, so the object's initialization fails and
        // ModulesManager cannot be used.
        val loadClass =
            classLoader.loadClass(InterfaceConst.COMBO_MODULE_FACTORY_IMPL).newInstance()
                ?: throw NullPointerException("null cannot be cast to non-null type com.landaren.combo.base.IComboModuleFactory")
        val moduleFactoryIns = loadClass as IComboModuleFactory

        // 初始化模块
        val comboModulesWrapper = moduleFactoryIns.loadComboModules()
        comboModulesWrapper.forEach {
            val reflectObjectInstanceByClassName =
                reflectObjectInstanceByClassName<IComboModuleInterfaceRoot>(
                    classLoader,
                    it.value
                )
            // A class that fails to load gives null and is skipped, so that name is simply absent
            // from the map.
            if (reflectObjectInstanceByClassName != null) {
                mModules[it.key] = reflectObjectInstanceByClassName
            }
        }

        // 初始化分发器
        val dispatcherWrapper = moduleFactoryIns.loadDispatchers()
        dispatcherWrapper.forEach {
            val reflectObjectInstanceByClassName =
                reflectObjectInstanceByClassName<IComboDispatcher>(classLoader, it.value)
            if (reflectObjectInstanceByClassName != null) {
                mDispatchers[it.key] = reflectObjectInstanceByClassName
            }
        }
    }

    private fun <T> reflectObjectInstanceByClassName(
        classLoader: ClassLoader,
        className: String
    ): T? {

        val moduleClass = try {
            classLoader.loadClass(className)
        } catch (e: Exception) {
            return null
        }
        // Reads the static INSTANCE field that a Kotlin object declares. The cast to T is
        // unchecked, so a wrong type is only noticed where the value is used.
        return moduleClass.getField("INSTANCE").get(null) as T
    }

    fun comboModules(): kotlin.collections.Collection<IComboModuleInterfaceRoot> {
        return mModules.values
    }

    /**
     * Returns the live map itself, not a copy, so any change a caller makes is seen by every other
     * caller.
     */
    fun dispatchers(): ConcurrentHashMap<String, IComboDispatcher> {
        return mDispatchers
    }

    /**
     * Null when the name was not in the factory's map or its class failed to load.
     */
    fun loadModule(moduleName: String): IComboModuleInterfaceRoot? {
        return mModules[moduleName]
    }

}
