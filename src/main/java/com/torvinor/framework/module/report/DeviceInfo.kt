/*
 * Holds one device snapshot for reporting. Gson maps each annotated property to a snake_case key
 * and the rest (ip, plat, os) to their own names. Platform and both channel values are read from
 * SDKInfo once, when an instance is built. All other fields stay at 0, empty or "unknown" until a
 * caller sets them.
 */
package com.torvinor.framework.module.report

import com.torvinor.support.base.info.SDKInfo
import com.google.gson.annotations.SerializedName

/**
 * Every property is mutable, so a caller can build one instance and fill in the fields it can
 * measure before serializing it.
 */
internal class DeviceInfo {

    /**
     * 设备分辨率 X轴
     */
    @SerializedName("device_sciX")
    var deviceSciX: Int = 0

    /**
     * 设备分辨率 Y轴
     */
    @SerializedName("device_sciY")
    var deviceSciY: Int = 0

    /**
     * 处理器个数
     */
    @SerializedName("processor_count")
    var processorCount: Int = 0

    /**
     * 内存大小
     */
    @SerializedName("ram_capacity")
    var ramCapacity: Long = 0

    /**
     * 剩余内存大小
     */
    @SerializedName("ram_remaining")
    var ramRemaining: Long = 0

    /**
     * ip
     */
    var ip: String = ""

    /**
     * 平台
     */
    var plat: String = SDKInfo.getClientType().toString()

    /**
     * 注册cps
     */
    @SerializedName("register_cps")
    var registerCps: String = ""

    /**
     * 当前cps
     */
    @SerializedName("current_cps")
    var currentCps: String = ""

    /**
     * 渠道子id
     */
    @SerializedName("channel_subid")
    var channelSubid: Int = SDKInfo.subChannelId()

    /**
     * 渠道id
     */
    @SerializedName("channel_id")
    var channelId: String = SDKInfo.getChannelId().toString()

    /**
     * wifi MAC
     */
    @SerializedName("wmac")
    var wmac: String = ""

    /**
     * 网络模式
     */
    @SerializedName("network_type")
    var networkType: String = "unknown"

    /**
     * 操作系统
     */
    var os: String = ""

    /**
     * 设备id
     */
    @SerializedName("device_id")
    var deviceId: String = ""

    /**
     * 包名
     */
    @SerializedName("bundle_id")
    var bundleId: String = ""

    /**
     * 设备名称
     */
    @SerializedName("device_name")
    var deviceName: String = ""

    /**
     * 手机型号
     */
    @SerializedName("device_model")
    var deviceModel: String = ""

    /**
     * 描述手机型号
     */
    @SerializedName("device_fp")
    var deviceFp: String = ""

    /**
     * Defaults to empty text like the other string fields, so an unset value still serializes as
     * an empty string rather than null.
     */
    @SerializedName("processor_type")
    var processorType: String = ""
}
