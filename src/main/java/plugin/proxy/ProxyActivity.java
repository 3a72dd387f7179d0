/*
 * Runs a plugin activity inside a host proxy activity. The plugin activity and plugin names come
 * from extras of the launching intent. Once the plugin is ready, the wrapped "agile_real_intent"
 * replaces the proxy intent, so plugin code sees its own intent. The launching intent is kept so
 * recreate can restore it. onDestroy removes this activity's entry from the dynamic mapping table,
 * but only for the standard launch mode. While the plugin loads, showLoadingView shows the host
 * layout plus an optional view from the manager's LoadingViewProvider.
 */
package plugin.proxy;

import android.content.Intent;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.calbetra.agileplugin.AgilePluginManager;
import com.calbetra.agileplugin.proxy.PluginProxyActivity;

import app.plugin.core.LoadingViewProvider;
import f.c.a.a.R;
import app.mapping.DynamicMappingTable;
import app.mapping.DynamicProxyManager;
import app.plugin.apk.FileDigest;
import app.plugin.apk.ProcessUtils;

/**
 * 动态代理 Activity
 */
public class ProxyActivity extends PluginProxyActivity {

    public String activityName;
    public String pluginName;

    /**
     * 宿主启动代理时的原始 Intent
     */
    public Intent proxyIntent;

    @Override
    public String getActivityName() {
        return activityName;
    }

    @Override
    public String getPluginName() {
        return pluginName;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The proxy intent is saved before setIntent can replace it; recreate depends on this
        // saved copy.
        proxyIntent = super.getIntent();
        activityName = proxyIntent.getStringExtra("agile_component_name");
        pluginName = proxyIntent.getStringExtra("agile_plugin_name");
        // If the plugin is not ready, the proxy intent stays as the current intent.
        if (isPluginReady()) {
            setIntent((Intent) proxyIntent.getParcelableExtra("agile_real_intent"));
        }
        // super.onCreate runs after the swap, so it sees the real intent whenever the plugin was
        // ready.
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DynamicProxyManager manager = DynamicProxyManager.getInstance();
        String pluginName = this.pluginName;
        String activityName = this.activityName;
        String processName = ProcessUtils.getCurrentProcessName(this);
        int launchMode = getActivityInfo().launchMode;
        DynamicMappingTable mappingTable = manager.registry.collector;
        // 仅处理标准启动模式
        if (launchMode == 0) {
            String key = processName + "_" + launchMode;
            mappingTable.removeEntry(mappingTable.activityRanges.get(key),
                    FileDigest.md5OfBytes((pluginName + "_" + activityName + "_" + processName + "_" + launchMode).getBytes()));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void recreate() {
        // Restoring the proxy intent lets the recreated instance read the "agile_*" extras again
        // in onCreate. This happens only after the base class reports successful initialization.
        if (mInitSuccess) {
            setIntent(proxyIntent);
        }
        super.recreate();
    }

    @Override
    public void showLoadingView() {
        setContentView(R.layout.agileplugin_activity_dynamic_proxy);

        ViewGroup container = (ViewGroup) findViewById(R.id.parent);

        // 添加一个不可见的 SurfaceView
        try {
            // A 1x1 invisible SurfaceView is added to the container. Any Throwable here is
            // swallowed, so the loading view below is still set up.
            final SurfaceView sv = new SurfaceView(this);
            sv.setVisibility(View.INVISIBLE);
            container.addView(sv, 1, 1);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        LoadingViewProvider provider = AgilePluginManager.instance().getLoadingViewProvider();
        if (provider != null) {
            getPluginName();
            View loadingView = provider.createView();
            // A provider view hides the default hint and is inserted at index 0, ahead of the
            // SurfaceView.
            if (loadingView != null) {
                findViewById(R.id.hint).setVisibility(View.GONE);
                container.addView(loadingView, 0);
            }
        }
    }

}
