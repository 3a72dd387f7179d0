package server;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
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
 * It also stands in for the app's release server (the cloud API's ptolemaios/api/getLatestRelease and
 * reportStrategyData): getLatestRelease answers the release a run published last (has_update false when
 * none), its package served from /upgrade/VERSION.apk with its MD5; the reported strategy steps are kept.
 * For a start, the system property {@code stub.release=VERSION} publishes release VERSION (strategy 1, may be
 * put off) with a package made of its name.
 * The plugin SDK's version lists (https://config.example/sdkhot/TENANT/HASH.html): the list published under HASH
 * (none: an empty list), encrypted with TENANT's key as the SDK reads it.
 */
public class PluginsHandler implements StubServer.Handler {

    private static final Map<String, byte[]> packages = new ConcurrentHashMap<>();
    private static final Map<String, Long> newest = new ConcurrentHashMap<>();
    private static final Map<String, String> versionLists = new ConcurrentHashMap<>();

    private static volatile JSONObject release;
    private static final Map<String, byte[]> releasePackages = new ConcurrentHashMap<>();
    /** Bodies of the reportStrategyData calls, in order. */
    public static final List<String> strategyReports = Collections.synchronizedList(new ArrayList<String>());

    /** Publishes an app release: updateType 1 may be put off, 2 is forced. */
    public static void publishRelease(int strategyId, String version, int updateType, String title, byte[] apk) throws Exception {
        releasePackages.put(version, apk);
        release = new JSONObject().put("strategy_id", strategyId).put("package_version", version)
                .put("update_type", updateType).put("dialog_title", title).put("dialog_content", title)
                .put("package_size", apk.length).put("package_md5", md5(apk));
    }

    private static String md5(byte[] data) throws Exception {
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
    }

    /** Publishes the plugin version list (a JSON array) under the name the plugin SDK asks for (the hash of tenant, environment, package and base version). */
    public static void publishVersionList(String hash, String list) {
        versionLists.put(hash, list);
    }

    /** AES/CBC/PKCS5 with the second half of the key's digest as key and its first half as IV, in Base64. */
    private static String encrypt(String text, String keyDigest) throws Exception {
        javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(javax.crypto.Cipher.ENCRYPT_MODE, new javax.crypto.spec.SecretKeySpec(keyDigest.substring(16).getBytes(), "AES"),
                new javax.crypto.spec.IvParameterSpec(keyDigest.substring(0, 16).getBytes()));
        return java.util.Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes("UTF-8")));
    }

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
                String md5 = md5(apk);
                answer.put("upgrade", new JSONObject().put("upgradeType", 0).put("version", version)
                        .put("versionName", version + ".0").put("downloadMd5", md5).put("size", apk.length)
                        .put("downloadUrl", StubServer.PLACEHOLDER + "/plugins/" + name + "/" + version + ".apk"));
            }
            return StubServer.json(answer.toString());
        }
        if (uri.startsWith("/sdkhot/") && uri.endsWith(".html")) {
            // the version list file of one tenant / environment / package / base version (named by their hash),
            // encrypted with the tenant's key as the plugin SDK reads it
            String[] parts = uri.substring("/sdkhot/".length(), uri.length() - ".html".length()).split("/");
            if (parts.length != 2) return null;
            String list = versionLists.getOrDefault(parts[1], "[]");
            String text = encrypt(list, md5(md5(parts[0].getBytes("UTF-8")).getBytes("UTF-8")));
            return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK, "text/html", text);
        }
        if (uri.endsWith("/ptolemaios/api/getLatestRelease")) {
            String offered = System.getProperty("stub.release");
            if (release == null && offered != null) {
                publishRelease(1, offered, 1, "Version " + offered, ("package " + offered).getBytes());
            }
            JSONObject data = release == null ? new JSONObject().put("has_update", false)
                    : new JSONObject(release.toString()).put("has_update", true).put("package_url", "http://"
                    + session.getHeaders().get("host") + "/upgrade/" + release.getString("package_version") + ".apk");
            return StubServer.json(new JSONObject().put("code", 0).put("data", data).toString());
        }
        if (uri.endsWith("/ptolemaios/api/reportStrategyData") && !uri.startsWith("/patch/")) {
            strategyReports.add(body);
            return StubServer.json(new JSONObject().put("retcode", 0).put("message", "OK").toString());
        }
        if (uri.startsWith("/upgrade/") && uri.endsWith(".apk")) {
            byte[] apk = releasePackages.get(uri.substring("/upgrade/".length(), uri.length() - ".apk".length()));
            if (apk == null) return null;
            return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK, "application/vnd.android.package-archive",
                    new ByteArrayInputStream(apk), apk.length);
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
