/*
 * Chooses the updater for a whole-package or patch update from where the update file comes from:
 * LOCAL selects the local updaters, and any other source type selects the SDK's updaters. Each
 * create call builds a new updater. Both create methods are static and read no factory state, so
 * they work without an instance.
 */
package plugin.update;

import com.sytarix.gamesdk.pluginupdate.PatchPluginUpdater;
import com.sytarix.gamesdk.pluginupdate.RollbackCallbacks;
import com.sytarix.gamesdk.pluginupdate.Singleton;
import com.sytarix.gamesdk.pluginupdate.WholePluginUpdater;

import app.plugin.update.local.LocalPatchUpdater;
import app.plugin.update.local.LocalWholeUpdater;
import app.plugin.update.local.Singletons;

/**
 * 更新策略工厂类
 * 
 */
public final class UpdateStrategyFactory {
    /**
     * 构造函数
     */
    public UpdateStrategyFactory() {

    }

    /**
     * 单例生成者
     * 
     */
    public static final class InstanceHolder {
        /**
         * 单例对象
         */
        public static final UpdateStrategyFactory INSTANCE = new UpdateStrategyFactory();

        /**
         * 获取单例
         */
        public static UpdateStrategyFactory getInstance() {
            // INSTANCE is created when InstanceHolder is first initialized, so every call returns
            // the same object.
            return INSTANCE;
        }
    }

    /**
     * 生成整包更新策略器
     * 
     * @param sourceType 更新类型，远程|本地
     * @return 更新策略
     */
    public static RollbackCallbacks.WholeRollbackHandler createWholeStrategy(
            RollbackCallbacks.SourceType sourceType) {
        // A null sourceType throws NullPointerException here, because a switch on an enum
        // dereferences it; startUpdate always passes LOCAL or REMOTE.
        switch (sourceType) {
            case LOCAL:
                Singletons.Instance.getInstance();
                return new LocalWholeUpdater();
            default:
                Singleton.InstanceHolder.getInstance();
                return new WholePluginUpdater();
        }
    }

    /**
     * 生成差分包更新策略器
     * 
     * @param sourceType 更新类型，远程|本地
     * @return 更新策略
     */
    public static RollbackCallbacks.PatchRollbackHandler createPatchStrategy(
            RollbackCallbacks.SourceType sourceType) {
        // Same selection as createWholeStrategy: LOCAL gets LocalPatchUpdater, and REMOTE or any
        // other value falls through to PatchPluginUpdater.
        switch (sourceType) {
            case LOCAL:
                Singletons.Instance.getInstance();
                return new LocalPatchUpdater();
            default:
                Singleton.InstanceHolder.getInstance();
                return new PatchPluginUpdater();
        }
    }
}
