package server;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

import fi.iki.elonen.NanoHTTPD;

/**
 * Stand-in for the plugin update server (the address the plugin framework's UpdateManager.customUrl
 * names, path /update/resource). It keeps the plugin packages a run publishes: the check (form fields
 * code = plugin name, version = installed version) answers an upgrade to the newest published version
 * when it is newer than the installed one, else no upgrade; the packages are served from
 * /plugins/NAME/VERSION.apk.
 */
public class PluginsHandler implements StubServer.Handler {

    private static final Map<String, byte[]> packages = new ConcurrentHashMap<>();
    private static final Map<String, Long> newest = new ConcurrentHashMap<>();

    public static void publish(String name, long version, byte[] apk) {
        packages.put(name + "/" + version, apk);
        newest.merge(name, version, Math::max);
    }

    @Override
    public NanoHTTPD.Response serve(NanoHTTPD.IHTTPSession session, String body) throws Exception {
        String uri = session.getUri();
        if (uri.equals("/update/resource")) {
            String name = session.getParms().get("code");
            Long version = name == null ? null : newest.get(name);
            JSONObject answer = new JSONObject().put("success", true);
            if (version != null && version > Long.parseLong(session.getParms().get("version"))) {
                byte[] apk = packages.get(name + "/" + version);
                String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(apk)));
                answer.put("upgrade", new JSONObject().put("upgradeType", 0).put("version", version)
                        .put("versionName", version + ".0").put("downloadMd5", md5).put("size", apk.length)
                        .put("downloadUrl", StubServer.PLACEHOLDER + "/plugins/" + name + "/" + version + ".apk"));
            }
            return StubServer.json(answer.toString());
        }
        if (uri.startsWith("/plugins/") && uri.endsWith(".apk")) {
            byte[] apk = packages.get(uri.substring("/plugins/".length(), uri.length() - ".apk".length()));
            if (apk == null) return null;
            return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK, "application/vnd.android.package-archive",
                    new ByteArrayInputStream(apk), apk.length);
        }
        return null;
    }
}
