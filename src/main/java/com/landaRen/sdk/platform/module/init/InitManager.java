/*
 * Singleton that starts the SDK. init stores the callback, starts analytics, a debug-only socket
 * listener and the HTTP interceptors, applies any cached InitConfig, then requests a fresh one
 * from the CDN. Requests tagged with an "mdk" header are rewritten by the two header interceptors
 * and selected by the two report interceptors. The class also holds the string table s behind
 * getString and forwards bind, real-name, open-bind and user-center events to the stored
 * InitCallback. The constructor registers a listener that cancels a login in progress when the
 * activity stack empties.
 */
package com.landaRen.sdk.platform.module.init;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import com.torvinor.support.base.H;
import com.torvinor.support.base.OfficialReportInterceptor;
import com.torvinor.support.base.ReportInterceptor;
import com.torvinor.support.base.Tools;
import com.torvinor.support.base.info.SDKInfo;
import com.torvinor.support.base.utils.DeviceUtils;
import com.landaRen.sdk.analysis.AnalysisSDK;
import com.landaRen.sdk.platform.callback.InitCallback;
import com.landaRen.sdk.platform.common.utils.MDKTools;
import com.landaRen.sdk.platform.config.MDKConfig;
import com.landaRen.sdk.platform.entity.InitConfig;
import com.landaRen.sdk.platform.module.login.LoginManager;
import com.landaRen.support.http.HttpUtils;
import com.landaRen.support.http.HttpUtils;
import com.landaRen.support.http.OkhttpHelper;
import com.landaRen.support.http.SimpleCallback;
import com.landaRen.support.utils.ActivityManager;
import com.landaRen.support.utils.ApplicationUtils;
import com.landaRen.support.utils.GsonUtils;
import com.landaRen.support.utils.LogUtils;
import com.landaRen.support.utils.PreferenceTools;
import com.landaren.combo.devicefingerprint.DeviceUniqueIdentifier;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;

import org.json.JSONException;
import org.json.JSONObject;

public class InitManager {
    public static InitManager getInstance() {
        return Inner.INSTANCE;
    }

    /**
     * Runs when ActivityManager reports no activities left; a login still in progress is cancelled
     * and the flag is reset so a later login can start.
     */
    public ActivityManager.OnActivityListener listener = new ActivityManager.OnActivityListener() {
        @Override
        public void onActivityEmpty() {
                if (LoginManager.getInstance().logining) {
                    LoginManager.getInstance().loginCancel();
                    LoginManager.getInstance().logining = false;
                }
        }
    };
    public InitCallback mInitCallback;
    public boolean isInit;

    public boolean isInit() {
        return true;
    }

    /**
     * Only the initial table; parseS and updateS replace the reference with whatever map they are
     * given.
     */
    public Map<String, String> s = new ConcurrentHashMap<>();

    public Interceptor mInterceptor = new Interceptor() {
        @Override
        public Response intercept(@NonNull Chain chain) throws IOException {
            String mdk = chain.request().header("mdk");
            //mdk标记 获取
            if (!TextUtils.isEmpty(mdk)) {
                // Only requests carrying a non-empty "mdk" header are rebuilt; the marker is
                // removed and the device values are URL-encoded because OkHttp rejects non-ASCII
                // header values, such as a device name in another script.
                Request.Builder builder = chain.request().newBuilder()
                        .removeHeader("mdk")
                        .addHeader("x-rpc-sys_version", URLEncoder.encode(DeviceUtils.INSTANCE.getDeviceVersion()))
                        .addHeader("x-rpc-device_id", URLEncoder.encode(MDKConfig.getInstance().getGameConfig().getDeviceId()))
                        .addHeader("x-rpc-device_model", URLEncoder.encode(DeviceUtils.INSTANCE.getDeviceModel()))
                        .addHeader("x-rpc-device_name", URLEncoder.encode(DeviceUtils.INSTANCE.getUserName(MDKConfig.getInstance().getActivity())))
                        .addHeader("x-rpc-client_type", String.valueOf(SDKInfo.INSTANCE.getClientType()))
                        .addHeader("x-rpc-mdk_version", MDKConfig.getInstance().getVersion())
                        .addHeader("x-rpc-game_biz", MDKConfig.getInstance().getGameConfig().getGameKey())
                        .addHeader("x-rpc-language", "zh-cn")
                        .addHeader("x-rpc-channel_version", MDKConfig.getInstance().getVersion())
                        .addHeader("x-rpc-channel_id", String.valueOf(SDKInfo.INSTANCE.getChannelId()))
                        .addHeader("x-rpc-device_fp", DeviceUniqueIdentifier.INSTANCE.obtain());

                return chain.proceed(builder.build());
            } else {
                return chain.proceed(chain.request());
            }
        }
    };

