/*
 * Builds tracking events whose four final fields are set once in the constructor. The factories
 * fix the name to "start", "failure" or "pair"; all but fromPairAndDetail leave detail null and
 * cost 0.
 */
package app.bio.sdk.service.ui.event;

/**
 * A tracking event of the liveness flow (start, failure, or a reported pair of JSON fields with its cost).
 */
public class DetectEvent {
    public final String name;
    public final String params;
    public final String detail;
    public final long costTime;

    public DetectEvent(String name, String params, String detail, long costTime) {
        this.name = name;
        this.params = params;
        this.detail = detail;
        this.costTime = costTime;
    }

    public static DetectEvent start(String params) {
        return new DetectEvent("start", params, null, 0);
    }

    public static DetectEvent startEvent() {
        return start(null);
    }

    /**
     * The message goes in params, where start events put their parameters, and detail stays null.
     */
    public static DetectEvent failure(String message) {
        return new DetectEvent("failure", message, null, 0);
    }

    public static DetectEvent fromPair(String pairJson) {
        return new DetectEvent("pair", pairJson, null, 0);
    }

    public static DetectEvent fromPairAndDetail(String pairJson, String detailJson, long costTime) {
        return new DetectEvent("pair", pairJson, detailJson, costTime);
    }
}
