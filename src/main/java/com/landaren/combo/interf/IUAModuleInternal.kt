/*
 * Adds internal controls to the agreement module: hide, enable, skip flag and token-based show.
 */
package com.landaren.combo.interf

interface IUAModuleInternal : IUAModule {
    fun hide()
    fun setEnable(enable: Boolean)
    fun setSkipFlag(skip: Boolean)
    fun showWithToken(params: String, callback: IUAModule.IUACallback)
}
