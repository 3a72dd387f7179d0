/*
 * Keeps named web-view holders in a shared concurrent map and forwards view operations to them on
 * the Android main thread. Callers on any thread pass a name, and each method rejects an empty
 * one. Most methods then post a runnable to the main-looper handler, which looks the holder up and
 * acts on it, or does nothing or logs when that name was never initialised. Since these runnables
 * run on one handler in posting order, init must be posted before show, load, setFrame and the
 * other calls for the same name. User-agent state lives in three places: a default refreshed by
 * each init, a global override applied to new holders, and a per-name map filled by setUserAgent.
 */
package com.landaRen.sdk.webview;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebView;

import com.landaRen.support.utils.LogUtils;
import com.landaRen.sdk.webview.common.view.ContentWebView;
import com.landaRen.sdk.webview.constants.H;
import com.landaRen.sdk.webview.framework.ContentWebViewHolder;
import com.landaRen.sdk.webview.framework.WebViewManager;
import com.landaRen.sdk.webview.module.preload.PreloadManager;
import com.landaren.combo.bridge.ITransferBridge;
import com.landaren.combo.bridge.TransferBridgeFactory;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MiHoYoWebview {

    /**
     * Declared volatile so the busy-wait loops in init can see the value written by the
     * main-thread runnable. It is null until the first init runnable or a global user agent sets
     * it.
     */
    public static volatile String defaultUa;
    public static volatile String globalUserAgent;
    /**
     * Bound to the main looper, so every posted runnable runs on the UI thread in the order it was
     * posted.
     */
    public static Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Written only from main-thread runnables (init, remove) but read directly on caller threads
     * by contains, get and getNameByWebView. Those readers may not yet see a holder whose init is
     * still queued.
     */
    public static ConcurrentHashMap<String, ContentWebViewHolder> cacheContentWebViews = new ConcurrentHashMap<>();
    // key->webViewName,value->userAgent
    public static ConcurrentHashMap<String, String> cacheUserAgents = new ConcurrentHashMap<>();
    /**
     * Loaded once when the class initialises; its currentActivity() supplies the activity for
     * init(name), getGlobalUserAgent and the activity-less preload overloads.
     */
    public static ITransferBridge mTransferBridge = TransferBridgeFactory.INSTANCE.loadITransferBridge();
    public static Listener listener;

    public static void setCallbackListener(Listener listener) {
        MiHoYoWebview.listener = listener;
    }

    /**
     * Creates the holder on the main thread with the given activity. If called from another
     * thread, it does not return until defaultUa is non-empty.
     */
    public static void init(final Activity activity, final String name) {
        LogUtils.d(String.format("init:%s", name));

        if (nameIsNull(name)) {
            LogUtils.d("name is empty");
            return;
        }

        mMainHandler.post(new Runnable() {
            public void run() {
                // The single-instance guard applies only to this one name; any other name that is
                // initialised again has its map entry replaced by a fresh holder.
                if ("preload_webview_name".equals(name)) {
                    //确保预加载只有一个实例
                    if (cacheContentWebViews.get(name) != null) {
                        return;
                    }
                }
                ContentWebViewHolder contentWebViewHolder = new ContentWebViewHolder(activity, name);
                cacheContentWebViews.put(name, contentWebViewHolder);
                // When a global user agent has been set, it overrides the holder's own user agent
                // and also becomes the default. Otherwise the default is read back from the new
                // holder, so the most recent init decides what getUserAgent returns for names
                // without their own entry.
                if (!TextUtils.isEmpty(globalUserAgent)) {
                    contentWebViewHolder.setUserAgent(globalUserAgent);
                    defaultUa = globalUserAgent;
                } else {
                    defaultUa = contentWebViewHolder.getUserAgent();
                }
            }
        });

        // On the main thread the method returns without waiting, because the posted runnable
        // cannot run until this call returns. Elsewhere the loop spins on the volatile field. Once
        // any earlier init has set defaultUa, the loop exits at once without waiting for this
        // call's holder.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            while (true) {
                if (!TextUtils.isEmpty(defaultUa)) {
                    break;
                }
            }
        }
    }

    /**
     * Same flow as the activity overload, except that the activity comes from the transfer bridge
     * at run time and there is no single-instance guard for the preload name.
     */
    public static void init(final String name) {
        LogUtils.d(String.format("init:%s", name));

        if (nameIsNull(name)) {
            LogUtils.d("name is empty");
            return;
        }

        mMainHandler.post(new Runnable() {
            public void run() {
                ContentWebViewHolder contentWebViewHolder = new ContentWebViewHolder(mTransferBridge.currentActivity(), name);
                LogUtils.d("init contentWebViewHolder " + contentWebViewHolder);
                cacheContentWebViews.put(name, contentWebViewHolder);
                if (!TextUtils.isEmpty(globalUserAgent)) {
                    contentWebViewHolder.setUserAgent(globalUserAgent);
                    defaultUa = globalUserAgent;
                } else {
                    defaultUa = contentWebViewHolder.getUserAgent();
                }
            }
        });

        if (Looper.myLooper() != Looper.getMainLooper()) {
            while (true) {
                if (!TextUtils.isEmpty(defaultUa)) {
                    break;
                }
            }
        }
    }

    // region Webview方法

    public static void show(String name) {
        LogUtils.d(String.format("show:%s", name));

        if (nameIsNull(name)) {
            LogUtils.d("name is empty");
            return;
        }

        // Posted rather than run directly so that it queues behind a pending init for the same
        // name; an unknown name is a silent no-op.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                ContentWebViewHolder contentWebViewHolder = cacheContentWebViews.get(name);
                LogUtils.d("Runnable show:" + name + ",contentWebViewHolder:" + contentWebViewHolder);
                if (contentWebViewHolder != null) {
                    contentWebViewHolder.show();
                }
            }
        });
    }

    public static void hide(String name) {
        LogUtils.d(String.format("hide:%s", name));

        if (nameIsNull(name)) {
            LogUtils.d("name is empty");
            return;
        }

        mMainHandler.post(new Runnable() {
            public void run() {
                ContentWebViewHolder contentWebViewHolder = cacheContentWebViews.get(name);
                if (contentWebViewHolder != null) {
                    contentWebViewHolder.hide();
                }
            }
        });
    }

    /**
     * Ignores an empty url before anything is posted. Unlike show and hide, a missing holder is
     * logged as an error.
     */
    public static void load(final String name, final String url) {
        LogUtils.d(String.format("load:%s,url:%s", name, url));

        if (nameIsNull(name)) {
            LogUtils.d("name is empty");
            return;
        }

        if (TextUtils.isEmpty(url)) {
            return;
        }

        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                ContentWebViewHolder contentWebViewHolder = cacheContentWebViews.get(name);
                if (contentWebViewHolder == null) {
                    LogUtils.e(String.format("the name %s does not init,please check it!!!", name));
                    return;
                }
                contentWebViewHolder.load(url);
            }
        });
    }

    public interface Listener {
        void onPageFinish();

        void onClose();
    }

    // 如果考虑内存关键问题,可以选择手动移除webView
    public static void remove(String name) {
        LogUtils.d(String.format("remove: name:%s", name));

        if (nameIsNull(name)) {
            LogUtils.d("name is empty");
            return;
        }

        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                cacheContentWebViews.remove(name);
            }
        });
    }

    /**
     * Reads the map on the caller's thread, so it can return false right after init (runnable not
     * yet run) and true right after remove.
     */
    public static boolean contains(String name) {
        return cacheContentWebViews.containsKey(name);
    }

    public static void close(String name) {
        LogUtils.d(String.format("close:%s", name));

        if (nameIsNull(name)) {
            LogUtils.d("name is empty");
            return;
        }

        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                ContentWebViewHolder contentWebViewHolder = cacheContentWebViews.get(name);
                if (contentWebViewHolder != null) {
                    contentWebViewHolder.close();
                }
            }
        });
    }

    /**
     * The boxed and primitive overloads do the same thing; the boxed values are passed on as they
     * are. A missing holder is a silent no-op.
     */
    public static void setFrame(final String name, final Integer x, final Integer y, final Integer width, final Integer height) {
        LogUtils.d(String.format("setFrame:%s,x:%s,y:%s,width:%s,height:%s", name, x + "", y + "", width + "", height + ""));

        if (nameIsNull(name)) {
            LogUtils.d("name is empty");
            return;
        }

        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                ContentWebViewHolder contentWebViewHolder = cacheContentWebViews.get(name);
                if (contentWebViewHolder == null) {
                    return;
                }
                contentWebViewHolder.setFrame(x, y, width, height);
            }
        });
    }

    public static void setFrame(final String name, final int x, final int y, final int width, final int height) {
        LogUtils.d(String.format("setFrame:%s,x:%s,y:%s,width:%s,height:%s", name, x + "", y + "", width + "", height + ""));

        if (nameIsNull(name)) {
            LogUtils.d("name is empty");
            return;
        }

        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                ContentWebViewHolder contentWebViewHolder = cacheContentWebViews.get(name);
                if (contentWebViewHolder == null) {
                    return;
                }
                contentWebViewHolder.setFrame(x, y, width, height);
            }
        });
    }

    public static void setZoomEnabled(String name, Boolean zoomEnable) {
        LogUtils.d(String.format("setZoomEnable:%s,enabled:%s", name, zoomEnable + ""));

        if (nameIsNull(name)) {
            LogUtils.d("name is empty");
            return;
        }

        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                ContentWebViewHolder contentWebViewHolder = cacheContentWebViews.get(name);
                if (contentWebViewHolder != null) {
                    contentWebViewHolder.setZoomEnable(zoomEnable);
                }
            }
        });
    }

    public static void setZoomEnable(String name, boolean zoomEnable) {
        LogUtils.d(String.format("setZoomEnable:%s,enabled:%s", name, zoomEnable + ""));

        if (nameIsNull(name)) {
            LogUtils.d("name is empty");
            return;
        }

        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                ContentWebViewHolder contentWebViewHolder = cacheContentWebViews.get(name);
                if (contentWebViewHolder != null) {
                    contentWebViewHolder.setZoomEnable(zoomEnable);
                }
            }
        });
    }

    public static void setBouncesEnabled(String name, Boolean bouncesEnable) {
        LogUtils.d(String.format("setBouncesEnabled:%s,enabled:%s", name, bouncesEnable + ""));

        if (nameIsNull(name)) {
            LogUtils.d("name is empty");
            return;
        }

        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                ContentWebViewHolder contentWebViewHolder = cacheContentWebViews.get(name);
                if (contentWebViewHolder != null) {
                    contentWebViewHolder.setBouncesEnabled(bouncesEnable);
                }
            }
        });
    }

    public static void setBouncesEnabled(String name, boolean bouncesEnable) {
        LogUtils.d(String.format("setBouncesEnabled:%s,enabled:%s", name, bouncesEnable + ""));

        if (nameIsNull(name)) {
            LogUtils.d("name is empty");
            return;
        }

        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                ContentWebViewHolder contentWebViewHolder = cacheContentWebViews.get(name);
                if (contentWebViewHolder != null) {
                    contentWebViewHolder.setBouncesEnabled(bouncesEnable);
                }
            }
        });
    }

    public static void setBackButtonEnabled(String name, Boolean backEnabled) {
        LogUtils.d(String.format("setBackButtonEnabled:%s,enabled:%s", name, backEnabled + ""));

        if (nameIsNull(name)) {
            LogUtils.d("name is empty");
            return;
        }

        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                ContentWebViewHolder contentWebViewHolder = cacheContentWebViews.get(name);
                if (contentWebViewHolder != null) {
                    contentWebViewHolder.setBackEnabled(backEnabled);
                }
            }
        });
    }

    public static void setBackButtonEnabled(String name, boolean backEnabled) {
        LogUtils.d(String.format("setBackButtonEnabled:%s,enabled:%s", name, backEnabled + ""));

        if (nameIsNull(name)) {
            LogUtils.d("name is empty");
            return;
        }

        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                ContentWebViewHolder contentWebViewHolder = cacheContentWebViews.get(name);
                if (contentWebViewHolder != null) {
                    contentWebViewHolder.setBackEnabled(backEnabled);
                }
            }
        });
    }

    public static void hideNavigationBar(String name, Boolean hide) {
        LogUtils.d(String.format("hideNavigationBar:%s,enabled:%s", name, hide + ""));

        if (nameIsNull(name)) {
            LogUtils.d("name is empty");
            return;
        }

        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                ContentWebViewHolder contentWebViewHolder = cacheContentWebViews.get(name);
                LogUtils.d("hideNavigationBar contentWebViewHolder : " + contentWebViewHolder);
                if (contentWebViewHolder != null) {
                    contentWebViewHolder.hideNavigationBar(hide);
                }
            }
        });
    }

    public static void hideNavigationBar(String name, boolean hide) {
        LogUtils.d(String.format("hideNavigationBar:%s,enabled:%s", name, hide + ""));

        if (nameIsNull(name)) {
            LogUtils.d("name is empty");
            return;
        }

        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                ContentWebViewHolder contentWebViewHolder = cacheContentWebViews.get(name);
                LogUtils.d("hideNavigationBar contentWebViewHolder : " + contentWebViewHolder);
                if (contentWebViewHolder != null) {
                    contentWebViewHolder.hideNavigationBar(hide);
                }
            }
        });
    }

    public static void setShowSpinnerWhileLoading(String name, Boolean show) {
    }

    public static void setShowSpinnerWhileLoading(String name, boolean show) {
    }

    // endregion

    // region UserAgent

    public static void setUserAgent(final String name, final String content) {
        LogUtils.d(String.format("setUserAgent:%s,content:%s", name, content));

        if (nameIsNull(name)) {
            LogUtils.d("name is empty");
            return;
        }

        //保存WebView的userAgent
        cacheUserAgents.put(name, content);

        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                ContentWebViewHolder contentWebViewHolder = cacheContentWebViews.get(name);
                if (contentWebViewHolder != null) {
                    contentWebViewHolder.setUserAgent(content);
                }
            }
        });
    }

    /**
     * Returns "" for an empty name, the per-name value if setUserAgent stored one, and otherwise
     * defaultUa. That value is null if no init has run yet and no global user agent was applied.
     */
    public static String getUserAgent(String name) {
        LogUtils.d(String.format("getUserAgent:%s", name));

        if (nameIsNull(name)) {
            LogUtils.d("name is empty");
            return "";
        }

        if (cacheUserAgents.containsKey(name)) {
            return cacheUserAgents.get(name);
        }
        return defaultUa;
    }

    public static void setGlobalUserAgent(String globalUserAgent) {
        MiHoYoWebview.globalUserAgent = globalUserAgent;
    }

    /**
     * When no global user agent is set yet, it is derived by creating a temporary WebView through
     * WebViewManager, reading its settings' user-agent string and destroying the view.
     */
    public static String getGlobalUserAgent() {
        if (TextUtils.isEmpty(globalUserAgent)) {
            // Off the main thread the work is posted and the caller spins until the volatile field
            // is filled. On the main thread it runs inline, since waiting there would stop the
            // posted runnable from ever running.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        WebView webView = WebViewManager.getInstance().getWebView(mTransferBridge.currentActivity());
                        globalUserAgent = webView.getSettings().getUserAgentString();
                        WebViewManager.getInstance().onDestroy(webView);
                    }
                });
                while (true) {
                    if (!TextUtils.isEmpty(globalUserAgent)) {
                        break;
                    }
                }
            } else {
                WebView webView = WebViewManager.getInstance().getWebView(mTransferBridge.currentActivity());
                globalUserAgent = webView.getSettings().getUserAgentString();
                WebViewManager.getInstance().onDestroy(webView);
            }
        }
        return globalUserAgent;
    }

    // endregion

    public static String getNameByWebView(WebView webView) {
        if (null != webView) {
            for (Map.Entry<String, ContentWebViewHolder> next : cacheContentWebViews.entrySet()) {
                ContentWebViewHolder value = next.getValue();
                if (value == null) {
                    continue;
                }
                ContentWebView contentWebView = value.getContentWebView();

                if (contentWebView == null) {
                    continue;
                }

                if (contentWebView.getWebView() == webView) {
                    return next.getKey();
                }
            }
        }
        return "";
    }

    /**
     * TextUtils.isEmpty treats both null and "" as empty, so every public method rejects both.
     */
    public static boolean nameIsNull(String name) {
        return TextUtils.isEmpty(name);
    }

    /**
     * Direct map read on the caller's thread; returns null for an unknown name or one whose init
     * runnable is still queued.
     */
    public static ContentWebViewHolder get(String name) {
        return cacheContentWebViews.get(name);
    }

    /**
     * These overloads run the H calls first and only then call PreloadManager.load. The openDFP
     * variants also call H.setEnableApiPreLoad, and the activity-less ones use the bridge's
     * current activity.
     */
    public static void preload(String handle, String gameBiz) {
        H.setEnv();
        H.setGameBiz(gameBiz);
        PreloadManager.load(mTransferBridge.currentActivity());
    }

    public static void preload(String handle, String gameBiz, boolean openDFP) {
        H.setEnv();
        H.setGameBiz(gameBiz);
        H.setEnableApiPreLoad(openDFP);
        PreloadManager.load(mTransferBridge.currentActivity());
    }

    public static void preload(Activity activity, String handle, String gameBiz) {
        H.setEnv();
        H.setGameBiz(gameBiz);
        PreloadManager.load(activity);
    }

    public static void preload(Activity activity, String handle, String gameBiz, boolean openDFP) {
        H.setEnv();
        H.setGameBiz(gameBiz);
        H.setEnableApiPreLoad(openDFP);
        PreloadManager.load(activity);
    }
}
