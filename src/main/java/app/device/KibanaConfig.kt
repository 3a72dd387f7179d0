package app.device

import app.device.Kibana.Companion.DEFAULT_SECRET
import app.device.Kibana.Companion.appContext
// Context has its own getDeviceId() (an Int) since API 34, which a plain call would pick over this extension
import app.device.getDeviceId as kibanaDeviceId

/**
 * Kibana 配置
 */
abstract class KibanaConfig {
    /**
     * appId
     */
    abstract val appId: String

    /**
     * 环境
     */
    abstract val env: String

    /**
     * 签名秘钥
     */
    open val signKey: String
        get() = DEFAULT_SECRET

    /**
     * 设备 id, 可重写自定义方法获取
     */
    open val deviceId: String?
        get() = appContext?.let {
            // Null until init sets appContext.
            it.kibanaDeviceId()
        }

    /**
     * 可选字段: 日志数据的限制长度，-1 则自适应，都尝试上报
     */
    open val maxLength: Long
        get() = -1L

    /**
     * 可选字段: 一次循环上传的数据的最大条数，确保大于 0 且不大于 20
     */
    open val batchLimit: Int
        get() = LogDbHelper.DEFAULT_BATCH_LIMIT

    /**
     * 可选字段: 指定 thread 名称，后续可通过这个指定去区分不同的上传逻辑
     */
    open val threadName: String
        get() = ""

    /**
     * 提交数据到 kibana 仓库
     * @param body 数据体，会有 data 的数据
     * @param headers http 请求头
     */
    abstract fun post(body: Map<String, Any?>?, headers: Map<String, String>?): String?
}
