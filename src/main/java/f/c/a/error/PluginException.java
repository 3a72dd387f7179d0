/*
 * Plugin-loading exception carrying a numeric id: -106 for the message-only constructor, -105 for
 * message plus cause, or any caller-given id.
 */
package f.c.a.error;

public final class PluginException extends Exception {

    public int exceptionId;

    public PluginException(String msg) {
        super("-106:" + msg);
        exceptionId = -106;
    }

    public PluginException(int id, Throwable throwable) {
        super(String.valueOf(id), throwable);
        exceptionId = id;
    }

    public PluginException(String msg, Throwable throwable) {
        super("-105:" + msg, throwable);
        exceptionId = -105;
    }

}
