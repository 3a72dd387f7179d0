package com.landaren.combo.interf

interface IWebViewModule : IComboModuleInterfaceRoot {
    /**
     * 设置WebView的音量
     *
     * @param volume 音量
     */
    fun setWebViewVolume(volume: Int)
}
