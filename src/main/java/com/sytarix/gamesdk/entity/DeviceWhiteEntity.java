/*
 * Holds three lists of DeviceModeEntity, under H264, H265 and openGL, with plain getters and
 * setters. Each list is null until it is set.
 */
package com.sytarix.gamesdk.entity;

import java.util.List;

public class DeviceWhiteEntity {
    private List<DeviceModeEntity> H264;
    private List<DeviceModeEntity> H265;
    private List<DeviceModeEntity> openGL;

    public List<DeviceModeEntity> getH264() {
        return H264;
    }

    public List<DeviceModeEntity> getH265() {
        return H265;
    }

    public List<DeviceModeEntity> getOpenGL() {
        return openGL;
    }

    public void setH264(List<DeviceModeEntity> h264) {
        H264 = h264;
    }

    public void setH265(List<DeviceModeEntity> h265) {
        H265 = h265;
    }

    public void setOpenGL(List<DeviceModeEntity> openGL) {
        this.openGL = openGL;
    }
}
