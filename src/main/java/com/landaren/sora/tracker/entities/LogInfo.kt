/*
 * Generic log entry with a typed body; logTime defaults to epoch seconds at construction, and the
 * JvmName annotations expose cBody through getcBody and setcBody.
 */
package com.landaren.sora.tracker.entities

import androidx.annotation.Keep

@Keep
class LogInfo<T> {
    /** (必填)埋点事件类别 **/
    var actionId: Int = 0
    /** (必填)事件类别名称 **/
    var actionName: String? = null
    /** (必填)日志时间 **/
    var logTime: Long = System.currentTimeMillis() / 1000
    /** (必填)埋点内容 **/
    @get:JvmName("getcBody")
    @set:JvmName("setcBody")
    var cBody: T? = null
}
