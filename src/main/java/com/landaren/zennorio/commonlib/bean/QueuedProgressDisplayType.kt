/*
 * Lists the display modes for queued progress, each paired with a fixed string code held in value.
 */
package com.landaren.zennorio.commonlib.bean

/**
 * Entry names drop the QUEUED_PROGRESS_DISPLAY_ prefix that every value string keeps.
 */
enum class QueuedProgressDisplayType(val value: String) {
    UNSPECIFIED("QUEUED_PROGRESS_DISPLAY_UNSPECIFIED"),
    POSITION_LENGTH_TIME("QUEUED_PROGRESS_DISPLAY_POSITION_LENGTH_TIME"),
    POSITION_LENGTH("QUEUED_PROGRESS_DISPLAY_POSITION_LENGTH"),
    POSITION_TIME("QUEUED_PROGRESS_DISPLAY_POSITION_TIME"),
    LENGTH_TIME("QUEUED_PROGRESS_DISPLAY_LENGTH_TIME"),
    TIME("QUEUED_PROGRESS_DISPLAY_TIME")
    ;

}
