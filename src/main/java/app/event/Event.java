/*
 * Plain event record; create fills in the name, code and payload and stamps the current wall-clock
 * time in milliseconds, so callers never set timestamp themselves.
 */
package app.event;

public final class Event {
    public int code;
    public long timestamp;
    public String name;
    public Object data;

    public static Event create(String name, int code, Object data) {
        Event event = new Event();
        event.name = name;
        event.code = code;
        event.data = data;
        event.timestamp = System.currentTimeMillis();
        return event;
    }
}
