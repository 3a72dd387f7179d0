/*
 * Names three steps, each paired with a lowercase snake_case string in step.
 */
package com.landaren.zennorio.commonlib.manager

enum class SelronexStep(val step : String) {
    //初始化
    INIT("init"),
    //日志上报
    REPORTER("reporter"),
    //补丁安装结果
    INSTALL_PATCH_RESULT("install_patch_result"),

    ;
}
