package com.landaren.platform.account.sdk.bean;

/**
 * Stand-in for the passport SDK's one-key (carrier) login info: the masked number, the carrier and the
 * name and page of its terms.
 */
public class OneKeyLoginInfo {
    private final String number;
    private final String telecom;
    private final String protocolName;
    private final String protocolUrl;

    public OneKeyLoginInfo(String number, String telecom, String protocolName, String protocolUrl) {
        this.number = number;
        this.telecom = telecom;
        this.protocolName = protocolName;
        this.protocolUrl = protocolUrl;
    }

    public String getNumber() { return number; }
    public String getTelecom() { return telecom; }
    public String getProtocolName() { return protocolName; }
    public String getProtocolUrl() { return protocolUrl; }
}
