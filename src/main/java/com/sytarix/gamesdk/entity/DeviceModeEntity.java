package com.sytarix.gamesdk.entity;

/**
 * One device of a capability list of DeviceWhiteEntity: the device model as the server names it.
 */
public class DeviceModeEntity {
    /**
     * Kept exactly as given, with no trimming or case change.
     */
    private String model;

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }
}
