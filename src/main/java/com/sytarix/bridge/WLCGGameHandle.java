/*
 * Extends the plugin description with a getter and setter for a WLCGGame instance.
 */
package com.sytarix.bridge;

public interface WLCGGameHandle extends WLCGPluginInfo {
    /**
     * 获取wlcgGame的实例
     */
    WLCGGame getWLCGGame();

    /**
     * 设置wlcgGame对象
     */
    void setWLCGGame(WLCGGame wlcgGame);
}
