/*
 * Turns event requests that arrive as JSON into stored report records, and keeps the shared
 * context those records are stamped with. setInfo merges JSON into the single baseInfo held by the
 * singleton. reportEvent parses an event and checks it against that context. It then builds a
 * ReportEntity with device, user, version and log sections, serialises it with Gson, hands the
 * string to PersistenceWorker and wakes ReportWorker. The validity check reads baseInfo, so an
 * application id must have been set before any event is accepted.
 */
package com.torvinor.framework.module.report

import android.text.TextUtils
import com.torvinor.framework.base.FrameworkHandler
import com.torvinor.framework.base.SDKConfig
import com.torvinor.framework.utils.ComboLog
import com.torvinor.support.base.info.SDKInfo
import com.torvinor.support.base.utils.DeviceUtils
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.landaRen.support.utils.GsonUtils
import com.landaRen.support.utils.StringUtils
import java.util.UUID

internal class ReportHandler private constructor() {

    /**
     * Event fields parsed from the JSON passed to reportEvent; only these four keys are read from
     * it.
     */
    class GameReportEntity {
        @Expose
        @SerializedName(value = "event_id")
        var eventId: Int = -1

        @Expose
        @SerializedName(value = "event_name")
        var eventName: String = ""

        @Expose
        @SerializedName(value = "c_body")
        var cBody: String = ""

        @Expose
        @SerializedName(value = "level")
        var level: String = ""

        /**
         * Returns false when the event id or the shared application id is still -1, or when the
         * StringUtils check rejects the event name together with the shared application name. An
         * event sent before setInfo has supplied an application id is therefore refused.
         */
        fun isNotEmpty(): Boolean {
            return !(eventId == -1 || instance.baseInfo.applicationId == -1 || StringUtils.isEmpty(eventName, instance.baseInfo.applicationName))
        }
    }

    /**
     * Context merged in by setInfo and copied into every report; it lives once in baseInfo for the
     * life of the singleton.
     */
    class InfoEntity {
        @Expose
        @SerializedName(value = "applicationId")
        var applicationId: Int = -1

        @Expose
        @SerializedName(value = "applicationName")
        var applicationName: String = ""

        @Expose
        @SerializedName(value = "ip")
        var ip: String = ""

        @Expose
        @SerializedName(value = "client_version")
        var clientVersion: String = ""

        @Expose
        @SerializedName(value = "region")
        var region: String = ""

        @Expose
        @SerializedName(value = "uid")
        var uid: String = ""

        @Expose
        @SerializedName(value = "register_cps")
        var registerCps: String = ""

        @Expose
        @SerializedName(value = "current_cps")
        var currentCps: String = ""

        @Expose
        @SerializedName(value = "tag")
        var tag: String = ""

        /**
         * Merges field by field and skips -1 ids and empty strings in the source. A partial update
         * such as {"uid":"42"} changes only uid and keeps the rest, and a null source changes
         * nothing. Once a field is set it can be replaced but never cleared back to empty.
         */
        fun copy(entity: InfoEntity?) {
            if (entity != null && entity.applicationId != -1) {
                applicationId = entity.applicationId
            }
            if (!TextUtils.isEmpty(entity?.applicationName)) {
                applicationName = (entity?.applicationName ?: "")
            }
            if (!TextUtils.isEmpty(entity?.ip)) {
                ip = (entity?.ip ?: "")
            }
            if (!TextUtils.isEmpty(entity?.clientVersion)) {
                clientVersion = (entity?.clientVersion ?: "")
            }
            if (!TextUtils.isEmpty(entity?.region)) {
                region = (entity?.region ?: "")
            }
            if (!TextUtils.isEmpty(entity?.uid)) {
                uid = (entity?.uid ?: "")
            }
            if (!TextUtils.isEmpty(entity?.registerCps)) {
                registerCps = (entity?.registerCps ?: "")
            }
            if (!TextUtils.isEmpty(entity?.currentCps)) {
                currentCps = (entity?.currentCps ?: "")
            }
            if (!TextUtils.isEmpty(entity?.tag)) {
                tag = (entity?.tag ?: "")
            }
        }
    }

