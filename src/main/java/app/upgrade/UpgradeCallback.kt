/*
 * Callbacks a caller passes into an upgrade check to learn whether a dialog showed, was agreed to,
 * cancelled or failed.
 */
package app.upgrade

interface UpgradeCallback {

    /**
     * 无升级
     */
    fun onNoUpdate()

    /**
     * 同意或者拒绝的回调
     */
    fun onAgreeResult(isAgree: Boolean)

    /**
     * 已显示
     */
    fun onDialogShown()

    /**
     * 已取消
     */
    fun onCancelled()

    /**
     * 失败
     */
    fun onFailed()
}
