/*
 * Resolves a text key, such as those in S, through the shared BaseInfo instance.
 */
package com.torvinor.support.basewebview;

import com.torvinor.support.base.BaseInfo;

public class Tools {
    public static String getString(String resKey) {
        return BaseInfo.Companion.getInstance().getString(resKey);
    }
}
