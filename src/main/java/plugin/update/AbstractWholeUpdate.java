/*
 * Base for whole-package rollback handlers: it implements the four lifecycle callbacks of
 * RollbackCallbacks.WholeRollbackHandler as final methods that only write an info log under
 * logTag. The class is abstract and leaves the other handler methods, such as
 * rollbackWithWholeFile, to subclasses, which cannot override these four.
 */
package plugin.update;

import android.util.Log;

import com.sytarix.gamesdk.pluginupdate.RollbackCallbacks;

import app.util.StringCipher;

/**
 * 插件整包处理事件回调
 * 
 */
public abstract class AbstractWholeUpdate implements RollbackCallbacks.WholeRollbackHandler {
    /**
     * LOG Tag
     */
    public String logTag = StringCipher.decrypt("AbstractWholeUpdate");

    /**
     * 游戏开始，仅打印日志
     */
    @Override
    public final void onStart() {
        Log.i(logTag, "onGameStart");
    }

    /**
     * 游戏暂停，仅打印日志
     */
    @Override
    public final void onSuccess() {
        Log.i(logTag, "onGamePause");
    }

    /**
     * 游戏恢复，仅打印日志
     */
    @Override
    public final void onError() {
        Log.i(logTag, "onGameResume");
    }

    /**
     * 游戏退出，仅打印日志
     * 
     * @param isSuccess 退出时传入的标记
     */
    @Override
    public final void onComplete(boolean isSuccess) {
        // The flag is appended to the message, so the logged line shows the completion result.
        Log.i(logTag, "onGameExit:" + isSuccess);
    }
}
