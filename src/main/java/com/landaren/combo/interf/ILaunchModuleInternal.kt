/*
 * Declares automation-test hooks: a global test switch that is set and queried, plus a
 * per-function check and mock lookup by function name, where index defaults to -1 and
 * isInvokeReturn to true.
 */
package com.landaren.combo.interf

interface ILaunchModuleInternal : IComboModuleInterfaceRoot {
    /**
     * 判断当前全局自动化测试是否触发
     */
    fun isGlobalAutoTest():Boolean
    /**
     * 判断当前方法是否在case中补全
     */
    fun needMockFunction(invokeFuncName: String?):Boolean
    /**
     * 根据方法名获取到case中的mock数据
     */
    fun mockFunctionDueAutoTest(invokeFuncName: String?,index:Int = -1,isInvokeReturn:Boolean = true):String
    /**
     * 自动化测试数据由壳子上报，壳子会优先于SDK加载，当前可以理解为壳子和SDK的交互协议
     */
    fun setGlobalAutoTest(autoTest: String?)
}
