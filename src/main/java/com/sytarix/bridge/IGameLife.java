package com.sytarix.bridge;

/**
 * Game lifecycle callbacks. callGameExit reports whether the game exited abnormally.
 */
public interface IGameLife {

    /**
     * 游戏被拉起
     */
    void callGameStart();

    /**
     * 游戏Activity resume
     */
    void callGameResume();

    /**
     * 游戏Activity pause
     */
    void callGamePause();

    /**
     * 游戏退出
     * @param isAbnormal 是否异常退出
     */
    void callGameExit(boolean isAbnormal);
}
