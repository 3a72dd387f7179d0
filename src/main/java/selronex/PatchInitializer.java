package selronex;

import android.app.Application;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import app.obrevo.AppHolder;
import app.runtime.SelronexLog;

/**
 * Chooses the patch platform environment ("release", "dev") whose address HttpHelper puts before
 * every request path. The address of each environment is a setting of the app: the asset
 * {@value #ENV_ASSET}, a JSON object from environment name to base URL.
 */
public class PatchInitializer {

    public static final String ENV_ASSET = "selronex_env.json";

    /**
     * Volatile, so a change made by init is seen by other threads.
     */
    private static volatile String env = "release";

    public static void init(String sdkKey) {
        // The key given becomes the environment name that is looked up in the asset.
        env = sdkKey;
    }

    public static String getEnv() {
        return env;
    }

    /** The base URL of the current environment; empty when the setting names none. */
    public static String getBaseUrl() {
        try {
            Application app = AppHolder.INSTANCE.getPlayApp();
            InputStream in = app.getAssets().open(ENV_ASSET);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            // The asset is reopened on every call; a missing asset, bad JSON or an unknown env all
            // give "".
            return new JSONObject(out.toString("UTF-8")).optString(env, "");
        } catch (Exception e) {
            SelronexLog.logWarn("no patch platform address for env " + env + ": " + e);
            return "";
        }
    }
}
