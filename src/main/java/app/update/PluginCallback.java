package app.update;

import com.sytarix.gamesdk.entity.PluginVersionBean;

import java.util.List;

/** Receives the plugin version list, or null when it could not be had. */
public interface PluginCallback {
    /**
     * versions is null on failure; check it before use.
     */
    void onResult(List<PluginVersionBean> versions);
}
