/*
 * Assembles a shared set of tracking fields, each defaulting to a value read at construction from
 * wallet data, network status, build settings, channel or stored preferences. Subclasses pass
 * leftFreeTime and coin1 through the constructor, and every other default is evaluated again for
 * each new instance.
 */
package com.landaren.zennorio.track

import androidx.annotation.Keep
import com.landaren.zennorio.BuildConfig
import app.base.ui.AppConstants
import app.zennorio.report.WalletData
import app.common.util.AppUtil
import app.common.util.NetworkUtils
import app.common.util2.ChannelUtil
import com.landaren.zennorio.commonlib.config.CloudConfig
import com.landaren.zennorio.commonlib.utils.SPUtils

@Keep
open class CommonTrackBodyInfo(
    var leftFreeTime:Long = 0,
    var coin1: Long = 0,
    var coin2:Long = WalletData.getRemainingSeconds(),
    // network type mapped to the tracking code: 1, 2, 3, otherwise 4
    val netState:Int = when {
        /**
         * Each branch queries the network status again, so a status of 6 is reached only after two
         * earlier calls that did not match.
         */
        NetworkUtils.getNetworkStatus(AppUtil.getApplication()) == 1 -> 1
        NetworkUtils.getNetworkStatus(AppUtil.getApplication()) == 4 -> 2
        NetworkUtils.getNetworkStatus(AppUtil.getApplication()) == 6 -> 3
        else -> 4
    },
    val session:String = WalletData.sessionId,
    val env:Int = AppConstants.constants.env,
    val debugMode:Boolean = BuildConfig.DEBUG_MODE,
    val cps:String =ChannelUtil.getChannel(AppUtil.getApplication(), "mihoyo") ?: "mihoyo",
    // 3: node selection enabled, 2: auto-select recommended node checked, 1: otherwise
    val nodeType:Int = when{
        // The cloud flag is checked first, so when it is enabled the saved checkbox is ignored; an
        // unsaved checkbox reads as false.
        CloudConfig.isFunctionEnabled(
            AppUtil.getApplication(),
            "cg.key_function_select_node"
        ) ->3
        SPUtils.getPreferences().getBoolean("key_auto_select_recommend_checked", false)->2
        else ->1
    }
)
