/*
 * A single-line TextView that scrolls overflowing text as an endlessly repeating marquee, with the
 * settings applied from every constructor. TextView starts a marquee when it is focused or
 * selected, so isFocused reports true to keep the text scrolling without real focus. Both methods
 * can be redirected through the static RuntimeDirector m__m, keyed by a string id, with index 0
 * for the settings and 1 for isFocused.
 */
package com.landaren.zennorio.commonlib.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import app.runtime.EmptyArray;

@SuppressLint("AppCompatCustomView")
public class MarqueeTextView extends TextView {
    public static RuntimeDirector m__m;

    public MarqueeTextView(Context context) {
        super(context);
        applyMarqueeSettings(context);
    }

    public final void applyMarqueeSettings(Context context) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect("-1ce5cff2", 0)) {
            // When the call is redirected, none of the marquee settings are applied here.
            runtimeDirector.invocationDispatch("-1ce5cff2", 0, this, context);
            return;
        }
        this.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        this.setSingleLine(true); // 设置为单行显示
        // A limit of -1 repeats the marquee indefinitely.
        this.setMarqueeRepeatLimit(-1);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyMarqueeSettings(context);
    }

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyMarqueeSettings(context);
    }

    @Override
    public boolean isFocused() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect("-1ce5cff2", 1)) {
            return (Boolean) runtimeDirector.invocationDispatch("-1ce5cff2", 1, this, EmptyArray.EMPTY);
        }
        // 始终视为已聚焦，使跑马灯持续滚动
        return true;
    }
}
