package com.landaren.hotfix.runtime.patch.entity;

/**
 * One patch step reported to the patch platform.
 */
public class ReportInfo {
    public int appId;
    public int patchStrategyId;
    public String channel;
    public String appVersion;
    public int step;
    /**
     * This is an int, so a millisecond clock value does not fit in it.
     */
    public int timeStamp;
}
