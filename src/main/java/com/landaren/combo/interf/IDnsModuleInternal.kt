/*
 * Hands out the module's IDns instance; callers must handle a null result.
 */
package com.landaren.combo.interf

interface IDnsModuleInternal : IComboModuleInterfaceRoot {
    fun getInstance():IDns?
}
