/*
 * Names window orientations and display modes. Each constant's get returns its lowercase string,
 * which ContentWebViewHolder compares with the win_direction URL parameter.
 */
package com.landaRen.sdk.webview.constants;

public interface Window {
    enum WinDirection {
        LANDSCAPE("landscape"),
        PORTRAIT("portrait");
        public String direction;

        WinDirection(String direction) {
            this.direction = direction;
        }

        public String get() {
            return direction;
        }
    }

    enum WindowMode {
        TOOLBAR("toolbar"),
        FULLSCREEN("fullscreen"),
        EMBED("embed");
        public String mode;

        WindowMode(String mode) {
            this.mode = mode;
        }

        public String get() {
            return mode;
        }
    }
}
