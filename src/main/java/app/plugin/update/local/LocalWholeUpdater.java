package app.plugin.update.local;

import android.app.Application;
import android.content.res.Resources;
import android.util.Log;

import com.calbetra.agileplugin.AgilePlugin;
import com.sytarix.gamesdk.entity.WLPluginUpdate;
import com.sytarix.gamesdk.listener.WLPluginUpdateListener;

import app.R;
import app.download.Downloader;
import app.task.ThreadPools;
import app.update.UpdateManager;
import app.util.HostUtils;
import app.util.PluginLog;
import app.util.StringCipher;
import plugin.update.AbstractWholeUpdate;
import plugin.update.PluginUpdater;

public final class LocalWholeUpdater extends AbstractWholeUpdate {
    public LocalWholeUpdater() {
        logTag = StringCipher.logTag("localWholeUpdate");
    }

    @Override
    public final void rollbackWithWholeFile(Application hostApplication, AgilePlugin gamePlugin, WLPluginUpdate bean, WLPluginUpdateListener mUpdateListener) {
        Log.v(logTag, "plugin update by [LocalWholePluginUpdater]");
        // Passes isRollback as false, so the check below receives true and the resource flag
        // chooses the task.
        doUpdate(hostApplication, gamePlugin, bean, false, mUpdateListener);
    }

    @Override
    public final void rollbackWithWholeFromCache(Application hostApplication, AgilePlugin aliPlugin, WLPluginUpdate bean, WLPluginUpdateListener mUpdateListener) {
        Log.v(logTag, "plugin rollback by [LocalWholePluginUpdater]");
        doUpdate(hostApplication, aliPlugin, bean, true, mUpdateListener);
    }

    private void doUpdate(Application app, AgilePlugin agilePlugin, WLPluginUpdate updateBean, boolean isRollback, WLPluginUpdateListener listener) {
        // When the check fails, the method returns without running any task.
        if (!PluginUpdater.checkWholeUpdate(app, updateBean, agilePlugin, !isRollback, listener)) {
            return;
        }
        boolean mockAliLogic = false;
        try {
            // If the bool resource is missing, the flag stays false, which picks AliLogicRunnable
            // for a normal update.
            mockAliLogic = app.getResources().getBoolean(R.bool.mock_ali_logic_runnable);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        // Rollbacks always use MockAliUpdateTask, whatever the resource says.
        if (isRollback) {
            Log.i(logTag, "is rollback will use mockAliLogic!");
            mockAliLogic = true;
        }
        Log.v(logTag, ("will use mockAliLogicRunnable [" + (mockAliLogic) + "]"));
        Runnable r;
        if (mockAliLogic) {
            r = new MockAliUpdateTask(agilePlugin, updateBean, listener);
        } else {
            // route the plugin library's download and update requests to the local file
            Downloader.setPoster(new LocalHttpClient());
            UpdateManager.setClient(new LocalUpdateInfoProvider(updateBean));
            r = new AliLogicRunnable(agilePlugin, updateBean, listener);
        }

        // The task does file work, so main-thread callers hand it to the pool. Callers already off
        // the main thread block until it finishes.
        if (HostUtils.isMainThread()) {
            PluginLog.logError(logTag, "in main thread,will run in AsyncTask!");
            ThreadPools.execute(r, 101);
        } else {
            PluginLog.logError(logTag, "not in main thread,will run in this thread!");
            r.run();
        }
    }
}
