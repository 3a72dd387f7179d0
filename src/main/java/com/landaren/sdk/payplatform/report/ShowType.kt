/*
 * Three constants, each carrying its lowercase report string in value.
 */
package com.landaren.sdk.payplatform.report

internal enum class ShowType(val value: String) {
    FIRST("first"), FAIL_BACK("fail_back"), NORMAL_BACK("normal_back")
}
