/*
 * Marker type for objects registered with EventBus; it declares no methods, so any implementing
 * class qualifies.
 */
package app.event;

public interface EventListener {

}
