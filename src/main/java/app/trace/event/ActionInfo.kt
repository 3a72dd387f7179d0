/*
 * Base type for a tracked action: its id, name, type and stage.
 */
package app.trace.event

abstract class ActionInfo(val actionId: Int, val actionName: String, val type: Int, val stage: Int)
