package com.zennorio.scaffold.customize

import androidx.annotation.Keep

/**
 * 云游戏配置, 它的作用是可以在宿主中定义云游戏中通用组件的 UI
 *
 * @param dialog 通用弹窗样式
 * @param floatView 浮框样式
 * @param tip 提示样式
 * @param netStatusView 网络状态样式
 */
@Keep
data class CustomizeConfig(
    val dialog: BaseDialogConfig,
    val floatView: FloatViewConfig,
    val tip: TipConfig,
    val netStatusView: NetStatusViewConfig
)
