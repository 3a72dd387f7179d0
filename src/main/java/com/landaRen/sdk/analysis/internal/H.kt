/*
 * Shared constants for the fixed event and application ids and the event name, plus the changeable
 * base address kept in H.
 */
package com.landaRen.sdk.analysis.internal

const val SECRET_KEY = "YOUR_SECRET_KEY"
const val EVENT_ID = 900001
const val APPLICATION_ID = 900001
const val EVENT_NAME = "UserBehavior"

object H {

    var base = "https://log-upload.example/sdk/"
}
