package com.landaRen.sdk.webview.entity.event;

/**
 * Webview preload switch and the page to preload, as the config server sends them.
 */
public class ConfigEntity {
    /**
     * Java defaults apply when nothing is set: preloading is off and there is no URL.
     */
    public boolean enable;
    public String url;

    public boolean isEnable() {
        return enable;
    }

    public String getUrl() {
        return url;
    }
}
