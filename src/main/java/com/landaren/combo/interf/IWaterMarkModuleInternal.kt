/*
 * Adds covering and removing the watermark on a given Window.
 */
package com.landaren.combo.interf

import android.view.Window

interface IWaterMarkModuleInternal : IWaterMarkModule {
    fun coverWaterMark(window: Window)
    fun removeWaterMark(window: Window)
}
