/*
 * Returns the sdkEnvs keys as an array in iteration order, empty when the map is.
 */
package app.debug

/**
 * SDK 环境名称提供器
 * 返回所有 SDK 环境的名称列表
 */
object SdkEnvNamesProvider : Function0<Array<String>> {
    override fun invoke(): Array<String> {
        return Array(DebugPanelActivity.sdkEnvs.size) { 
            DebugPanelActivity.sdkEnvs.keys.toMutableList()[it] 
        }
    }
}