    val baseInfo = InfoEntity()

    /**
     * Empty input returns silently; input that fails to parse or fails isNotEmpty is logged as an
     * error and dropped.
     */
    fun reportEvent(params: String?) {
        if (TextUtils.isEmpty(params)) {
            return
        }
        val gameReportEntity = GsonUtils.toBean(params, GameReportEntity::class.java)
        if (gameReportEntity == null || !gameReportEntity.isNotEmpty()) {
            ComboLog.e("report action error ,the params is empty")
            return
        }
        val reportEntity = ReportEntity()
        // Seconds since the epoch, shared by the envelope eventTime and logInfo.logTime so both
        // carry the same moment, e.g. 12345678 ms becomes "12345".
        val eventTime = (System.currentTimeMillis() / 1000).toString()
        reportEntity.eventTime = eventTime
        reportEntity.applicationId = baseInfo.applicationId
        reportEntity.applicationName = baseInfo.applicationName
        // Device id plus a random UUID gives each message its own id, even for two identical
        // events from the same device.
        reportEntity.msgId = SDKInfo.deviceId() + "_" + UUID.randomUUID().toString()

        val uploadContent = UploadContent()

        val deviceInfo = DeviceInfo()
        deviceInfo.ip = baseInfo.ip
        deviceInfo.registerCps = baseInfo.registerCps
        deviceInfo.currentCps = baseInfo.currentCps
        // Integer division by 1,048,576, e.g. 3,221,225,472 becomes 3072; any remainder is
        // dropped.
        deviceInfo.ramRemaining = DeviceUtils.getRamSpaceRemaining(SDKConfig.instance.activity) / (1024 * 1024)
        deviceInfo.networkType = DeviceUtils.getNetworkType(SDKConfig.instance.activity)
        deviceInfo.wmac = DeviceUtils.getMacAddress()

        uploadContent.deviceInfo = deviceInfo

        val userInfo = UserInfo()
        userInfo.uid = baseInfo.uid
        userInfo.level = gameReportEntity.level
        // Asks the login module for these values; a null reply is stored as an empty string.
        userInfo.accountType = FrameworkHandler.instance.moduleCallReturn("login", "get_account_type", "") ?: ""
        userInfo.openId = FrameworkHandler.instance.moduleCallReturn("login", "get_open_id", "") ?: ""
        userInfo.tag = baseInfo.tag
        uploadContent.userInfo = userInfo

        val versionInfo = VersionInfo()
        versionInfo.clientVersion = (baseInfo.clientVersion)
        versionInfo.sdkEnv = SDKInfo.getEnvInfo().env
        versionInfo.sdkVersion = SDKInfo.channelVersion

        versionInfo.logVersion = ReportModule.getModuleVersion()
        uploadContent.versionInfo = versionInfo

        val logInfo = LogInfo()
        logInfo.region = baseInfo.region
        logInfo.actionId = gameReportEntity.eventId
        logInfo.actionName = gameReportEntity.eventName
        logInfo.cBody = gameReportEntity.cBody
        logInfo.logTime = eventTime
        uploadContent.logInfo = logInfo

        reportEntity.uploadContent = uploadContent

        // The record is handed to PersistenceWorker before ReportWorker.start, which only
        // schedules an upload pass, about ten seconds later, when none is already pending.
        val reportEntityString = GsonUtils.toString(reportEntity)
        PersistenceWorker.recordEvent(reportEntityString)
        ReportWorker.start()
    }

    /**
     * A null parse result leaves baseInfo unchanged, because copy ignores a null source.
     */
    fun setInfo(params: String?) {
        val setInfoEntity: InfoEntity? = GsonUtils.toBean(params, InfoEntity::class.java)
        baseInfo.copy(setInfoEntity)
    }

    companion object {

        /**
         * Points at the one ReportHandler created by the holder object; both ReportModule and
         * GameReportEntity.isNotEmpty reach baseInfo through it.
         */
        var instance = ReportHandlerHolder.holder
    }

    private object ReportHandlerHolder {
        val holder = ReportHandler()
    }

}
