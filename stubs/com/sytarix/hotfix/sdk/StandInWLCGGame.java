package com.sytarix.hotfix.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sytarix.bridge.WLCGGame;
import com.sytarix.bridge.listener.WLCGGameListener;
import com.sytarix.bridge.listener.WLCGResultListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the cloud-game streaming engine (the {@link WLCGGame} implementation inside the engine plugin APK,
 * native video decoding, input and UDP transport). No stream is rendered: startGame puts a plain view that says
 * so into the play frame and reports the game loaded; messages the app sends are kept in {@link #sentMessages};
 * a run delivers game messages with {@link #deliverGameMessage} or {@link #deliverServerMessage}; settings the
 * app makes (fps, bitrate, sensors, ...) are kept so they can be read back. A run drops the stream with
 * {@link #dropStream}; a reconnect then brings the game back while the device is online, and fails again while not.
 * Like the engine's server side it watches the player's input (touches on the stream, keys, the app's keep-alive):
 * after {@link #IDLE_LIMIT_S} s without any it closes the session, and reports the seconds left during the last
 * {@link #IDLE_REPORT_S} s. A run focuses the game's text field with {@link #focusTextField}.
 * Each second it reports the stream's statistics (showGameStatisticsData, the JSON of the app's WLStatisticData) for
 * the network it sees: -Dstub.netDelay=MS (default 20) and -Dstub.netLoss=PERCENT (default 0) set it. When the game
 * server closes the session (server.GameCloudHandler.sessionClosing) it reports error {@link #SERVER_CLOSE} with the
 * server's message as the detail. exitGame ends the stream, and with it the session at the game server
 * (server.GameCloudHandler.sessionEnded).
 */
public class StandInWLCGGame implements WLCGGame {

    public static final String SDK_VERSION = "1.0.0-standin";
    /** Info code reported once the stand-in "stream" is on screen. */
    public static final int INFO_GAME_LOADED = 1000;
    /** The error a failed reconnect reports. */
    public static final int LOST = 3001;
    /** How long a reconnect takes, in ms (the app's reconnect notice counts down 20 s meanwhile). */
    public static final int RECONNECT_MS = 15000;
    /** Info code: the game's text field took the focus; the info is the text it holds. */
    public static final int INFO_TEXT_INPUT = 1001;
    /** Info code: the player has been idle; the info is "secondsLeft,secondsIdle". */
    public static final int INFO_NO_OPERATION = 1002;
    /** The error an idle session is closed with. */
    public static final int NO_OPERATION_EXIT = 1020;
    /** Seconds without input (or keep-alive) after which the session is closed. */
    public static final int IDLE_LIMIT_S = 300;
    /** The last seconds of the idle limit, reported each second. */
    public static final int IDLE_REPORT_S = 60;

    /** The error a session closed by the game server is reported with (the detail: the server's JSON message). */
    public static final int SERVER_CLOSE = 1001;

    private static StandInWLCGGame last;

    private final Handler main = new Handler(Looper.getMainLooper());
    public final List<String> sentMessages = Collections.synchronizedList(new ArrayList<String>());
    public final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
    public String hostUrl;
    public String channelId;
    public String sessionToken;
    public boolean running;
    public boolean debug;
    public boolean sensorOpen;
    public boolean autoReconnect;
    public int fps = 60;
    public int bitrate;
    public int videoScreen;
    private WLCGGameListener listener;
    private boolean online = true;
    private long lastInput;
    private final Runnable idleTick = new Runnable() {
        @Override
        public void run() {
            WLCGGameListener l = listener;
            if (l == null || !running) return;
            int idle = (int) ((android.os.SystemClock.uptimeMillis() - lastInput) / 1000);
            int left = IDLE_LIMIT_S - idle;
            if (left <= 0) {
                l.startGameError(NO_OPERATION_EXIT, "no operation", "");
                return;
            }
            String closing = server.GameCloudHandler.sessionClosing();
            if (closing != null) {
                running = false;
                l.startGameError(SERVER_CLOSE, "closed by the server", closing);
                return;
            }
            if (left <= IDLE_REPORT_S) l.startGameInfo(INFO_NO_OPERATION, left + "," + idle);
            l.showGameStatisticsData(statistics());
            main.postDelayed(this, 1000);
        }
    };

    public StandInWLCGGame() {
        last = this;
    }

    /** The stream's statistics this second, as the engine reports them (the network from -Dstub.netDelay / netLoss). */
    private String statistics() {
        try {
            long delay = Long.getLong("stub.netDelay", 20);
            return new JSONObject().put("bandWidth", 40).put("netWorkDelay", delay).put("netWorkDelayUDP", delay)
                    .put("fps", fps).put("decodeFps", fps).put("serverFps", fps).put("renderFps", fps).put("decodecTime", 5)
                    .put("packetLossRate", Double.parseDouble(System.getProperty("stub.netLoss", "0")))
                    .put("bitrate", bitrate).put("gsIp", "127.0.0.1").put("gsPort", "0").put("machineRoom", "stand-in").toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The engine instance that was made or started a game last, for a run that injects game messages. */
    public static StandInWLCGGame last() {
        return last;
    }

    /** Delivers a message from the game (the {"f","p","i"} JSON the game sends) to the app. */
    public void deliverGameMessage(String json) {
        WLCGGameListener l = listener;
        if (l != null) l.onGameData(json.getBytes(StandardCharsets.UTF_8));
    }

    /** Delivers a message from the streaming server to the app. */
    public void deliverServerMessage(String... message) {
        WLCGGameListener l = listener;
        if (l != null) l.onServerMessage(message);
    }

    /** Reports a start error, as the engine does when the stream cannot be set up. */
    public void deliverStartError(int code, String message, String detail) {
        WLCGGameListener l = listener;
        if (l != null) l.startGameError(code, message, detail);
    }

    /** The stream drops (the device lost its network, or the link to the node broke): the engine reports the error. */
    public void dropStream(int code, boolean online) {
        this.online = online;
        deliverStartError(code, "stream lost", "");
    }

    /** The device's network is back (or gone) for the next reconnect. */
    public void setOnline(boolean online) {
        this.online = online;
    }

    /** The game's text field takes the focus holding text: the engine asks the device for its keyboard. */
    public void focusTextField(String text) {
        WLCGGameListener l = listener;
        if (l != null) l.startGameInfo(INFO_TEXT_INPUT, text);
    }

    /** The player touched or typed: the idle time starts again. */
    private void input() {
        lastInput = android.os.SystemClock.uptimeMillis();
    }

    /** A message from the app reaches the game; the run's output shows it, as the game would receive it. */
    private void toGame(String message) {
        sentMessages.add(message);
        System.out.println("   stand-in engine, to the game: " + message);
    }

    private void record(String call) {
        calls.add(call);
    }

    @Override
    @Deprecated
    public void init(Application application, String appId, String version) {
        record("init");
    }

    @Override
    public void init(String applicationId, Application application, String wlcgsdkVersion, String channelId) {
        this.hostUrl = applicationId;
        this.channelId = channelId;
        record("init");
    }

    @Override
    public void setHostUrl(Application application, String configFile) {
        this.hostUrl = configFile;
    }

    @Override
    public void openDebug(boolean openDebug) {
        debug = openDebug;
    }

    @Override
    public void startGame(final Activity activity, final FrameLayout playFrameLayout, int gameTag, String sessionId,
                          final WLCGGameListener wlcgGameListener) {
        record("startGame");
        last = this;
        listener = wlcgGameListener;
        sessionToken = sessionId;
        running = true;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (playFrameLayout != null) {
                    TextView screen = new TextView(activity);
                    screen.setText("Cloud game stream (stand-in engine)");
                    screen.setTextColor(Color.WHITE);
                    screen.setBackgroundColor(Color.rgb(20, 60, 90));
                    screen.setGravity(Gravity.CENTER);
                    screen.setOnTouchListener(new android.view.View.OnTouchListener() {
                        @Override
                        public boolean onTouch(android.view.View v, MotionEvent event) {
                            input();
                            return true;
                        }
                    });
                    playFrameLayout.addView(screen, new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }
                if (wlcgGameListener != null && running) {
                    wlcgGameListener.startGameInfo(INFO_GAME_LOADED, "game loaded");
                    wlcgGameListener.startGameScreen();
                    input();
                    main.removeCallbacks(idleTick);
                    main.postDelayed(idleTick, 1000);
                }
            }
        });
    }

    @Override
    public void OpenVibration(boolean openVibration) {
    }

    @Override
    public void customOperatorForType(String type) {
        record("customOperatorForType:" + type);
    }

    @Override
    public void defaultOnKeyDown(int keycode, KeyEvent event) {
        record("keyDown:" + keycode);
        input();
    }

    @Override
    public void defaultOnKeyUp(int keycode, KeyEvent event) {
        record("keyUp:" + keycode);
    }

    @Override
    public void defaultOnGenericMotionEvent(MotionEvent ev) {
    }

    @Override
    public void setCursorMode(int mej) {
    }

    @Override
    public void onCustomTouchEvent(MotionEvent motionEvent) {
        input();
    }

    @Override
    public void openTouchForSurfaceView(boolean openTouch) {
    }

    @Override
    public void setCustomSensorParameter(double rate, double shockResist) {
        record("sensorParameter:" + rate + "," + shockResist);
    }

    @Override
    public void onCustomMouseEvent(int event, int pram1, int pram2, int pram3) {
    }

    @Override
    public void onKeyBoardEvent(int keycode, int action) {
        record("keyboard:" + keycode + "," + action);
        input();
    }

    @Override
    public void exitGame() {
        exitGame(true);
    }

    @Override
    public void exitGame(boolean async) {
        record("exitGame");
        if (running) server.GameCloudHandler.sessionEnded();
        running = false;
        listener = null;
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void keepAliveForGame() {
        record("keepAlive");
        input();
        System.out.println("   stand-in engine: keep-alive from the app (idle time starts again)");
    }

    @Override
    public void setFps(int fps) {
        this.fps = fps;
    }

    @Override
    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    @Override
    public void autoBitrateAdjust(int bitrate) {
        record("autoBitrate:" + bitrate);
    }

    @Override
    public void registerInputDevice(Activity activity) {
    }

    @Override
    public void unRegisterInputDevice(Activity activity) {
    }

    @Override
    public void unRegisterEvent() {
    }

    @Override
    public void getStartGameParames(Map<String, String> startGameParame1, WLCGResultListener wlcgResultListener) {
        wlcgResultListener.succes(new JSONObject(startGameParame1).toString());
    }

    @Override
    public void startGameForParames(Map<String, String> startGameParame, WLCGResultListener wlcgResultListener) {
        wlcgResultListener.succes(new JSONObject(startGameParame).toString());
    }

    @Override
    public void onGamePadButton(int keycode, int keyevent, int deviceId) {
    }

    @Override
    public void onGamePadAxis(int axis, int dX, int dY, int deviceId) {
    }

    @Override
    public void openVerificationForLastGameData(boolean openVerification) {
    }

    @Override
    public void openSensor(boolean openSensor) {
        sensorOpen = openSensor;
    }

    @Override
    public void reconnectServer() {
        record("reconnect");
        // a reconnect takes a moment; it shows the game again only while the device is online
        main.postDelayed(new Runnable() {
            @Override
            public void run() {
                WLCGGameListener l = listener;
                if (l == null || !running) return;
                if (online) {
                    input();
                    l.startGameScreen();
                }
                else l.startGameError(LOST, "reconnect failed", "");
            }
        }, RECONNECT_MS);
    }

    @Override
    public int getMediaCodecType() {
        return 18;
    }

    @Override
    public void setAVLagThreshold(int threshold) {
    }

    @Override
    public void setAVLagThreshold(int threshold, int lowAudioModeThreshold) {
    }

    @Override
    public String getMessageForGame() {
        return "";
    }

    @Override
    public String getBizData() {
        return "";
    }

    @Override
    public String getExtData() {
        return "";
    }

    @Override
    public void sendMSGToGame(String message) {
        input();
        toGame(message);
    }

    @Override
    public boolean isUDPConnected() {
        return running;
    }

    @Override
    public void setReceiveDateTime(Context context, int timeout) {
    }

    @Override
    public void switchDataRetransmission(boolean openDataRetransmission) {
    }

    @Override
    public void switchForwardErrorCorrection(boolean openForwardErrorCorrection) {
    }

    @Override
    public void directConnection(String host, String port, String nodeId, String token) {
        record("directConnection:" + nodeId);
    }

    @Override
    public void sendDataToGame(byte[] msg, int type) {
        toGame(new String(msg, StandardCharsets.UTF_8));
    }

    @Override
    public String getSDKVersion() {
        return SDK_VERSION;
    }

    /** The engine pings its nodes; the stand-in has none of its own and answers an empty list. */
    @Override
    public void getNodeList(WLCGResultListener wlcgResultListener) {
        wlcgResultListener.succes(new JSONArray().toString());
    }

    @Override
    public void activationForCode(String userId, String gameId, String extInfo, WLCGResultListener wlcgResultListener) {
        wlcgResultListener.error(-1, "activation is not available");
    }

    @Override
    public void activationForCode(String userId, String gameId, String extInfo, String nodeId, WLCGResultListener wlcgResultListener) {
        wlcgResultListener.error(-1, "activation is not available");
    }

    @Override
    public void setVideoScreen(int type) {
        videoScreen = type;
    }

    @Override
    public void getInstantAndNodes(WLCGResultListener wlcgResultListener) {
        wlcgResultListener.succes(new JSONArray().toString());
    }

    @Override
    public void setDecodeFailedTime2Report(int frame_time) {
    }

    @Override
    public void setGamePadUserIndex(int index) {
    }

    @Override
    public String setBitrateByLevel(int level) {
        bitrate = level;
        return String.valueOf(level);
    }

    @Override
    public void getBitrateConfig(WLCGResultListener listener) {
        try {
            listener.succes(new JSONObject().put("bitrate", bitrate).toString());
        } catch (JSONException e) {
            listener.error(-1, e.getMessage());
        }
    }

    @Override
    public void getDefaultConfig(WLCGResultListener listener) {
        try {
            listener.succes(new JSONObject().put("fps", fps).put("bitrate", bitrate).toString());
        } catch (JSONException e) {
            listener.error(-1, e.getMessage());
        }
    }

    @Override
    public void extraGetMethod(WLCGResultListener listener) {
        listener.succes("{}");
    }

    @Override
    public void openAutoReconnectServer(boolean openAutoReconnect) {
        autoReconnect = openAutoReconnect;
    }

    @Override
    public void extraSetMethod(int val, int value, WLCGResultListener listener) {
        record("extraSet:" + val + "=" + value);
        if (listener != null) listener.succes(String.valueOf(value));
    }

    @Override
    public void extraSetMethod(int val, boolean value, WLCGResultListener listener) {
        record("extraSet:" + val + "=" + value);
        if (listener != null) listener.succes(String.valueOf(value));
    }

    @Override
    public void extraSetMethod(int val, String value, WLCGResultListener listener) {
        record("extraSet:" + val + "=" + value);
        if (listener != null) listener.succes(value);
    }

    @Override
    public void enableLowDelayAudio(boolean enable) {
    }

    @Override
    public void getGameListForNodeId(String nodeId, String shareCode, WLCGResultListener wlcgResultListener) {
        wlcgResultListener.succes(new JSONArray().toString());
    }

    @Override
    public void getLastVersion(String nodeId, WLCGResultListener wlcgResultListener) {
        wlcgResultListener.succes(SDK_VERSION);
    }

    @Override
    public void getGamePadLayout(String sessionId, WLCGResultListener wlcgResultListener) {
        wlcgResultListener.succes("{}");
    }
}
