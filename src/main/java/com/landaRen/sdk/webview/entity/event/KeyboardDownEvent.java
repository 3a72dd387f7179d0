/*
 * Keyboard-down event whose payload is always built with code 0, while the up event takes the
 * caller's code.
 */
package com.landaRen.sdk.webview.entity.event;

import com.landaRen.sdk.webview.entity.KeyboardData;

public class KeyboardDownEvent extends MiHoYoGameJSEvent<KeyboardData> {
    public KeyboardDownEvent(){
        data = new KeyboardData(0);
    }

    @Override
    public String getType() {
        return "keyboarddown";
    }
}
