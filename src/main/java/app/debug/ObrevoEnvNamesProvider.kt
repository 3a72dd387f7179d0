package app.debug

/**
 * Obrevo 环境名称提供器
 * 返回所有 Obrevo 环境的名称列表
 */
object ObrevoEnvNamesProvider : Function0<Array<String>> {
    override fun invoke(): Array<String> {
        return Array(DebugPanelActivity.obrevoEnvs.size) { 
            // Key order of OBREVO_ENVS decides the order shown; the key list is recreated each
            // call.
            DebugPanelActivity.obrevoEnvs.keys.toMutableList()[it] 
        }
    }
}
