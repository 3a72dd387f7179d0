/*
 * Holds one record: a strategy id, a step label and a Long time.
 */
package com.landaren.zennorio.upgrade.entities

/**
 * 埋点实体对象
 */
class ReportStrategyVoBean {
    var strategy_id: Int = 0
    var step: String = ""
    var time: Long = 0
}
