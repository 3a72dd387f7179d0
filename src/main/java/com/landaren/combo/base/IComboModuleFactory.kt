/*
 * Supplies maps of names to class names. ModulesManager reads the combo module and dispatcher maps
 * and resolves each class to its INSTANCE object.
 */
package com.landaren.combo.base

import java.util.HashMap

/**
 * 自动生成模块信息的接口
 *
 */
interface IComboModuleFactory {

    @Deprecated("这里暂时给老模块的BaseModule用，后续要完全替换成MHYCombo的使用方式")
    fun loadSupportModules(): HashMap<String, String>

    /**
     * 模块能力正式使用此方式加载
     */
    fun loadComboModules(): HashMap<String, String>

    /**
     * 「模块能力」 SchemeDispatcher
     */
    fun loadDispatchers(): HashMap<String, String>
}
