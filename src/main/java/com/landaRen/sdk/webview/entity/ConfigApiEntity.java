/*
 * Wrapper whose single vals field holds a ConfigEntity, with a plain getter and setter.
 */
package com.landaRen.sdk.webview.entity;

import com.landaRen.sdk.webview.entity.event.ConfigEntity;

public class ConfigApiEntity {
    public ConfigEntity vals;

    public ConfigEntity getVals() {
        return vals;
    }

    public void setVals(ConfigEntity vals) {
        this.vals = vals;
    }

}
