/*
 * Holds the reply of a real-name binding request, filled by Gson from the keys in the
 * @SerializedName annotations. The operation field tells which real-name step applies, and
 * isSuccess is true only when status equals 1.
 */
package com.landaRen.sdk.platform.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 绑定实名接口返回信息
 *
 */

public class BindRealNameEntity {
    //实名的操作类型  BindRealname：绑定实名  ModifyRealname：修改实名信息  BindRealperson / VerifyRealperson：实人认证
    @Expose
    @SerializedName("realname_operation")
    public String operation;
    @Expose
    @SerializedName("realname")
    public String      realName;

    /**
     * Returns identityCode, the field mapped from the "identity_card" key.
     */
    public String getIdCard() {
        return identityCode;
    }

    @Expose
    @SerializedName("identity_card")
    public String identityCode;
    @Expose
    @SerializedName("status")
    public int     status;  //1 成功

    public String getOperation() {
        return operation;
    }

    public String getRealName() {
        return realName;
    }

    public int getStatus() {
        return status;
    }

    public boolean isSuccess() {
        return status == 1;
    }
}
