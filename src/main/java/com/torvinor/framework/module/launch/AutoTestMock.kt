/*
 * Gson fills both lists from the keys ignore_module and mock_function, and a missing key leaves
 * that list null.
 */
package com.torvinor.framework.module.launch

import com.google.gson.annotations.SerializedName

data class AutoTestMock(
    @SerializedName("ignore_module")
    val ignoreModule: ArrayList<String>?,
    @SerializedName("mock_function")
    val mockFunctions: ArrayList<MockFunction>?
)