    public okhttp3.Interceptor mOfficialInterceptor = new okhttp3.Interceptor() {
        @Override
        public okhttp3.Response intercept(@NonNull Chain chain) throws IOException {
            String mdk = chain.request().header("mdk");
            //mdk标记 获取
            if (!TextUtils.isEmpty(mdk)) {
                // Same rewrite as mInterceptor for the second client type, except that no device
                // fingerprint header is added.
                okhttp3.Request.Builder builder = chain.request().newBuilder()
                        .removeHeader("mdk")
                        .addHeader("x-rpc-sys_version", URLEncoder.encode(DeviceUtils.INSTANCE.getDeviceVersion()))
                        .addHeader("x-rpc-device_id", URLEncoder.encode(MDKConfig.getInstance().getGameConfig().getDeviceId()))
                        .addHeader("x-rpc-device_model", URLEncoder.encode(DeviceUtils.INSTANCE.getDeviceModel()))
                        .addHeader("x-rpc-device_name", URLEncoder.encode(DeviceUtils.INSTANCE.getUserName(MDKConfig.getInstance().getActivity())))
                        .addHeader("x-rpc-client_type", String.valueOf(SDKInfo.INSTANCE.getClientType()))
                        .addHeader("x-rpc-mdk_version", MDKConfig.getInstance().getVersion())
                        .addHeader("x-rpc-game_biz", MDKConfig.getInstance().getGameConfig().getGameKey())
                        .addHeader("x-rpc-language", "zh-cn")
                        .addHeader("x-rpc-channel_version", MDKConfig.getInstance().getVersion())
                        .addHeader("x-rpc-channel_id", String.valueOf(SDKInfo.INSTANCE.getChannelId()));

                return chain.proceed(builder.build());
            } else {
                return chain.proceed(chain.request());
            }
        }
    };

    private InitManager() {
        ActivityManager.getInstance().setActivityEmptyListener(listener);
    }


    public void parseS(Map<String, String> ss) {
        // A non-empty map is used as given; otherwise the table is loaded from "s/zh-cn.json"
        // under the data path, with the packaged path "sdk/s/zh-cn.json" also passed, and nothing
        // changes while no activity is set.
        if (ss != null && !ss.isEmpty()) {
            s = ss;
        } else {
            Activity activity = MDKConfig.getInstance().getActivity();
            if (activity == null) {
                return;
            }
            s = com.landaRen.support.utils.Tools.parseS(activity, MDKConfig.getInstance().getDataPath() + "s" + File.separator + "zh-cn.json", "sdk/s/zh-cn.json");
        }
        // Refreshes HttpUtils' network notice texts from the table's unknown-host, timeout and
        // phone-message entries.
        if (s != null) {
            HttpUtils.setNoticeWords(s.get("http_unknow_host"), s.get("http_time_out"), s.get("phone_message_request"));
            HttpUtils.setNoticeWords(s.get("http_unknow_host"), s.get("http_time_out"), s.get("phone_message_request"));
        }
    }

    public void updateS(Map<String, String> ss) {
        // Unlike parseS, an empty map is ignored and the HttpUtils texts are not refreshed.
        if (!ss.isEmpty())
            s = ss;
    }

    /**
     * Falls back to the key itself, so a missing "login_first" entry shows the literal text
     * "login_first".
     */
    public String getString(String id) {
        if (s.containsKey(id)) {
            return s.get(id);
        } else {

            return id;
        }
    }

