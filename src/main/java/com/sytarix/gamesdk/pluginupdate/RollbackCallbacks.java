/*
 * Groups the contracts for the two rollback routes, patch file and whole file. Each route has a
 * starter, which the rollback tasks implement, and a handler from the strategy factory that does
 * the work and also carries the lifecycle callbacks.
 */
package com.sytarix.gamesdk.pluginupdate;

import android.app.Application;

import com.calbetra.agileplugin.AgilePlugin;
import com.sytarix.gamesdk.entity.WLPatchPluginUpdate;
import com.sytarix.gamesdk.entity.WLPluginUpdate;
import com.sytarix.gamesdk.listener.WLPluginUpdateListener;

import app.update.UpdateResultListener;

/**
 * 单文件与补丁文件回滚使用的接口
 */
public final class RollbackCallbacks {

    /**
     * Implemented by PatchRollbackTask as the entry point for patch rollback.
     */
    public interface PatchRollbackStarter {
        void rollbackWithPatch(AgilePlugin agilePlugin, WLPatchPluginUpdate wlPatchPluginUpdate, UpdateResultListener updateResultListener);
    }

    /**
     * The tasks pick LOCAL for a valid cache or a non-web path, and REMOTE for a web URL.
     */
    public enum SourceType {
        LOCAL("local"),
        REMOTE("remote");
        /**
         * Public and mutable; it holds the lowercase label passed to each constant.
         */
        public String name;

        SourceType(String name) {
            this.name = name;
        }
    }

    /**
     * Shared by both handler types, so patch and whole handlers report start, success, error and
     * completion the same way.
     */
    public interface RollbackLifecycle {
        void onStart();
        void onSuccess();
        void onError();
        void onComplete(boolean update);
    }

    /**
     * PatchRollbackTask calls only rollbackWithPatchFile on it.
     */
    public interface PatchRollbackHandler extends RollbackLifecycle {
        void rollbackWithPatchFile(Application context, AgilePlugin agilePlugin, WLPatchPluginUpdate patchUpdateBean, UpdateResultListener callback);

        void rollbackWithPatchFromCache(Application context, AgilePlugin agilePlugin, WLPatchPluginUpdate patchUpdateBean, UpdateResultListener callback);
    }

    public interface WholeRollbackStarter {
        /**
         * 文件回滚
         */
        void rollbackWithWhole(AgilePlugin agilePlugin, WLPluginUpdate wlPluginUpdate, WLPluginUpdateListener updateResultListener);
    }

    /**
     * WholeRollbackTask calls only rollbackWithWholeFromCache on it, on every route.
     */
    public interface WholeRollbackHandler extends RollbackLifecycle {
        void rollbackWithWholeFile(Application context, AgilePlugin agilePlugin, WLPluginUpdate wlPluginUpdate, WLPluginUpdateListener updateResultListener);

        void rollbackWithWholeFromCache(Application context, AgilePlugin agilePlugin, WLPluginUpdate wlPluginUpdate, WLPluginUpdateListener updateResultListener);
    }
}
