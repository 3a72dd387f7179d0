package com.landaRen.support.http;

import com.google.gson.annotations.SerializedName;

/** The server's envelope: retcode 0 is success, message is the text to show, data the payload. */
public class BaseResponse<T> {
    @SerializedName("retcode")
    private int retCode;
    /**
     * The server's message field is read into toast.
     */
    @SerializedName("message")
    private String toast;
    @SerializedName("data")
    private T data;

    public int getRetCode() {
        return retCode;
    }

    public String getToast() {
        return toast;
    }

    public T getData() {
        return data;
    }

    /**
     * Only retcode 0 counts as success. A missing retcode stays at the int default 0 under Gson.
     */
    public boolean isSuccess() {
        return retCode == 0;
    }
}
