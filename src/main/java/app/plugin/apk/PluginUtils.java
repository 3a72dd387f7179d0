/*
 * Helpers for loading plugins: loadPluginInfos reads the bundled plugin list from assets,
 * readCheckCode and copyStream handle raw plugin bytes, and the Intent and Bundle helpers adjust
 * components and class loaders. DownloadTask and PluginLoadTask are Callables that turn a
 * callback-based download or update check into a blocking call. Their call() starts the
 * asynchronous work, waits on a private lock until a callback sets done, then returns the captured
 * error or result. Checked exceptions escape unchecked through sneakyThrow.
 */
package app.plugin.apk;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.calbetra.agileplugin.AgilePlugin;

import f.c.a.error.PluginException;
import app.download.Downloader;
import app.download.FileDownloader;
import app.model.PluginInfo;
import app.model.UpgradeResult;
import app.update.UpdateCallback;
import app.update.UpdateManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PluginUtils {

    /**
     * Parses assets/agileplugin.json as a JSON array of plugin objects. An entry is kept when it
     * has a non-empty url, or when name, md5 and path are all non-empty and size is positive;
     * other entries are logged and skipped. A missing file or bad JSON is rethrown unchecked, and
     * the readers are closed outermost first.
     */
    public static List<PluginInfo> loadPluginInfos(Application application) {
        List<PluginInfo> pluginInfos = new ArrayList<>();

        InputStream inputStream = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;
        try {
            inputStream = application.getAssets().open("agileplugin.json");
            inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
            bufferedReader = new BufferedReader(inputStreamReader);
            StringBuilder builder = new StringBuilder();
            String line;
            // readLine drops line breaks, so the lines are joined with nothing between them before
            // parsing.
            while ((line = bufferedReader.readLine()) != null) {
                builder.append(line);
            }

            String jsonContent = builder.toString();
            JSONArray jsonArray = new JSONArray(jsonContent);
            for (int i = 0; i < jsonArray.length(); i++) {
                PluginInfo pluginInfo = PluginInfo.fromJson(((JSONObject) jsonArray.get(i)).toString());
                if ((TextUtils.isEmpty(pluginInfo.name)
                        || TextUtils.isEmpty(pluginInfo.md5) || pluginInfo.size <= 0
                        || TextUtils.isEmpty(pluginInfo.path))
                        && TextUtils.isEmpty(pluginInfo.url)) {
                    Log.e("APlugin", "init plugin info error name: " + pluginInfo.name + " md5: " + pluginInfo.md5
                            + " size: " + pluginInfo.size + " path: " + pluginInfo.path + " url: " + pluginInfo.url);
                } else {
                    pluginInfos.add(pluginInfo);
                }
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        } finally {
            IoUtils.close(bufferedReader);
            IoUtils.close(inputStreamReader);
            IoUtils.close(inputStream);
        }

        return pluginInfos;
    }

    public static String readCheckCode(Context context, String path) {
        InputStream inputStream = null;
        String checkCode = null;
        try {
            if(path.startsWith("asset://")) {
                final AssetManager assets = context.getAssets();
                final String name = path.replace("asset://", "");
                inputStream = assets.open(name);
            } else {
                inputStream = new FileInputStream(new File(path));
            }

            byte[] buffer = new byte[32];
            // Only one read is made. If it returns fewer than 32 bytes, the unfilled buffer bytes
            // stay zero and are still decoded.
            inputStream.read(buffer, 0, 32);
            checkCode = new String(buffer, "utf-8");
        } catch (FileNotFoundException e) {
            Log.e("APlugin", "get check code error: ", e);
        } catch (IOException e) {
            Log.e("APlugin", "get check code error: ", e);
        } finally {
            IoUtils.close(inputStream);
        }

        return checkCode;
    }

    /**
     * Copies until read returns 0 or -1. Neither stream is flushed or closed here, so the caller
     * owns both; failures are rethrown unchecked.
     */
    public static void copyStream(InputStream is, OutputStream os) {
        try {
            byte[] buffer = new byte[1024];
            int count;
            while ((count = is.read(buffer)) > 0) {
                os.write(buffer, 0, count);
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // Drops the trailing "_" that marks a proxied component class name.
    public static void stripProxySuffix(final Intent intent, boolean isAgilePlugin) {
        // Does nothing unless the flag is set. For example, class "com.x.Main_" in package "com.x"
        // becomes "com.x.Main" in the same package, while names without a trailing "_" are left
        // alone.
        if (intent == null || !isAgilePlugin) {
            return;
        }
        ComponentName componentName = intent.getComponent();
        if (componentName != null) {
            String className = componentName.getClassName();
            if (className.endsWith("_")) {
                String realClassName = className.substring(0, className.length() - 1);
                intent.setComponent(new ComponentName(componentName.getPackageName(), realClassName));
            }
        }
    }

    /**
     * Sets the loader the Bundle uses when it unparcels its contents; a null bundle is ignored.
     */
    public static void setBundleClassLoader(Bundle bundle, ClassLoader classLoader) {
        if (bundle != null) {
            bundle.setClassLoader(classLoader);
        }
    }

    public static void setIntentClassLoader(Intent intent, ClassLoader classLoader) {
        if (intent != null) {
            intent.setExtrasClassLoader(classLoader);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        // The cast is unchecked and erased, so any Throwable is thrown as is. Callers write "throw
        // sneakyThrow(t)" so the compiler sees a throw; the method never returns.
        throw (T) throwable;
    }


    /**
     * Blocking download of one plugin file, where name holds the URL and path the destination
     * file. call() returns null on success, or the Exception stored in error.
     */
    public static final class DownloadTask implements Callable {

        public final PluginInfo info;
        public String name;
        public String path;
        public Exception error = null;
        public boolean done;

        public DownloadTask(PluginInfo info, String url, String path) {
            this.info = info;
            this.name = url;
            this.path = path;
        }

        @Override
        public final Object call() {
            try {
                final File file = new File(path);
                final Object lock = new Object();
                // The destination's parent directory and file name are passed separately as the
                // target folder and name.
                Downloader.getDownloader().download(name, file.getParent(), file.getName(), new FileDownloader.DownloadCallback() {
                    @Override
                    public final void onSuccess(File downloadFile) {
                        if (downloadFile.exists()) {
                            String md5 = info.md5;
                            // md5OfFile returns lowercase hex and equals is case-sensitive, so
                            // info.md5 must be lowercase to match. An empty md5 skips the check.
                            if (TextUtils.isEmpty(md5) || md5.equals(FileDigest.md5OfFile(downloadFile))) {
                                //success
                            } else {
                                error = new PluginException("download file: " + name + " fail.");
                            }
                        } else {
                            error = new PluginException("download file: " + name + " fail.");
                        }

                        // error is written before this monitor is entered, so the waiting thread
                        // sees it once it holds the lock again.
                        synchronized (lock) {
                            done = true;
                            lock.notifyAll();
                        }
                    }

                    @Override
                    public final void onError(Exception e) {
                        error = new PluginException(-106, e);
                        done = true;

                        synchronized (lock) {
                            done = true;
                            lock.notifyAll();
                        }
                    }
                });

                // Checking done under the lock covers a callback that already finished, which
                // would otherwise leave wait() with no notify to wake it.
                synchronized (lock) {
                    if (!done) {
                        lock.wait();
                    }
                }
                return error;
            } catch (Throwable throwable) {
                throw sneakyThrow(throwable);
            }
        }
    }

    /**
     * Runs UpdateManager.checkUpdate for one plugin and blocks until either callback fires. call()
     * returns whichever UpgradeResult that callback delivered, success or failure.
     */
    public static final class PluginLoadTask implements Callable {

        public final AgilePlugin plugin;
        public Context context;
        public UpgradeResult result;
        public boolean done;

        public PluginLoadTask(AgilePlugin plugin, Context context) {
            this.plugin = plugin;
            this.context = context;
        }

        @Override
        public final Object call() {
            try {
                final Object lock = new Object();
                UpdateManager.checkUpdate(context, plugin, new UpdateCallback() {
                    @Override
                    public final void onSuccess(UpgradeResult upgradeResult) {
                        PluginLoadTask.this.result = upgradeResult;
                        synchronized (lock) {
                            done = true;
                            lock.notifyAll();
                        }
                    }

                    @Override
                    public final void onFailure(UpgradeResult failResult) {
                        PluginLoadTask.this.result = failResult;
                        synchronized (lock) {
                            done = true;
                            lock.notifyAll();
                        }
                    }
                });
                // Uses the same handshake as DownloadTask: the done check under the lock avoids
                // waiting for a notify that already happened.
                synchronized (lock) {
                    if (!done) {
                        lock.wait();
                    }
                }
                return result;
            } catch (Throwable throwable) {
                throw sneakyThrow(throwable);
            }
        }
    }

}
