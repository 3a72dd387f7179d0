package com.torvinor.module.platform.zxing.common;

/**
 * Names shared by the scan screen and the code that opens it.
 */
public class Constant {
    /** Intent extra holding the {@link com.torvinor.module.platform.zxing.bean.ZxingConfig} of a scan. */
    public static final String INTENT_ZXING_CONFIG = "zxingConfig";
}
