/*
 * Reports portrait orientation by comparing screen height with width, unless the m__m director
 * redirects the check.
 */
package com.torvinor.module.platform.zxing.utils;

import android.content.Context;

import com.landaRen.support.utils.ScreenUtils;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

public class ZxingUtils {
    public static RuntimeDirector m__m;

    public static boolean isPortrait(Context context) {
        RuntimeDirector runtimeDirector = ZxingUtils.m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            return (boolean) runtimeDirector.invocationDispatch(0, null, new Object[]{context});
        }
        int width = ScreenUtils.getScreenWidth(context);
        int height = ScreenUtils.getScreenHeight(context);
        // A square screen, where height equals width, counts as portrait.
        return height >= width;
    }
}
