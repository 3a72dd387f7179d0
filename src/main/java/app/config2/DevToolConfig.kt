/*
 * Groups the on/off switches with UI, storage and monitor settings; serializers that honor
 * transient fields skip uiConfig.
 */
package app.config2

class DevToolConfig(
    // 全局是否开启
    var enabled: Boolean = true,
    var verbose: Boolean = true,
    // UI配置，不参与序列化
    @Transient
    var uiConfig: UiConfig = UiConfig(),
    // 储存配置
    var storageConfig: StorageConfig = StorageConfig(),
    // 监控配置
    var monitorConfig: MonitorConfig = MonitorConfig(),
) {
}
