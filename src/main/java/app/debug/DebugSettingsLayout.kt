/*
 * Debug page showing the Box config URL and configs and the function shield URL and config, each
 * config turned into JSON by the shared Gson; its views come from the layout given by layoutResId.
 */
package app.debug

import android.content.Context

import com.landaRen.cloudgames.yt.R
import com.landaren.zennorio.commonlib.config.Box
import com.landaren.zennorio.commonlib.config.CloudConfig

import app.common.util.AppUtil
import kotlinx.android.synthetic.main.activity_debug_settings.view.*
import wolf.debug.page.BasePage

/**
 * 调试设置布局
 * 显示 Box、Function Shield 等配置信息
 */
class DebugSettingsLayout(context: Context) : BasePage(context) {
    
    init {
        // append keeps any text the layout already puts in the tip view and adds the URL after it.
        tvBoxTip.append(Box.getConfigUrl())
        mBoxConfigJson.setJson(AppUtil.getGson().toJson(Box.getConfigs()))
        tvFunctionShieldTip.append(CloudConfig.getFunctionShieldUrl())
        mFunctionShieldJson.setJson(AppUtil.getGson().toJson(CloudConfig.getShieldConfig()))
    }

    override val layoutResId: Int
        get() = R.layout.activity_debug_settings
}
