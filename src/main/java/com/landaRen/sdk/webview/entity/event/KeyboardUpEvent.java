/*
 * Keyboard-up event of type keyboardup, whose payload wraps the key code the caller passes in.
 */
package com.landaRen.sdk.webview.entity.event;

import com.landaRen.sdk.webview.entity.KeyboardData;

public class KeyboardUpEvent extends MiHoYoGameJSEvent<KeyboardData> {
    public KeyboardUpEvent(int code){
        data = new KeyboardData(code);
    }

    @Override
    public String getType() {
        return "keyboardup";
    }
}
