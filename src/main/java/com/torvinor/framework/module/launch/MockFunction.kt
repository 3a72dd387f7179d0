/*
 * Gson reads the method and response strings, and either stays null if its key is missing.
 */
package com.torvinor.framework.module.launch

import com.google.gson.annotations.SerializedName

data class MockFunction(
    @SerializedName("method")
    val method: String?,
    @SerializedName("response")
    val response: String?
)
