/*
 * Names of monitors to start automatically; as a set, it collapses duplicates.
 */
package app.config2

import java.util.HashSet

class MonitorConfig(
    // 自动启动的监听项
    val autoOpenMonitors: HashSet<String> = hashSetOf()
) {}
