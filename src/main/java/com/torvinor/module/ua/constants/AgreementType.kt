/*
 * Integer codes for each agreement kind; UADomain.getAgreementUrl maps four of them to URL
 * templates.
 */
package com.torvinor.module.ua.constants

object AgreementType {
    const val USER_AGREEMENT = 1        // 用户协议
    const val PRIVATE_AGREEMENT = 2     // 隐私政策
    const val MARKETING_AGREEMENT = 3   // 营销
    const val MINORS_AGREEMENT = 4      // 未成年人协议
    const val THIRD_PRIVACY = 5         // 三方隐私协议
}