    public Map<String, String> getS() {
        return s;
    }

    /**
     * The callback is stored first so the notify methods work, and the cached config is applied
     * before the request so a value exists even if the fetch fails. onSuccess runs on both request
     * success and failure, and isInit is set regardless of the response.
     */
    public void init(InitCallback initCallback) {
        mInitCallback = initCallback;
        initAnalysisSDK();
        initSocket();
        addHeader();
        if (MDKConfig.getInstance().getActivity() != null) {
            String config = PreferenceTools.getString(MDKConfig.getInstance().getActivity(), "mdk_init_config");
            if (!TextUtils.isEmpty(config)) {
                InitConfig initConfig = GsonUtils.toBean(config, InitConfig.class);
                MDKConfig.getInstance().setInitConfig(initConfig);
            }
        }
        Map<String, String> params = Tools.INSTANCE.getSortMap(String.class);
        params.put("game_key", MDKConfig.getInstance().getGameConfig().getGameKey());
        params.put("client", String.valueOf(SDKInfo.INSTANCE.getClientType()));
        Map<String, String> h = new HashMap<>();
        // The "mdk" marker makes the header interceptors add device headers and the report
        // interceptors report this request.
        h.put("mdk", "true");
        OkhttpHelper.get(H.INSTANCE.getCdnBase() + "mdk/shield/api/loadConfig", params, h, new SimpleCallback<InitConfig>() {
            @Override
            public void onUiSuccess(InitConfig initConfig) {
                // A null body returns before onSuccess, so the caller gets no callback in that
                // case.
                if (initConfig == null) {
                    return;
                }
                LogUtils.d("init config:" + initConfig.toString());
                String json = GsonUtils.toString(initConfig);
                // Cached under "mdk_init_config", the same key the next init reads before the
                // network call.
                if (MDKConfig.getInstance().getActivity() != null)
                    PreferenceTools.saveString(MDKConfig.getInstance().getActivity(), "mdk_init_config", json);
                MDKConfig.getInstance().setInitConfig(initConfig);
                MDKTools.analysisReport("config_success");
                initCallback.onSuccess();
            }

            @Override
            public void onUiFailure(int code, String msg) {
                MDKTools.analysisReport("config_fail");
                initCallback.onSuccess();
            }
        });
        isInit = true;
    }


    /**
     * 回调绑定
     */
    public void callBindCallback(String uid) {
        // Each notify method is a no-op until init has stored a callback.
        if (mInitCallback != null) {
            mInitCallback.onBindPhoneNotify(uid);
        }
    }

    /**
     * 回调实名
     */
    public void callRealNameCallback(String uid) {
        if (mInitCallback != null) {
            mInitCallback.onRealNameNotify(uid);
        }
    }

    /**
     * 回调打开绑定
     */
    public void callOpenBindCallback() {
        if (mInitCallback != null) {
            mInitCallback.onOpenBind();
        }
    }

    public void callUserCenterCallback(String uid, String openid, String token) {
        if (mInitCallback != null) {
            mInitCallback.onBindUserCenterNotify(uid, openid, token);
        }
    }

    /**
     * Registers two report interceptors and two header interceptors with HttpUtils, and adds
     * mInterceptor to OkhttpHelper's clients as well; both report interceptors forward every
     * report to MDKTools after the parent handles it.
     */
    private void addHeader() {
        LogUtils.d("addHeader");
        HttpUtils.addInterceptor(new ReportInterceptor() {
            @Override
            public void callbackReport(@NotNull Map<String, Object> report) {
                super.callbackReport(report);
                MDKTools.getKibanaData(report);
            }

            @Override
            public boolean needReport(@NotNull Request request, @Nullable Response response, @Nullable Exception e) {
                String mdk = request.header("mdk");
                //mdk标记 获取
                return !TextUtils.isEmpty(mdk);
            }
        });
        HttpUtils.addInterceptor(new OfficialReportInterceptor() {
            @Override
            public void callbackReport(@NonNull Map<String, Object> report) {
                super.callbackReport(report);
                MDKTools.getKibanaData(report);
            }

            @Override
            public boolean needReport(@NonNull okhttp3.Request request, @Nullable okhttp3.Response response, @Nullable Exception e) {
                String mdk = request.header("mdk");
                //mdk标记 获取
                return !TextUtils.isEmpty(mdk);
            }


        });
        HttpUtils.addInterceptor(mInterceptor);
        HttpUtils.addInterceptor(mOfficialInterceptor);
        OkhttpHelper.addOkHttpClientsInterceptor(mInterceptor);
    }

