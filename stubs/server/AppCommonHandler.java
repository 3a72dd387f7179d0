package server;

import org.json.JSONObject;

import fi.iki.elonen.NanoHTTPD;

/**
 * Stand-in for the cloud API (asked before the other handlers, by its name) going into a global maintenance while the app runs. Setting for a start
 * (system property): {@code stub.maintenanceLater="TITLE|CONTENT"}: the home's first maintenance check
 * (getGlobalApplicationMaintenance) still finds none; from then on the maintenance is on, so each other cloud
 * API call (/hk4e_cg_cn/...) answers retcode -104999 and the maintenance checks (GameCloudHandler) answer the
 * given title and content.
 */
public class AppCommonHandler implements StubServer.Handler {

    /** "TITLE|CONTENT" of the maintenance to come, null when none; a run may set it. */
    public static volatile String later = System.getProperty("stub.maintenanceLater");
    /** Whether the maintenance has begun. */
    public static volatile boolean started;

    @Override
    public NanoHTTPD.Response serve(NanoHTTPD.IHTTPSession session, String body) throws Exception {
        if (later == null || !session.getUri().contains("/hk4e_cg_cn/")) return null;
        if (session.getUri().endsWith("/gamer/api/getGlobalApplicationMaintenance")) {
            if (started) return null;
            started = true;
            GameCloudHandler.maintenance = later;
            return StubServer.json(new JSONObject().put("retcode", 0).put("message", "OK")
                    .put("data", new JSONObject().put("info", JSONObject.NULL)).toString());
        }
        if (!started || session.getUri().endsWith("/matrix/api/statusCheck")) return null;
        return StubServer.json(new JSONObject().put("retcode", -104999).put("message", "系统维护中").put("data", JSONObject.NULL).toString());
    }
}
