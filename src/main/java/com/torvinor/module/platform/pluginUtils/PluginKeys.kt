/*
 * Holds shared string keys, one per configuration or credential field, for plugin parameter
 * lookups.
 */
package com.torvinor.module.platform.pluginUtils

const val CP_ID = "cp_id"
const val CP_APP_ID = "cp_app_id"
const val CP_APP_KEY = "cp_app_key"
const val CP_APP_SECRET = "cp_app_secret"
const val CP_PAY_PUBLIC_KEY = "cp_pay_public_key"
const val CP_PAY_ID = "cp_pay_id"
const val COMPANY_NAME = "company_name"
const val Q_EXCHANGE_RATE = "q_exchange_rate"