    /**
     * Skipped when no activity is set; the application context is passed so analytics does not
     * hold the activity.
     */
    private void initAnalysisSDK() {
        Activity activity = MDKConfig.getInstance().getActivity();
        if (activity == null) {
            return;
        }
        AnalysisSDK.Companion.getInstance().init(activity.getApplicationContext(), false);
    }

    /**
     * Runs only in debug builds, and isInit stops later init calls from starting a second thread.
     * The thread serves port 30000: each connection sends a length-prefixed JSON with "username"
     * and "password", which are stored on LoginManager for automatic login, and gets a fixed UTF-8
     * reply.
     */
    private void initSocket() {
        if (MDKConfig.getInstance().getActivity() != null && ApplicationUtils.isDebug(MDKConfig.getInstance().getActivity())) {
            if (isInit) {
                return;
            }
            LogUtils.d("init socket");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    ServerSocket serverSocket = null;
                    try {
                        serverSocket = new ServerSocket(30000);
                        while (true) {
                            //server尝试接收其他Socket的连接请求，server的accept方法是阻塞式的
                            Socket socket = serverSocket.accept();
                            DataInputStream din = new DataInputStream(socket.getInputStream());
                            String msg = getTextMsg(din);
                            LogUtils.d("get message before:" + msg);
                            // An empty or rejected length skips the parse and the reply and goes
                            // straight to the next accept.
                            if (TextUtils.isEmpty(msg)) {
                                continue;
                            }
                            LogUtils.d("get message :" + msg);
                            // A missing "username" or "password" key throws JSONException, which
                            // ends the accept loop just like an I/O error.
                            JSONObject object = new JSONObject(msg);
                            String username = object.getString("username");
                            String password = object.getString("password");

                            LoginManager.getInstance().autoUsername = username;
                            LoginManager.getInstance().autoPassword = password;
                            //返回字符
                            OutputStream out = socket.getOutputStream();
                            out.write("成功".getBytes("utf-8"));
                            //关闭流
                            out.close();
                            //关闭Socket
                            socket.close();
                        }
                    } catch (IOException | JSONException e) {
                        e.printStackTrace();
                    }

                    // After any exception the server socket is closed and initSocket runs again on
                    // this thread; if isInit has been set by then, the check returns and no
                    // listener restarts.
                    if (serverSocket != null) {
                        try {
                            serverSocket.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    initSocket();
                }
            }).start();
        }
    }

    /**
     * Reads an 8-byte big-endian length, then that many bytes in chunks of at most 8192, stopping
     * early at end of stream; e.g. length 10000 reads 8192 and then 1808. A zero, negative or
     * larger-than-int length returns an empty string, and the bytes are decoded with the default
     * charset.
     */
    private String getTextMsg(DataInputStream din) throws IOException {
        //读取字节长度
        long len = din.readLong();
        System.out.println("len = " + len);

        if (len <= 0 || len > Integer.MAX_VALUE) {
            return "";
        }

        //获取内容byte数组
        ByteArrayOutputStream content = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        long remaining = len;
        while (remaining > 0) {
            int count = din.read(buffer, 0, (int) Math.min(buffer.length, remaining));
            if (count < 0) {
                break;
            }
            content.write(buffer, 0, count);
            remaining -= count;
        }
        String mgs = new String(content.toByteArray());
        //打印结果
        System.out.println("msd = " + mgs);
        return mgs;
    }

    /**
     * Holder class is loaded on the first getInstance call, so the constructor and its listener
     * registration run once.
     */
    public static class Inner {
        public static final InitManager INSTANCE = new InitManager();
    }
}
