/*
 * Shows a MessageView on the top activity with a placeholder rules title, a fixed three-paragraph
 * policy text and a single confirm button labelled "知道了".
 */
package app.debug

import androidx.appcompat.app.AppCompatActivity
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import app.dialog.MessageView
import app.runtime.EmptyArray
import wolf.service.activity.TopActivityHolder

object PrivacyPolicyDialog : () -> Unit {
    @JvmField
    var runtimeDirector: RuntimeDirector? = null

    override fun invoke() {
        runtimeDirector?.let {
            if (it.isRedirect(0)) {
                it.invocationDispatch(0, this, *EmptyArray.EMPTY)
                return
            }
        }
        // The hard cast throws if there is no top activity or it is not an AppCompatActivity.
        val activity = TopActivityHolder.getTopActivity() as AppCompatActivity
        val dialog = MessageView(activity)
        // With cancel hidden, confirm is the only button, so the dialog offers acknowledgement and
        // no refusal.
        dialog.setCancelVisible(false)
        dialog.setConfirmText("知道了")
        dialog.setTitleText("XXXX规则")
        // Paragraphs are separated by \n, and the first and third start with four spaces as
        // indentation.
        dialog.setMessage(
            "    欢迎使用示例平台App！在您使用示例平台App产品或服务前，请认真阅读并充分理解示例平台用户协议及隐私政策。当您点击同意并开始使用产品服务时，  即表示你已理解并同意该条款内容，该条款将对你产生法律约束力。\n" +
                    "当您点击同意并开始使用产品服务时服务时即表示你已理解并同意该条款容。\n" +
                    "    当您点击同意并开始使用产品服时即表示你已理解并同意该条款内容，该条款将对你产生法律约束力。当您点击同意并开始使用产品服务约并分理解示例平台用户协议及隐私政法律约并分理解"
        )
        dialog.show()
    }
}
