package com.landaRen.sdk.platform.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Man-machine test result sent with a request: the mmt key with the geetest values, or the
 * Aliyun captcha data.
 */
public class MMTEntity {
    @Expose
    @SerializedName("mmt_key")
    public String key;
    @Expose
    @SerializedName("geetest_challenge")
    public String geetestChallenge;
    @Expose
    @SerializedName("geetest_validate")
    public String geetestValidate;
    @Expose
    @SerializedName("geetest_seccode")
    public String geetestSeccode;
    @Expose
    @SerializedName("ali_data")
    public String aliData;

    /** No verification result at all: no key and none of the captcha answers. */
    public boolean isEmpty() {
        // TextUtils.isEmpty treats null and "" alike. A single non-empty field makes the whole
        // result non-empty.
        return android.text.TextUtils.isEmpty(key) && android.text.TextUtils.isEmpty(geetestChallenge)
                && android.text.TextUtils.isEmpty(geetestValidate) && android.text.TextUtils.isEmpty(geetestSeccode)
                && android.text.TextUtils.isEmpty(aliData);
    }
}
