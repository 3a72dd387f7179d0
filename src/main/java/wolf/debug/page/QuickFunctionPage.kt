/*
 * Debug page with quick actions. One button wipes everything in WolfStorage and then shows a
 * confirmation message. Another button shows a fixed message. Both buttons use throttleFirstClick.
 */
package wolf.debug.page

import android.content.Context
import app.storage2.WolfStorage
import kotlinx.android.synthetic.main.wolf_page_quick_function.view.*
import wolf.R
import wolf.ui.kit.throttleFirstClick

internal class QuickFunctionPage(context: Context) : BasePage(context) {

    init {
        setTitle(resources.getString(R.string.wolf_quick_title))
        bindClickListeners()
    }

    // 绑定点击监听器
    private fun bindClickListeners() {
        mWolfQuickPageClearAllDataBtn.throttleFirstClick {
            // The confirmation text comes from the string resource wolf_clear_log and is shown
            // right after this call.
            WolfStorage.instance.clearAll()
            showMessage(resources.getString(R.string.wolf_clear_log))
        }

        mWolfQuickPageViewAbout.throttleFirstClick {
            showMessage("emmmm.....")
        }
    }

    override val layoutResId: Int
        get() = R.layout.wolf_page_quick_function
}
