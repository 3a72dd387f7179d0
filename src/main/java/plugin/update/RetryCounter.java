/*
 * Counts retry attempts against a fixed limit. Callers ask canRetry, which allows another try
 * while tryCount is below maxTryCount, and call recordRetry for each attempt.
 */
package plugin.update;

import app.util.PluginLog;
import app.util.StringCipher;

/**
 * 重试计数器
 * 
 */
public final class RetryCounter {
    /**
     * 日志TAG
     */
    public String tag = StringCipher.decrypt("TryAgain");

    /**
     * 当前重试的次数
     */
    public int tryCount = 0;

    /**
     * 最大重试次数
     */
    public int maxTryCount;

    /**
     * 构造函数
     * 
     * @param maxTryCount 最大重试次数
     */
    public RetryCounter(int maxTryCount) {
        this.maxTryCount = maxTryCount;
        PluginLog.logVerbose(tag, "MaxTryCount = " + this.maxTryCount);
    }

    /**
     * 记录重试，通知增加一次
     */
    public final void recordRetry() {
        PluginLog.logVerbose(tag, "do tryAgain!");
        tryCount++;
    }

    /**
     * 是否允许重试，只要重试次数小于最大次数就可以重试
     * 
     * @return 是否可重试
     */
    public final boolean canRetry() {
        // With maxTryCount 3, counts 0, 1 and 2 allow a retry and 3 does not; a limit of zero or
        // less never allows one.
        boolean ret = (tryCount < maxTryCount);
        PluginLog.logVerbose(tag, "can tryAgain = " + ret);
        return ret;
    }
}
