/*
 * Returns the keys of DebugPanelActivity.apiEnvs as an array, in the map's key iteration order.
 */
package app.debug

/**
 * 应用环境名称提供器
 * 返回所有应用环境的名称列表
 */
object AppEnvNamesProvider : Function0<Array<String>> {
    override fun invoke(): Array<String> {
        return Array(DebugPanelActivity.apiEnvs.size) { 
            DebugPanelActivity.apiEnvs.keys.toMutableList()[it] 
        }
    }
}
