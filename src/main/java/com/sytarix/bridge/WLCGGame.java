/*
 * Interface for a cloud-game client covering setup, starting a session, forwarding key, touch,
 * mouse, gamepad and sensor input, tuning the stream, and exchanging messages with the game.
 * Session events go to the WLCGGameListener passed to startGame. Queries and requests report back
 * through a WLCGResultListener instead of returning values.
 */
package com.sytarix.bridge;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.sytarix.bridge.listener.WLCGGameListener;
import com.sytarix.bridge.listener.WLCGResultListener;

import java.util.Map;

public interface WLCGGame {

    /**
     * Older three-argument form; the four-argument init below adds a channel id and puts the
     * application id first.
     */
    @Deprecated
    void init(Application application, String appId, String version);

    void init(String applicationId, Application application, String wlcgsdkVersion, String channelId);

    /**
     * 配置服务器的地址
     */
    void setHostUrl(Application application, String configFile);

    /**
     * 日志开关
     */
    void openDebug(boolean openDebug);

    /**
     * Session events for this game, such as start errors, cursor updates and raw game data, are
     * delivered to wlcgGameListener.
     */
    void startGame(Activity activity, FrameLayout playFrameLayout, int gameTag, String sessionId, WLCGGameListener wlcgGameListener);

    /**
     * 打开震动开关
     */
    void OpenVibration(boolean openVibration);

    void customOperatorForType(String type);

    /**
     * The default* methods take raw Android input events, whereas onKeyBoardEvent and
     * onCustomMouseEvent take plain int codes.
     */
    void defaultOnKeyDown(int keycode, KeyEvent event);

    void defaultOnKeyUp(int keycode, KeyEvent event);

    void defaultOnGenericMotionEvent(MotionEvent ev);

    void setCursorMode(int mej);

    void onCustomTouchEvent(MotionEvent motionEvent);

    void openTouchForSurfaceView(boolean openTouch);

    void setCustomSensorParameter(double rate, double shockResist);

    void onCustomMouseEvent(int event, int pram1, int pram2, int pram3);

    void onKeyBoardEvent(int keycode, int action);

    void exitGame();

    void exitGame(boolean async);

    /**
     * 抛出当前的app的生命周期给云游戏
     */
    void onPause();

    /**
     * 抛出当前的app的生命周期给云游戏
     */
    void onResume();

    void keepAliveForGame();

    /**
     * 设置编码帧率
     */
    void setFps(int fps);

    /**
     * 设置视频码率
     */
    void setBitrate(int bitrate);

    /**
     * 自适应码率
     */
    void autoBitrateAdjust(int bitrate);

    /**
     * 注册手柄设备
     */
    void registerInputDevice(Activity activity);

    /**
     * 卸载手柄设备
     */
    void unRegisterInputDevice(Activity activity);

    void unRegisterEvent();

    /**
     * 获取开始游戏的参数
     */
    void getStartGameParames(Map<String, String> startGameParame1, WLCGResultListener wlcgResultListener);

    /**
     * 开始游戏
     */
    void startGameForParames(Map<String, String> startGameParame, WLCGResultListener wlcgResultListener);

    void onGamePadButton(int keycode, int keyevent, int deviceId);

    /**
     * Takes the axis id, two integer offsets and the source device id, so one call carries both
     * coordinates of a stick.
     */
    void onGamePadAxis(int axis, int dX, int dY, int deviceId);

    void openVerificationForLastGameData(boolean openVerification);

    /**
     * 开关sensor数据传输
     */
    void openSensor(boolean openSensor);

    void reconnectServer();

    /**
     * 获取媒体编解码类型
     */
    int getMediaCodecType();

    void setAVLagThreshold(int threshold);

    /**
     * The second threshold applies to low-audio mode; the one-argument overload sets only the main
     * threshold.
     */
    void setAVLagThreshold(int threshold, int lowAudioModeThreshold);

    String getMessageForGame();

    String getBizData();

    String getExtData();

    /**
     * 传递操作消息给云中游戏
     */
    void sendMSGToGame(String message);

    boolean isUDPConnected();

    void setReceiveDateTime(Context context, int timeout);

    /**
     * 数据重传开关
     */
    void switchDataRetransmission(boolean openDataRetransmission);

    /**
     * 数据前向纠错开关
     */
    void switchForwardErrorCorrection(boolean openForwardErrorCorrection);

    /**
     * Host and port are passed as strings, together with a node id and token, to connect to a
     * given server directly.
     */
    void directConnection(String host,String port, String nodeId, String token);

    /**
     * 传递消息给游戏
     */
    void sendDataToGame(byte[] msg, int type);

    String getSDKVersion();

    /**
     * 获取当前SDK中有的节点
     */
    void getNodeList(WLCGResultListener wlcgResultListener);

    /**
     * The outcome is delivered to wlcgResultListener; the overload below also targets a specific
     * nodeId.
     */
    void activationForCode(String userId, String gameId, String extInfo, WLCGResultListener wlcgResultListener);

    void activationForCode(String userId,String gameId,String extInfo,String nodeId,WLCGResultListener wlcgResultListener);

    void setVideoScreen(int type);

    void getInstantAndNodes(WLCGResultListener wlcgResultListener);

    void setDecodeFailedTime2Report(int frame_time);

    void setGamePadUserIndex(int index);

    /**
     * Unlike setBitrate, takes a level rather than a bitrate value and returns a String result
     * directly.
     */
    String setBitrateByLevel(int level);

    /**
     * 获取码率配置信息
     */
    void getBitrateConfig(WLCGResultListener listener);

    /**
     * 获取配置信息
     */
    void getDefaultConfig(WLCGResultListener listener);

    /**
     * Generic getter whose result arrives as a String in listener.succes, or as a code and message
     * in listener.error.
     */
    void extraGetMethod(WLCGResultListener listener);

    /**
     * 打开自动重连
     * @param openAutoReconnect 是否开启自动重连
     */
    void openAutoReconnectServer(boolean openAutoReconnect);

    /**
     * The three extraSetMethod overloads differ only in the type of value; val selects the setting
     * and the outcome goes to listener.
     */
    void extraSetMethod(int val, int value, WLCGResultListener listener);

    void extraSetMethod(int val, boolean value, WLCGResultListener listener);

    void extraSetMethod(int val, String value, WLCGResultListener listener);

    void enableLowDelayAudio(boolean enable);

    /**
     * 获取游戏列表根据nodeId
     */
    void getGameListForNodeId(String nodeId, String shareCode, WLCGResultListener wlcgResultListener);

    void getLastVersion(String nodeId, WLCGResultListener wlcgResultListener);

    void getGamePadLayout(String sessionId, WLCGResultListener wlcgResultListener);

}
