/*
 * Immutable pairing of an application's numeric id and its name.
 */
package com.landaren.sora.tracker.entities

class ReportApplication(val applicationId: Long, val applicationName: String)
