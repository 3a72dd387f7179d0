/*
 * Describes one report upload task: tag, URL, sign parameter, message body and extra info, plus a
 * delay that stays -1 until set.
 */
package com.sytarix.gamesdk.entity;

import android.text.TextUtils;

public class WorkerEntity {

    public String workerTag;// 请求标签
    public String url;// 上传的URL
    public String signParam;// 签名参数
    public String reportMessage;// 上传的消息体
    public String extraInfo;// 额外的附加信息

    public long workerDelayTime = -1L;

    /**
     * 任务数据校验
     */
    public boolean check() {
        // A task counts as valid only if url, signParam, reportMessage and workerTag are all
        // non-empty. extraInfo and workerDelayTime are not checked.
        return !TextUtils.isEmpty(this.url) &&
                !TextUtils.isEmpty(this.signParam) &&
                !TextUtils.isEmpty(this.reportMessage) &&
                !TextUtils.isEmpty(this.workerTag);
    }

    public String getLogInfo() {
        // Shows only the tag and extra info, leaving out the URL, sign parameter and body.
        return "workerTag='" + workerTag +
                "\n" +
                "extraInfo='" + extraInfo;
    }

    @Override
    public String toString() {
        // Prints the length of reportMessage instead of its content, or "null" when it is absent.
        return "WorkerEntity{" +
                "requestTag='" + workerTag + '\'' +
                ", url='" + url + '\'' +
                ", signParam='" + signParam + '\'' +
                ", reportMessage.length='" + (reportMessage == null ? "null" : String.valueOf(reportMessage.length())) + '\'' +
                ", workerDelayTime=" + workerDelayTime +
                ", extraInfo='" + extraInfo + '\'' +
                '}';
    }
}
