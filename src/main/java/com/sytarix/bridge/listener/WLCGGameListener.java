/*
 * Callbacks for one game session, handed to WLCGGame.startGame: start errors and progress codes,
 * raw game data, cursor position and image, server messages, statistics text and gamepad rumble
 * values.
 */
package com.sytarix.bridge.listener;

public interface WLCGGameListener {

    void onGameData(byte[] data);

    void startGameError(int errorCode, String errorMessage, String detail);

    void startGameInfo(int code, String info);

    void onCursorPos(int x, int y);

    void startGameScreen();

    void onServerMessage(String[] message);

    void showGameStatisticsData(String data);

    void showConfigView();

    void onCursorData(int width, String base64, int maxZorder);

    void videoCodecError(String errormsg);

    void extraMessage(String message);

    /**
     * 手柄实现震动,左右电机
     */
    void OnGamePadVibration(int index, int left, int right);
}
