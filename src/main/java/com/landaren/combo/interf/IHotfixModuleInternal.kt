package com.landaren.combo.interf

interface IHotfixModuleInternal :IComboModuleInterfaceRoot{
    /**
     * Null when no patch version is available.
     */
    fun getPatchVersion(): String?
}
