package com.landaren.combo.interf

interface IUAModule : IComboModuleInterfaceRoot {

    interface IUACallback {
        /**
         * 同意
         */
        fun onAccept()
        /**
         * 不同意
         */
        fun onRefuse()

        /**
         * 隐私协议展示成功
         */
        fun onShown()

        /**
         * 跳过弹窗
         * @param reason 跳过原因
         */
        fun onSkip(reason: String)
    }

    /**
     * 展示用户协议与隐私协议
     * @param callback 隐私协议回调
     */
    fun show(callback: IUACallback)

    /**
     * 展示用户协议与隐私协议
     * @param params 参数
     * @param callback 回调
     */
    fun showWithParams(params: String, callback: IUACallback)

    /**
     * Each getter returns a non-null String for the current agreement page.
     */
    fun getCurrentUserAgreementUrl(): String

    fun getCurrentPrivacyAgreementUrl(): String

    fun getCurrentThirdPartyAgreementUrl(): String

    fun getCurrentMinorsAgreementUrl(): String

}
