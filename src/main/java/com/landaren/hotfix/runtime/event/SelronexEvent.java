package com.landaren.hotfix.runtime.event;

/**
 * The steps of the hotfix runtime that ReportManager reports; {@link #code} is the Message.what
 * its worker thread switches on.
 */
public enum SelronexEvent {
    PATCH_INFO(1),
    PATCH_APPLY(2);

    /**
     * Keep codes distinct, because the worker tells the steps apart by this value alone.
     */
    public final int code;

    SelronexEvent(int code) {
        this.code = code;
    }
}
