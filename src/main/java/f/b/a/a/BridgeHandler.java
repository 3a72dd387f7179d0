/*
 * Placeholder handler whose handleContext does nothing unless overridden.
 */
package f.b.a.a;

public class BridgeHandler {
    public BridgeHandler() {
    }

    public void handleContext(JsContext jsContext) { }
}
