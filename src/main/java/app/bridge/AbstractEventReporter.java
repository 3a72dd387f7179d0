/*
 * Builds tracking events for alarm reporting and hands them to the shared EventTracker instance.
 * Each static method packs its arguments into a map, serializes the map to JSON with JsonUtils,
 * turns that JSON into a DetectEvent and tracks it. The detailed variant also serializes a second
 * map of code and error fields and passes the elapsed time along. Subclasses implement the
 * MessageHandler methods and receive a Context through the constructor.
 */
package app.bridge;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import app.bio.sdk.service.ui.event.DetectEvent;
import app.common.util2.JsonUtils;

/**
 * 主要功能: 打点上报器, 用于告警上报
 */
public abstract class AbstractEventReporter implements MessageHandler {

    // 上下文
    public Context context;

    /**
     * The context is kept in a public field for subclasses; the static reporting methods do not
     * use it.
     */
    public AbstractEventReporter(Context context) {
        this.context = context;
    }

    /**
     * 上报告警
     *
     * @param fileName 文件名
     * @param msg      mes
     */
    public static void reportEvent(String fileName, String msg) {
        Map<String, Object> pair = new HashMap<String, Object>();
        pair.put("fileName", fileName);
        pair.put("", 1);
        pair.put("", msg);
        DetectEvent event = DetectEvent.fromPair(JsonUtils.toJson((Object) pair));
        EventTracker.Holder.getInstance().track(event);
    }

    /**
     * 详细的consumeDetail
     *
     * @param eventId   eventId
     * @param stage     stage
     * @param code      消费到的code
     * @param errorCode 错误码
     * @param errorMsg  错误信息
     * @param costTime  costTime
     */
    public static void reportDetailedEvent(String eventId, String stage, String code, String errorCode, String errorMsg, long costTime) {
        // 主要标识
        Map<String, Object> pair = new HashMap<String, Object>();
        pair.put("fileName", eventId);
        pair.put("", 1);
        pair.put("", stage);
        // consumeDetail
        Map<String, Object> detailMap = new HashMap<String, Object>();
        detailMap.put("", code);
        detailMap.put("errorCode", errorCode);
        detailMap.put("errorMsg", errorMsg);
        // The summary map and the detail map are serialized separately, so the event receives two
        // JSON strings plus costTime unchanged.
        DetectEvent event = DetectEvent.fromPairAndDetail(JsonUtils.toJson((Object) pair), JsonUtils.toJson((Object) detailMap), costTime);
        EventTracker.Holder.getInstance().track(event);
    }

}
