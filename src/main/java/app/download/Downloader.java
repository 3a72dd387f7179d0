/*
 * Provides HTTP plumbing: a replaceable PostClient that sends a GET or form POST and retries once
 * through a backup host, and a FileDownloader that streams a response body into a file. A download
 * passes its target to FileSaveCallback, which the poster calls with the open response stream.
 * That callback copies the stream to disk, publishes percentage progress on the owning downloader,
 * and reports either the file or the error. The backup host comes from the update manager's URL
 * provider. HostVerifier lets the TLS check accept either the original name or the backup name.
 */
package app.download;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;

import app.plugin.apk.IoUtils;
import app.plugin.apk.PluginTag;
import app.update.UpdateManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLConnection;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Pattern;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public final class Downloader {
    public static final String TAG = PluginTag.wrapTag("Downloader");

    public static String getTag() {
        return TAG;
    }

    /**
     * Default client. setPoster can replace it, and HttpFileDownloader always goes through
     * getPoster, so a replacement also changes how files are fetched.
     */
    public static PostClient poster = new PostClient() {
        @Override
        public void post(String url, Map<String, String> params, PostCallback callback) {
            HttpURLConnection connection;
            URI uri;
            // host stays null during the first attempt and holds the backup host once that attempt
            // fails.
            String host = null;
            uri = URI.create(url);
            String ip = null;
            // A failed first attempt is retried once against the backup host,
            // sending the original host name in the Host header
            HostVerifier verifier = new HostVerifier(uri.getHost());
            // Two attempts at most: i == 0 uses the URL as given, and i == 1 happens only after a
            // non-empty backup host was obtained.
            for (int i = 0; i < 2; i++) {
                try {
                    ip = null;
                    if (i > 0 && !TextUtils.isEmpty(host)) {
                        ip = uri.getHost();
                        // ip holds the original host name and is kept for the Host header only
                        // when the URI is rewritten. If the original host is an IP literal, the
                        // URI is left as is and no Host header is sent, so the second attempt
                        // repeats the first.
                        if (!Downloader.isIpAddress(ip)) {
                            uri = replaceHost(uri, host);
                        } else {
                            ip = null;
                        }
                    }
                    connection = (HttpURLConnection) uri.toURL().openConnection();
                    // The scheme test uses the original url string, so a rewritten HTTPS URI still
                    // gets the custom verifier.
                    if (url.startsWith("https://")) {
                        HttpsURLConnection httpsUrlConnection = (HttpsURLConnection) connection;
                        httpsUrlConnection.setHostnameVerifier(verifier);
                        connection = httpsUrlConnection;
                    }
                    // Timeouts are in milliseconds: 15 s to connect and 10 s per read.
                    connection.setConnectTimeout(15000);
                    connection.setReadTimeout(10000);
                    if (!TextUtils.isEmpty(ip)) {
                        connection.setRequestProperty("Host", ip);
                    }
                    // Without parameters no body is written and the connection keeps its default
                    // GET method. With parameters, the UTF-8 query string is sent as the POST
                    // body.
                    if (params != null && !params.isEmpty()) {
                        connection.setRequestMethod("POST");
                        connection.setDoOutput(true);
                        String query = buildQuery(params);
                        OutputStream os = connection.getOutputStream();
                        os.write(query.getBytes("utf-8"));
                        os.flush();
                    }
                    int responseCode = connection.getResponseCode();
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        // The connection stays open on success because the callback reads from its
                        // input stream. HttpURLConnection reports the length as -1 when the server
                        // sends none.
                        callback.onSuccess(new StreamResponse(connection.getInputStream(), connection.getContentLength()));
                        return;
                    } else {
                        connection.disconnect();
                        // Give up if this was already the retry or no URL provider exists.
                        // Otherwise ask for a backup host and retry only if one is set.
                        if (i > 0 || UpdateManager.getUrlProvider() == null) {
                            callback.onError(new Exception("access url: " + url + ""
                                    + " fail, response code " + responseCode));
                            return;
                        }
                        host = UpdateManager.getUrlProvider().getBackupHost();
                        if (!TextUtils.isEmpty(host)) {
                            continue;
                        } else {
                            callback.onError(new Exception("access url: " + url + ""
                                    + " fail, response code " + responseCode));
                            return;
                        }
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                    // Exceptions from connecting, writing the body or reading the status follow
                    // the same retry rule as a non-200 response.
                    if (i > 0 || UpdateManager.getUrlProvider()  == null) {
                        callback.onError(e);
                        return;
                    }
                    host = UpdateManager.getUrlProvider().getBackupHost();
                    if (!TextUtils.isEmpty(host)) {
                        continue;
                    } else {
                        callback.onError(e);
                        return;
                    }
                }
            }
        }
    };

    public static PostClient getPoster(){
        return poster;
    }

    public static void setPoster(PostClient poster){
        Downloader.poster = poster;
    }

    /**
     * One shared instance, so every download through it resets and writes the same progress field.
     */
    public static FileDownloader downloader = new HttpFileDownloader();

    public static FileDownloader getDownloader() {
        return downloader;
    }

    public static URI replaceHost(URI u, String host) {
        StringBuilder sb = new StringBuilder(u.toString().length());
        if (u.getScheme() == null) {
            sb.append("http");
        } else {
            sb.append(u.getScheme());
        }
        sb.append("://");
        // raw, no escaped
        if (u.getRawUserInfo() != null) {
            sb.append(u.getRawUserInfo());
            sb.append('@');
        }

        sb.append(host);
        // port
        if (u.getPort() >= 0) {
            sb.append(':');
            sb.append(u.getPort());
        }

        // path
        if (u.getRawPath() != null) {
            sb.append(u.getRawPath());
        }

        // query
        if (u.getRawQuery() != null) {
            sb.append('?');
            sb.append(u.getRawQuery());
        }
        // fragment
        if (u.getRawFragment() != null) {
            sb.append('#');
            sb.append(u.getRawFragment());
        }
        try {
            return new URI(sb.toString());
        } catch (URISyntaxException e) {
        }
        // Reached only when the rebuilt string fails to parse, for instance when host holds
        // characters not allowed in a URI.
        throw new IllegalArgumentException("Invalid host format " + host);
    }

    public static final class HttpFileDownloader implements FileDownloader {
        /**
         * Percentage of the current download. It is reset when download starts and updated by
         * FileSaveCallback on the thread that runs the post call.
         */
        public int progress = 0;

        @Override
        public void download(String url, String filePath, String fileName, DownloadCallback callback) {
            progress = 0;
            // Empty arguments or a missing poster end the call without invoking the callback.
            if (TextUtils.isEmpty(url) || getPoster() == null
                    || TextUtils.isEmpty(filePath) || TextUtils.isEmpty(fileName)) {
                return;
            }
            try {
                // Null params make the default poster issue a GET. Exceptions thrown synchronously
                // by post are passed to the callback here.
                getPoster().post(url, null, new FileSaveCallback(this, filePath, fileName, callback));
            } catch (Exception e) {
                callback.onError(e);
            }
        }
    }

    /**
     * Adapts a PostCallback to a DownloadCallback by saving the response body to dirPath/fileName.
     */
    public static final class FileSaveCallback implements PostClient.PostCallback {
        public final HttpFileDownloader owner;
        public final String dirPath;
        public final String fileName;
        public final FileDownloader.DownloadCallback callback;

        public FileSaveCallback(HttpFileDownloader owner, String dirPath,
                                String fileName, FileDownloader.DownloadCallback callback) {
            this.owner = owner;
            this.dirPath = dirPath;
            this.fileName = fileName;
            this.callback = callback;
        }

        @Override
        public void onError(Exception err) {
            Log.e(getTag(), "onError: ", err);
            callback.onError(err);
        }

        @Override
        public void onSuccess(StreamResponse response) {
            int total = response.contentLength;
            int progress = 0;
            File dir = new File(dirPath);
            // If mkdirs cannot create the directory, opening the output stream below throws and
            // the error path runs.
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File f = new File(dir, fileName);
            // file stays null unless the copy finishes, which keeps onSuccess from following
            // onError.
            File file = null;
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                is = response.stream;
                fos = new FileOutputStream(f);
                int read;
                byte[] buffer = new byte[1024];
                while ((read = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, read);
                    progress += read;
                    // The cast to long keeps 100 * bytes from overflowing int. For example, 512 of
                    // 2048 bytes gives 100 * 512 / 2048 = 25.
                    owner.progress = (int) (100 * ((long) progress) / total);
                }
                fos.flush();
                file = f;
            } catch (Exception err) {
                Log.e(getTag(), "onFinished error!", err);
                // The partial file is deleted so a failed download leaves nothing at the target
                // path.
                f.delete();
                callback.onError(err);
            } finally {
                IoUtils.close(is);
                IoUtils.close(fos);
            }
            // Success is reported only after both streams are closed, so the receiver sees the
            // complete file.
            if (file != null) {
                callback.onSuccess(file);
            }
        }
    }

    /**
     * Accepts a TLS host name only if it equals the original host or the backup host captured at
     * construction. It then also requires the platform verifier to accept the certificate for that
     * name or for the original host, so a backup connection can pass with a certificate for the
     * original name.
     */
    public static final class HostVerifier implements HostnameVerifier {
        public String host;
        public String backupHost;

        public HostVerifier(String host) {
            this.host = host;
            // backupHost stays null when host is null or no URL provider exists, so only the
            // original host can match.
            if (this.host != null && UpdateManager.getUrlProvider() != null) {
                this.backupHost = UpdateManager.getUrlProvider().getBackupHost();
            }
        }

        @Override
        public boolean verify(String hostname, SSLSession session) {
            if (TextUtils.isEmpty(hostname)) {
                return false;
            }
            if (!hostname.equals(host) && !hostname.equals(backupHost)) {
                return false;
            }
            HostnameVerifier platform = HttpsURLConnection.getDefaultHostnameVerifier();
            return platform.verify(hostname, session)
                    || (host != null && platform.verify(host, session));
        }
    }

    /**
     * 检测网络是否已连接
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and a missing active network both count as unavailable.
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetworkInfo != null && activeNetworkInfo.isAvailable()) {
            return true;
        }
        return false;
    }

    /**
     * Joins entries as key=value pairs separated by &, in the map's iteration order, with no URL
     * encoding. For example, {a=1, b=2} gives a=1&b=2, and an empty map gives an empty string.
     */
    public static String buildQuery(Map<String, String> params) {
        StringBuilder builder = new StringBuilder();
        boolean isFirst = true;
        Iterator<Map.Entry<String, String>> it = params.entrySet().iterator();
        while (it.hasNext()) {
            if (!isFirst) {
                builder.append("&");
            } else {
                isFirst = false;
            }
            Map.Entry<String, String> entry = it.next();
            builder.append(entry.getKey());
            builder.append("=");
            builder.append(entry.getValue());
        }
        return builder.toString();
    }

    /**
     * Recognises dotted IPv4 and textual IPv6 forms by regular expressions; empty or null input is
     * false.
     */
    public static boolean isIpAddress(String ip) {
        if (TextUtils.isEmpty(ip)) {
            return false;
        }
        // v4 IP
        if (Pattern.matches("((25[0-5]|2[0-4]\\d|((1\\d{2})|([1-9]?\\d)))\\.){4}", ip + ".")) {
            return true;
        }
        // ipv6
        //::
        if ("::".equals(ip)) return true;
        //aa:aa:aa:aa:aa:aa:aa:aa
        if (Pattern.matches("(([\\da-fA-F]{1,4}):){8}", ip + ":")) return true;
        //aa:aa::aa:aa:aa:aa:aa
        String[] subIps = ip.split("::");
        // An address with one :: is tested by joining its halves with a single colon and requiring
        // one to seven groups. fe80::1 becomes fe80:1 and ::1 becomes 1, and both match.
        if (subIps.length == 2) {
            //aa:aa::aa
            String ip2 = subIps[0] != null && subIps[0].length() > 0 ? subIps[0] + ":" : "";
            ip2 = ip2 + subIps[1];
            //aa:aa:aa:aa:aa:aa:aa
            if (Pattern.matches("(([\\da-fA-F]{1,4}):){1,7}", ip2 + ":")) return true;
        }
        return false;
    }
}
