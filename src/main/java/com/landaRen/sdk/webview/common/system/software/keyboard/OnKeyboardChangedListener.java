package com.landaRen.sdk.webview.common.system.software.keyboard;

/**
 * Told when the soft keyboard goes up or down, with its height in px and the visible frame's
 * width and bottom.
 */
public interface OnKeyboardChangedListener {
    /**
     * keyboardHeight is 0 whenever isShow is false.
     */
    void onChange(boolean isShow, int keyboardHeight, int frameWidth, int frameBottom);
}
