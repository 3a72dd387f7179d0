/*
 * Base module contract covering initialisation with the Application, environment code and
 * language.
 */
package com.landaren.combo.interf

import android.app.Application

interface IComboModuleInterfaceRoot {
    /**
     * 模块初始化
     */
    fun init(context: Application)

    fun setEnvironment(env: Int)

    fun setLanguage(lang: String)

}
