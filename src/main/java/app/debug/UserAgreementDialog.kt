/*
 * Shows a MessageView on the top activity with the same placeholder title and single "知道了" button
 * as PrivacyPolicyDialog, but with a shorter two-paragraph agreement text.
 */
package app.debug

import androidx.appcompat.app.AppCompatActivity
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import app.dialog.MessageView
import app.runtime.EmptyArray
import wolf.service.activity.TopActivityHolder

object UserAgreementDialog : () -> Unit {
    @JvmField
    var runtimeDirector: RuntimeDirector? = null

    override fun invoke() {
        runtimeDirector?.let {
            if (it.isRedirect(0)) {
                it.invocationDispatch(0, this, *EmptyArray.EMPTY)
                return
            }
        }
        // Throws if the top activity is null or is not an AppCompatActivity.
        val activity = TopActivityHolder.getTopActivity() as AppCompatActivity
        val dialog = MessageView(activity)
        dialog.setCancelVisible(false)
        dialog.setConfirmText("知道了")
        dialog.setTitleText("XXXX规则")
        // The message is one literal with a single \n between its two paragraphs and no leading
        // indentation.
        dialog.setMessage(
            "欢迎使用示例平台App！在您使用示例平台App产品或服务前，请认真阅读并充分理解示例平台用户协议及隐私政策。当您点击同意并开始使用产品服务时，  即表示你已理解并同意该条款内容，该条款将对你产生法律约束力。\n当您点击同意并开始使用产品服务时，  即表示你已理解并同意该条款内容。"
        )
        dialog.show()
    }
}
