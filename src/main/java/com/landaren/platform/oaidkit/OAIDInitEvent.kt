/*
 * Four event constants: an init step and an OAID fetch step, each paired with a result.
 */
package com.landaren.platform.oaidkit

enum class OAIDInitEvent {
    ON_INIT, INIT_RESULT, ON_GET_OAID, OAID_RESULT
}
