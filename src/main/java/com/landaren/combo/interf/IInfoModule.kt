package com.landaren.combo.interf

/**
 * 用户信息模块
 */
interface IInfoModule : IComboModuleInterfaceRoot, IApplicationLifecycle {
}
