package com.sytarix.gamesdk.entity.update;

/** One entry of a plugin version's deviceId list (JSON [{"deviceId": "..."}]); equal when the deviceId is. */
public class DeviceId {
    private String deviceId;

    public DeviceId() {
    }

    public DeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public boolean equals(Object o) {
        // An entry with a null deviceId equals no entry, itself included, so contains and remove
        // never find it.
        return o instanceof DeviceId && deviceId != null && deviceId.equals(((DeviceId) o).deviceId);
    }

    @Override
    public int hashCode() {
        return deviceId == null ? 0 : deviceId.hashCode();
    }
}
