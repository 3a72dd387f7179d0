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
 * (none: an empty list), encrypted with TENANT's key as the SDK reads it. For a start, {@code stub.pluginUpdate=VERSION}
 * publishes engine plugin VERSION, built from the bundled one, at the first list a tenant asks for (publishEngineUpdate).
 * The plugin SDK's log reports ({@code /collect/mb/producer}) and update actions ({@code /collect/mb/sdk}): taken when
 * signed with the tenant key they name, each printed as "stand-in plugin log server: took ...".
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

    /** The tenants the engine plugin update of -Dstub.pluginUpdate has been published for. */
    private static final java.util.Set<String> published = ConcurrentHashMap.newKeySet();
    /** Bodies of the plugin SDK's log reports, in order. */
    public static final List<String> logReports = Collections.synchronizedList(new ArrayList<String>());

    /**
     * Publishes engine plugin VERSION for TENANT, as its maker does for the app: a whole package built from the bundled
     * plugin (src/main/assets/agileplugin.json: its name and application class) with aapt, announced in the version list of
     * the app's package (its manifest's), the SDK's default environment and the bundled version as the base version.
     */
    private static void publishEngineUpdate(String tenant, long version) throws Exception {
        JSONObject bundled = new org.json.JSONArray(new String(java.nio.file.Files.readAllBytes(
                java.nio.file.Paths.get("src/main/assets/agileplugin.json")), "UTF-8")).getJSONObject(0);
        String name = bundled.getString("name");
        java.io.File dir = java.nio.file.Files.createTempDirectory("stand-in-plugin").toFile();
        java.io.File manifest = new java.io.File(dir, "AndroidManifest.xml");
        java.io.File apk = new java.io.File(dir, name + "_" + version + ".apk");
        java.nio.file.Files.write(manifest.toPath(), ("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\""
                + name + "\" android:versionCode=\"" + version + "\" android:versionName=\"" + version + ".0\"><application android:name=\""
                + bundled.getString("application") + "\"/></manifest>").getBytes("UTF-8"));
        Process aapt = new ProcessBuilder("aapt", "package", "-f", "-M", manifest.getPath(), "-I",
                "/usr/share/android-framework-res/framework-res.apk", "-F", apk.getPath()).inheritIO().start();
        if (aapt.waitFor() != 0) throw new java.io.IOException("aapt failed");
        byte[] data = java.nio.file.Files.readAllBytes(apk.toPath());
        publish(name, version, data);
        String appPackage = new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("src/main/AndroidManifest.xml")), "UTF-8")
                .replaceFirst("(?s).*?<manifest[^>]*?\\spackage=\"([^\"]+)\".*", "$1");
        String env = "examplestudio";
        String base = bundled.getString("version");
        JSONObject entry = new JSONObject().put("id", "stand-in-" + version).put("systemType", "1").put("status", 1)
                .put("type", 2).put("version", base).put("tenantId", tenant).put("appPackName", appPackage).put("env", env)
                .put("packageName", apk.getName()).put("packageAddress", "plugins/" + name + "/" + version + ".apk")
                .put("packageMd5", md5(data)).put("packageLen", data.length).put("times", System.currentTimeMillis());
        publishVersionList(app.util.HashUtils.hash(tenant + env + appPackage + base, ""), "[" + entry + "]");
        System.out.println("   stand-in plugin update server: published " + name + " version " + version + " (base " + base
                + ") for tenant " + tenant + ", " + appPackage + ", " + env);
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
            String offered = System.getProperty("stub.pluginUpdate");
            if (offered != null && published.add(parts[0])) publishEngineUpdate(parts[0], Long.parseLong(offered));
            String list = versionLists.getOrDefault(parts[1], "[]");
            String text = encrypt(list, md5(md5(parts[0].getBytes("UTF-8")).getBytes("UTF-8")));
            return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK, "text/html", text);
        }
        if (uri.equals("/collect/mb/producer") || uri.equals("/collect/mb/sdk")) {
            // the plugin SDK's log reports (a list of records naming their tenant in "t") and its update actions (one
            // record, tenant in "tenantId"), signed (header sign) with that tenant key
            org.json.JSONArray reports = uri.endsWith("/sdk") ? new org.json.JSONArray().put(new JSONObject(body))
                    : new org.json.JSONArray(body.isEmpty() ? "[]" : body);
            String sign = session.getHeaders().getOrDefault("sign", "");
            String tenant = reports.length() == 0 ? "" : reports.getJSONObject(0).optString(uri.endsWith("/sdk") ? "tenantId" : "t");
            if (sign.length() <= 13 || !sign.equals(app.util.HashUtils.hashString(
                    app.util.AesCipher.encrypt(tenant + sign.substring(sign.length() - 13))) + sign.substring(sign.length() - 13))) {
                return StubServer.json(new JSONObject().put("code", "-1").put("msg", "bad sign").toString());
            }
            for (int i = 0; i < reports.length(); i++) {
                JSONObject report = reports.getJSONObject(i);
                String message = report.has("e") ? "event " + report.optString("e") + " (" + report.optString("mt") + "): " + report.optString("ms")
                        : "update action of task " + report.optString("taskId") + ", type " + report.optInt("type") + ", download "
                        + report.optInt("uploadState") + ", install " + report.optInt("installState") + ": " + report.optString("msg");
                System.out.println("   stand-in plugin log server: took " + (message.length() > 200 ? message.substring(0, 200) + "..." : message));
            }
            logReports.add(body);
            return StubServer.json(new JSONObject().put("code", "0").put("msg", "OK").toString());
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
