package server;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import fi.iki.elonen.NanoHTTPD;

/**
 * Stand-in for the hotfix patch platform (the "/ptolemaios" API under the address the asset
 * selronex_env.json gives). It keeps the strategies published to it: getPatch answers the newest
 * strategy for the asking app version and channel (patchStrategyId 0 when there is none), the
 * patch files are served from /patch/files/NAME, and every reported step is kept.
 */
public class HotfixHandler implements StubServer.Handler {

    /** One published strategy: action 1 = install the patch, 2 = roll the named patch back. */
    public static final class Strategy {
        final int id;
        final int action;
        final String appVersion;
        final String channel;
        final String patchVersion;
        final String fileName;
        final byte[] file;

        public Strategy(int id, int action, String appVersion, String channel, String patchVersion,
                        String fileName, byte[] file) {
            this.id = id;
            this.action = action;
            this.appVersion = appVersion;
            this.channel = channel;
            this.patchVersion = patchVersion;
            this.fileName = fileName;
            this.file = file;
        }
    }

    private static final List<Strategy> strategies = Collections.synchronizedList(new ArrayList<Strategy>());
    /** Bodies of the reportPatchStrategyData calls, in order. */
    public static final List<String> reports = Collections.synchronizedList(new ArrayList<String>());

    public static void publish(Strategy strategy) {
        strategies.add(strategy);
    }

    public static void clear() {
        strategies.clear();
        reports.clear();
    }

    @Override
    public NanoHTTPD.Response serve(NanoHTTPD.IHTTPSession session, String body) throws Exception {
        String uri = session.getUri();
        if (uri.equals("/patch/ptolemaios/api/getPatch")) {
            Map<String, String> query = session.getParms();
            Strategy found = null;
            synchronized (strategies) {
                for (Strategy s : strategies) {
                    if (s.appVersion.equals(query.get("app_version")) && s.channel.equals(query.get("channel"))
                            && (found == null || s.id > found.id)) {
                        found = s;
                    }
                }
            }
            JSONObject data = new JSONObject().put("patchStrategyId", found == null ? 0 : found.id);
            if (found != null) {
                data.put("patchAction", found.action)
                        .put("patchVersion", found.patchVersion)
                        .put("fileName", found.fileName)
                        .put("downloadUrl", "http://127.0.0.1:" + session.getHeaders().get("host").replaceAll(".*:", "")
                                + "/patch/files/" + found.fileName);
            }
            return answer(data);
        }
        if (uri.equals("/patch/ptolemaios/api/reportPatchStrategyData")) {
            reports.add(body);
            return answer(new JSONObject());
        }
        if (uri.startsWith("/patch/files/")) {
            String name = uri.substring("/patch/files/".length());
            synchronized (strategies) {
                for (Strategy s : strategies) {
                    if (name.equals(s.fileName) && s.file != null) {
                        return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK,
                                "application/java-archive", new ByteArrayInputStream(s.file), s.file.length);
                    }
                }
            }
        }
        return null;
    }

    private static NanoHTTPD.Response answer(JSONObject data) throws Exception {
        return StubServer.json(new JSONObject().put("retcode", 0).put("message", "OK")
                .put("data", data).toString());
    }
}
