/*
 * Immutable pairing of an event type's numeric id and its name.
 */
package com.landaren.sora.tracker.entities

class EventType(val eventTypeId: Long, val eventTypeName: String)
