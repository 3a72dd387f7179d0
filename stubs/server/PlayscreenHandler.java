package server;

import org.json.JSONArray;
import org.json.JSONObject;

import fi.iki.elonen.NanoHTTPD;

/**
 * Stand-in for the cloud-game server's play-screen settings that the floating-ball panel asks for: the node
 * regions and the bitrate gears (id, name, bottom and top kbps; one is the default). A run may replace the gears.
 */
public class PlayscreenHandler implements StubServer.Handler {

    /** The bitrate gears offered to every client type; a run may set others. */
    public static volatile JSONArray gears = new JSONArray()
            .put(gear(1, "Smooth", 1000, 3000))
            .put(gear(2, "Standard", 3000, 6000))
            .put(gear(3, "HD", 6000, 12000));
    /** The id of the gear selected when the player picked none. */
    public static volatile int defaultGear = 2;

    @Override
    public NanoHTTPD.Response serve(NanoHTTPD.IHTTPSession session, String body) throws Exception {
        String uri = session.getUri();
        if (uri.endsWith("/matrix/api/getNodeRegions")) {
            return ok(new JSONObject().put("regions", new JSONArray().put(new JSONObject().put("region", "cn").put("name", "Mainland"))));
        }
        if (uri.endsWith("/matrix/api/getBitrateConfig")) {
            JSONObject request = new JSONObject(body.isEmpty() ? "{}" : body);
            if (request.optString("speed_client_type").isEmpty()) {
                return StubServer.json(new JSONObject().put("retcode", -1).put("message", "speed_client_type missing").toString());
            }
            return ok(new JSONObject().put("default_gear", defaultGear).put("list", gears));
        }
        return null;
    }

    private static JSONObject gear(long id, String name, int bottom, int top) {
        try {
            return new JSONObject().put("id", id).put("name", name).put("bottom", bottom).put("top", top);
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static NanoHTTPD.Response ok(JSONObject data) throws Exception {
        return StubServer.json(new JSONObject().put("retcode", 0).put("message", "OK").put("data", data).toString());
    }
}
