/*
 * Sets up the debug UI: init stores the UiConfig, then gives WolfUiKernel the configured menu
 * items followed by the built-in network-log and exception entries, plus a default action that
 * opens QuickFunctionPage. openPage and topActivity pass straight through to WolfUiKernel.
 */
package wolf.ui.kit

import android.app.Activity
import android.app.Application
import android.view.View
import app.common.util.APPLICATION
import app.config2.MenuItem2
import app.config2.UiConfig
import com.landaren.wolf.ui.WolfUiKernel
import wolf.core.WolfLogger
import wolf.core.kernel.init.KernelInitConfig
import wolf.debug.page.ExceptionPage
import wolf.debug.page.HttpLogPage
import wolf.debug.page.QuickFunctionPage
import wolf.ui.R

object WolfUi {

    var config: UiConfig = UiConfig()

    val topActivity: Activity?
        get() = WolfUiKernel.topActivity?.get()

    object DefaultPageAction : () -> Unit {
        override fun invoke() {
            WolfUiKernel.showPage(QuickFunctionPage::class.java)
        }
    }

    /**
     * Titles are read from APPLICATION's string resources, and each item pairs a title, an icon
     * and the page class to show.
     */
    fun buildPageList(application: Application): ArrayList<MenuItem2> {
        val items = ArrayList<MenuItem2>()

        val httpTitle = APPLICATION.resources.getString(R.string.wolf_net_title)
        items += MenuItem2(httpTitle, R.drawable.wolf_icon_http, HttpLogPage::class.java)


        val exceptionTitle = APPLICATION.resources.getString(R.string.wolf_exception_title3)
        items += MenuItem2(exceptionTitle, R.drawable.wolf_icon_exception, ExceptionPage::class.java)

        return items
    }

    fun openPage(pageClass: Class<out View>?, params: Any? = null) {
        WolfUiKernel.showPage(pageClass, params)
    }

    fun init(application: Application, config: UiConfig) {
        // Assigned before the kernel config is built, because that config reads menuItems from
        // this.config, placing them ahead of the built-in pages.
        this.config = config

        WolfUiKernel.init(application, KernelInitConfig(application, this.config.menuItems + buildPageList(application), DefaultPageAction))

        WolfLogger.logDebug("WolfUi init success!!")
    }
}
