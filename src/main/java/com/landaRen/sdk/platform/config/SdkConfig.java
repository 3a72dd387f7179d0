package com.landaRen.sdk.platform.config;

/**
 * The older name of {@link MDKConfig}, kept for the callers that import it: the same singleton,
 * reached through the inherited static getInstance().
 */
public class SdkConfig extends MDKConfig {
    private SdkConfig() {
    }
}
