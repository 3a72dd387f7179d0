package com.landaren.platform.account.sdk.config;

/**
 * Stand-in for the passport SDK's device config (an outside sign-in SDK, not in this build): which
 * manufacturers are on the one-key login black list. This build has no such list, so no device is on it.
 */
public final class PorteBoxConfigManager {
    private PorteBoxConfigManager() {
    }

    public static ManufacturerConfig checkManufacturer() {
        return null;
    }

    /** The black-list entry of a manufacturer: whether it is listed and how long its one-key login may take. */
    public static final class ManufacturerConfig {
        public final boolean inBlackList;
        public final int timeout;

        public ManufacturerConfig(boolean inBlackList, int timeout) {
            this.inBlackList = inBlackList;
            this.timeout = timeout;
        }
    }
}
