/*
 * Builds a full-screen container that hosts a pooled VideoEnabledWebView beneath an optional
 * navigation bar with close, refresh, forward and back buttons, plus a loading image. The
 * constructor runs init, which builds the bar, registers JS bridges and creates the WebView with
 * its WebViewClient and WebViewChromeClient. Page callbacks keep the shared isLoading flag and the
 * button states in step with the page, send start, finish and error messages through UnityUtils
 * under this view's name, and show or hide the bar from the URL's query. Pages that open new
 * windows get further named instances in the MiHoYoWebview registry, and destroy releases the
 * WebView and removes this instance from that registry.
 */
package com.landaRen.sdk.webview.common.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.DisplayCutout;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.torvinor.support.basewebview.ProgressCallback;
import com.torvinor.support.basewebview.VideoEnabledWebView;
import com.torvinor.support.basewebview.WebViewChromeClient;
import com.torvinor.support.basewebview.js.JsFactory;
import com.landaRen.sdk.webview.MiHoYoWebview;
import com.landaRen.sdk.webview.common.system.software.broswer.DeviceFingerprintBridge;
import com.landaRen.sdk.webview.common.system.software.broswer.JsBridge;
import com.landaRen.sdk.webview.common.system.software.broswer.OnMenuShareBridge;
import com.landaRen.sdk.webview.common.system.software.keyboard.GlobalLayoutListener;
import com.landaRen.sdk.webview.common.system.software.keyboard.OnKeyboardChangedListener;
import com.landaRen.sdk.webview.common.utils.DrawableUtils;
import com.landaRen.support.utils.LogUtils;
import com.landaRen.sdk.webview.common.utils.ScreenUtils;
import com.landaRen.sdk.webview.common.utils.UnityUtils;
import com.landaRen.sdk.webview.constants.Window;
import com.landaRen.sdk.webview.entity.event.KeyboardDownEvent;
import com.landaRen.sdk.webview.entity.event.KeyboardUpEvent;
import com.landaRen.sdk.webview.framework.ContentWebViewHolder;
import com.landaRen.sdk.webview.framework.WebViewManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds two full-size children: a hidden RelativeLayout and webviewParent, which stacks the
 * loading image, the navigation bar and the WebView.
 */
public class ContentWebView extends FrameLayout {
   /**
    * These match the ids the nav builders set: refresh is 1 at the right, next is 2 left of
    * refresh, back is 3 left of next, and the bar is 4 so the WebView can be laid out below it.
    */
   public static final int ID_BACK = 3;
   public static final int ID_NAVIGATION_BAR = 4;
   public static final int ID_NEXT = 2;
   public static final int ID_REFRESH = 1;
   public static final int LIU_HAI_ID = 2;
   public Activity activity;
   public OnCloseListener closeListener;
   /**
    * True from a page start or any progress below 100, until progress reaches 100 or the page
    * finishes; checkScreenMode's delayed check reads it to bring the bar back during slow loads.
    */
   public boolean isLoading;
   /**
    * Set only by setFrame; while it is true, hideNavigationBar(false) does nothing, so the bar
    * stays hidden.
    */
   public boolean isSetFramed;
   public JsBridge jsBridge;
   public OnKeyboardChangedListener keyboardChangedListener;
   public ImageView mBack;
   public ImageView mIvBack;
   public ImageView mIvNext;
   public ImageView mLoading;
   public ViewGroup mNavigationBar;
   public ImageView mRefresh;
   /**
    * Key of this instance in the MiHoYoWebview registry, and the target name passed to
    * UnityUtils.sendUnityMessage and the JS bridges.
    */
   public String name;
   public OnMenuShareBridge onMenuShareBridge;
   /**
    * Keys under which init registers bridges with JsFactory.INSTANCE; destroy removes the share
    * key with the same literal.
    */
   public final String SHARE_BRIDGE_NAME = "onMenuShare";
   public final String DEVICE_FINGERPRINT_BRIDGE_NAME = "getDeviceFp";
   public WebViewChromeClient webChromeClient;
   public VideoEnabledWebView webView;
   public RelativeLayout webviewParent;

   /**
    * 创建导航栏中的后退按钮视图
    * 该按钮位于前进按钮左侧，靠导航栏底部对齐
    */
   private RelativeLayout createNavBackView() {
      // The wrapper is 80x56 dp, bottom-aligned with a 12 dp bottom margin and a 20 dp right
      // margin, and placed left of id 2, so back sits just left of next.
      RelativeLayout layout = new RelativeLayout(this.getContext().getApplicationContext());
      RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ScreenUtils.getPx(this.activity, 80), ScreenUtils.getPx(this.activity, 56));
      params.rightMargin = ScreenUtils.getPx(this.activity, 20);
      params.addRule(RelativeLayout.LEFT_OF, 2);
      params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
      params.bottomMargin = ScreenUtils.getPx(this.activity, 12);
      layout.setLayoutParams(params);
      layout.setId(3);
      this.mIvBack = new ImageView(this.getContext().getApplicationContext());
      this.mIvBack.setClickable(true);
      int width = ScreenUtils.getPx(this.activity, 80);
      int height = ScreenUtils.getPx(this.activity, 56);
      // Builds a state drawable from three images scaled to the button's pixel size;
      // DrawableUtils.newClickedDrawable decides which state shows which image.
      Drawable drawable = DrawableUtils.newClickedDrawable(DrawableUtils.getDrawable(this.getContext(), "sdk/webview/back.png", width, height), DrawableUtils.getDrawable(this.getContext(), "sdk/webview/back_selected.png", width, height), DrawableUtils.getDrawable(this.getContext(), "sdk/webview/back_unclicked.png", width, height));
      this.mIvBack.setImageDrawable(drawable);
      RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(ScreenUtils.getPx(this.activity, 80), ScreenUtils.getPx(this.activity, 56));
      imageParams.addRule(RelativeLayout.CENTER_IN_PARENT);
      this.mIvBack.setLayoutParams(imageParams);
      this.mIvBack.setScaleType(ImageView.ScaleType.FIT_CENTER);
      this.mIvBack.setOnClickListener(new OnClickListener() {
         @Override
         public void onClick(View view) {
            // With no history a click does nothing; the progress callback also disables the button
            // in that case.
            if (ContentWebView.this.webView.canGoBack()) {
               ContentWebView.this.webView.goBack();
            }
         }
      });
      layout.addView(this.mIvBack);
      return layout;
   }

   /**
    * 创建导航关闭按钮视图
    * 该按钮靠导航栏底部对齐，点击时通知关闭监听
    */
   private RelativeLayout createNavCloseView() {
      RelativeLayout layout = new RelativeLayout(this.getContext().getApplicationContext());
      // No horizontal rule is added, so the 109x52 dp close button takes the left edge of the bar,
      // bottom-aligned with a 15 dp bottom margin.
      RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ScreenUtils.getPx(this.activity, 109), ScreenUtils.getPx(this.activity, 52));
      params.topMargin = ScreenUtils.getPx(this.activity, 1);
      params.bottomMargin = ScreenUtils.getPx(this.activity, 15);
      params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
      layout.setLayoutParams(params);
      this.mBack = new ImageView(this.getContext().getApplicationContext());
      this.mBack.setClickable(true);
      int width = ScreenUtils.getPx(this.activity, 109);
      int height = ScreenUtils.getPx(this.activity, 52);
      // Only two images are given here, and the progress callback never changes this button's
      // state.
      Drawable drawable = DrawableUtils.newClickedDrawable(DrawableUtils.getDrawable(this.getContext(), "sdk/webview/close.png", width, height), DrawableUtils.getDrawable(this.getContext(), "sdk/webview/close_selected.png", width, height));
      this.mBack.setImageDrawable(drawable);
      RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(ScreenUtils.getPx(this.activity, 109), ScreenUtils.getPx(this.activity, 52));
      imageParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
      this.mBack.setLayoutParams(imageParams);
      this.mBack.setScaleType(ImageView.ScaleType.FIT_CENTER);
      this.mBack.setOnClickListener(new OnClickListener() {
         @Override
         public void onClick(View view) {
            // Clicking does nothing until setOnCloseListener has supplied a listener.
            if (ContentWebView.this.closeListener != null) {
               ContentWebView.this.closeListener.onClose();
            }
         }
      });
      layout.addView(this.mBack);
      return layout;
   }

   /**
    * 创建导航中下一步的按钮
    * 该按钮是指在导航栏底部所显示的向前按钮
    */
   private RelativeLayout createNavNextView() {
      RelativeLayout layout = new RelativeLayout(this.getContext().getApplicationContext());
      RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ScreenUtils.getPx(this.activity, 80), ScreenUtils.getPx(this.activity, 56));
      params.rightMargin = ScreenUtils.getPx(this.activity, 20);
      // Placed left of id 1, the refresh button, with the same 80x56 dp size and margins as back.
      params.addRule(RelativeLayout.LEFT_OF, 1);
      params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
      params.bottomMargin = ScreenUtils.getPx(this.activity, 12);
      layout.setLayoutParams(params);
      layout.setId(2);
      this.mIvNext = new ImageView(this.getContext().getApplicationContext());
      this.mIvNext.setClickable(true);
      int width = ScreenUtils.getPx(this.activity, 80);
      int height = ScreenUtils.getPx(this.activity, 56);
      Drawable drawable = DrawableUtils.newClickedDrawable(DrawableUtils.getDrawable(this.getContext(), "sdk/webview/forward.png", width, height), DrawableUtils.getDrawable(this.getContext(), "sdk/webview/forward_selected.png", width, height), DrawableUtils.getDrawable(this.getContext(), "sdk/webview/forward_unclicked.png", width, height));
      this.mIvNext.setImageDrawable(drawable);
      RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(ScreenUtils.getPx(this.activity, 80), ScreenUtils.getPx(this.activity, 56));
      imageParams.addRule(RelativeLayout.CENTER_IN_PARENT);
      this.mIvNext.setLayoutParams(imageParams);
      this.mIvNext.setScaleType(ImageView.ScaleType.FIT_CENTER);
      this.mIvNext.setOnClickListener(new OnClickListener() {
         @Override
         public void onClick(View view) {
            // With nothing to go forward to, a click does nothing.
            if (ContentWebView.this.webView.canGoForward()) {
               ContentWebView.this.webView.goForward();
            }
         }
      });
      layout.addView(this.mIvNext);
      return layout;
   }

   /**
    * 创建导航刷新视图
    * 在导航栏的右下方存在一个刷新按钮即该按钮
    */
   private RelativeLayout createNavRefreshView() {
      RelativeLayout layout = new RelativeLayout(this.getContext().getApplicationContext());
      RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ScreenUtils.getPx(this.activity, 80), ScreenUtils.getPx(this.activity, 56));
      // Anchored at the bar's right and bottom, so next and back chain leftward from it through
      // their LEFT_OF rules.
      params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
      params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
      params.bottomMargin = ScreenUtils.getPx(this.activity, 12);
      layout.setLayoutParams(params);
      layout.setId(1);
      this.mRefresh = new ImageView(this.getContext().getApplicationContext());
      this.mRefresh.setClickable(true);
      int width = ScreenUtils.getPx(this.activity, 80);
      int height = ScreenUtils.getPx(this.activity, 56);
      Drawable drawable = DrawableUtils.newClickedDrawable(DrawableUtils.getDrawable(this.getContext(), "sdk/webview/reload.png", width, height), DrawableUtils.getDrawable(this.getContext(), "sdk/webview/reload_selected.png", width, height), DrawableUtils.getDrawable(this.getContext(), "sdk/webview/reload_unclicked.png", width, height));
      this.mRefresh.setImageDrawable(drawable);
      RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(ScreenUtils.getPx(this.activity, 80), ScreenUtils.getPx(this.activity, 56));
      imageParams.addRule(RelativeLayout.CENTER_IN_PARENT);
      this.mRefresh.setLayoutParams(imageParams);
      this.mRefresh.setScaleType(ImageView.ScaleType.FIT_CENTER);
      this.mRefresh.setOnClickListener(new OnClickListener() {
         @Override
         public void onClick(View view) {
            // Reload needs no history check, so this button stays enabled.
            ContentWebView.this.webView.reload();
         }
      });
      layout.addView(this.mRefresh);
      return layout;
   }

   /**
    * 创建导航栏
    * 导航栏包含关闭、刷新、前进、后退四个按钮，WebView 位于导航栏下方
    */
   private ViewGroup createNavigationBar() {
      RelativeLayout layout = new RelativeLayout(this.getContext().getApplicationContext());
      // The 4 dp top and bottom padding and 33 dp right padding keep the refresh button off the
      // edges; adaptLiuhai later replaces this padding.
      layout.setPadding(0, ScreenUtils.getPx(this.activity, 4), ScreenUtils.getPx(this.activity, 33), ScreenUtils.getPx(this.activity, 4));
      Drawable background = DrawableUtils.getDrawable(this.getContext(), "sdk/webview/navigation_bg.png");
      layout.setBackgroundDrawable(background);
      // -1 is MATCH_PARENT, so the bar spans the full width at 88 dp high.
      ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(-1, ScreenUtils.getPx(this.activity, 88));
      layout.setLayoutParams(params);
      // RelativeLayout resolves LEFT_OF rules by id, so the add order does not have to follow the
      // right-to-left chain.
      layout.addView(this.createNavCloseView());
      layout.addView(this.createNavRefreshView());
      layout.addView(this.createNavNextView());
      layout.addView(this.createNavBackView());
      // Starting state before any page loads: back and next are disabled and selected, refresh is
      // enabled and unselected; the progress callback later sets back and next the same way from
      // the history.
      this.mIvBack.setSelected(true);
      this.mIvNext.setSelected(true);
      this.mRefresh.setSelected(false);
      this.mIvBack.setClickable(false);
      this.mIvNext.setClickable(false);
      this.mRefresh.setClickable(true);
      layout.setId(4);
      return layout;
   }

   /**
    * 创建WebView
    */
   private VideoEnabledWebView createWebView() {
      // The WebView comes from WebViewManager's shared instance rather than being constructed
      // here; destroy passes it to WebViewManager.onDestroy.
      VideoEnabledWebView webView = WebViewManager.getInstance().getWebView(this.activity);
      // 0x00FFFFFF：透明背景
      webView.setBackgroundColor(16777215);
      webView.setWebViewClient(this.getWebViewClient());
      this.webChromeClient = this.getWebChromeClient();
      webView.setWebChromeClient(this.webChromeClient);
      // jsBridge is kept in a field because shouldOverrideUrlLoading and the keyboard listener
      // call it; a second bridge from the base library is exposed under another name.
      this.jsBridge = new JsBridge(this.activity, webView);
      webView.addJavascriptInterface(this.jsBridge, "messageHandlers");
      webView.addJavascriptInterface(new com.torvinor.support.basewebview.js.JsBridge(webView), "MiHoYoSDKInvoke");
      // The BELOW rule is added after setLayoutParams, but it changes the same params object, so
      // the WebView still fills the space below the view with id 4.
      RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -1);
      webView.setLayoutParams(params);
      params.addRule(RelativeLayout.BELOW, 4);
      return webView;
   }

   /**
    * 创建 WebChromeClient，处理加载进度以及新窗口的打开与关闭
    */
   private WebViewChromeClient getWebChromeClient() {
      WebViewChromeClient client = new WebViewChromeClient(this.activity, this.webView);
      client.setProgressCallback(new ProgressCallback() {
         @Override
         public void onProgressChanged(WebView view, int progress) {
            // At 100 the page counts as loaded and the loading image is hidden, but only while the
            // bar is visible; any lower value marks the page as loading again.
            if (progress == 100) {
               ContentWebView.this.isLoading = false;
               if (ContentWebView.this.isNavigationExist() && ContentWebView.this.mNavigationBar.getVisibility() == View.VISIBLE) {
                  ContentWebView.this.mLoading.setVisibility(View.GONE);
               }
            } else {
               ContentWebView.this.isLoading = true;
            }

            // On each progress step, back and next follow the history: enabled and unselected when
            // the WebView can move that way, disabled and selected when it cannot. Example: after
            // one link from the first page, back turns on and next stays off.
            if (ContentWebView.this.isNavigationExist()) {

               if (ContentWebView.this.webView.canGoBack()) {
                  ContentWebView.this.mIvBack.setClickable(true);
                  ContentWebView.this.mIvBack.setSelected(false);
               } else {
                  ContentWebView.this.mIvBack.setClickable(false);
                  ContentWebView.this.mIvBack.setSelected(true);
               }

               if (ContentWebView.this.webView.canGoForward()) {
                  ContentWebView.this.mIvNext.setClickable(true);
                  ContentWebView.this.mIvNext.setSelected(false);
               } else {
                  ContentWebView.this.mIvNext.setClickable(false);
                  ContentWebView.this.mIvNext.setSelected(true);
               }


            }

         }
      });
      client.setWindowCallback(new WebViewChromeClient.WindowCallback() {
         public final String PREFIX = "WEBVIEW_NEW_WINDOW_";

         /**
          * 找到有效名称
          * 一般默认会从0开始逐渐增加，如果存在已经有0，则返回1，以此类推
          */
         private String findValidName() {
            // Example: with WEBVIEW_NEW_WINDOW_0 and WEBVIEW_NEW_WINDOW_1 registered, the loop
            // stops at index 2 and returns WEBVIEW_NEW_WINDOW_2; a freed lower index is reused
            // first.
            int index;
            for (index = 0; MiHoYoWebview.contains("WEBVIEW_NEW_WINDOW_" + index); ++index) {
            }

            return "WEBVIEW_NEW_WINDOW_" + index;
         }

         @Override
         public void onCloseWindow(WebView view) {
            // Looks up which registered instance owns the closing WebView; an empty name means
            // none does, and nothing is closed.
            String windowName = MiHoYoWebview.getNameByWebView(view);
            if (!TextUtils.isEmpty(windowName)) {
               MiHoYoWebview.close(windowName);
            }

         }

         @Override
         public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, final Message resultMsg) {
            // A new registered instance is created and shown first, and the hand-off is then
            // posted to the main handler, so it runs on a later pass of that handler's queue.
            final String newWebViewName = this.findValidName();
            MiHoYoWebview.init(ContentWebView.this.activity, newWebViewName);
            MiHoYoWebview.show(newWebViewName);
            MiHoYoWebview.mMainHandler.post(new Runnable() {
               public void run() {
                  ContentWebViewHolder holder = MiHoYoWebview.get(newWebViewName);
                  if (holder != null) {
                     ContentWebView contentWebView = holder.getContentWebView();
                     if (contentWebView != null) {
                        VideoEnabledWebView newWebView = contentWebView.getWebView();
                        if (newWebView != null) {
                           // The WebViewTransport in resultMsg.obj carries the new WebView back to
                           // the requesting page; if the holder, the view or its WebView is null,
                           // resultMsg is never sent.
                           WebView.WebViewTransport transport = (WebView.WebViewTransport)resultMsg.obj;
                           transport.setWebView(newWebView);
                           resultMsg.sendToTarget();
                        }
                     }
                  }

               }
            });
            // Returning true tells the WebView that the new window will be supplied through
            // resultMsg.
            return true;
         }
      });
      return client;
   }

   /**
    * 创建 WebViewClient，处理页面加载状态、错误回调与 URL 拦截
    */
   private WebViewClient getWebViewClient() {
      return new WebViewClient() {
         // Reset to true on each page start and cleared by either error callback; onPageFinished
         // only reports a finish while it is still true.
         public boolean isSuccess;

         private String getErrorJson(String url, int code, String message) {
            JSONObject object = new JSONObject();

            try {
               // putOpt skips null values, so a null url or message is left out of the JSON
               // instead of failing.
               object.putOpt("url", url);
               object.putOpt("code", code);
               object.putOpt("message", message);
            } catch (JSONException e) {
               e.printStackTrace();
            }

            return object.toString();
         }

         @Override
         public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            ContentWebView.this.isLoading = false;
            // Example: a load that hits onReceivedError still reaches onPageFinished, which clears
            // isLoading but sends no finish message and does not call the listener.
            if (this.isSuccess) {
               UnityUtils.sendUnityMessage(ContentWebView.this.name, "OnGetWebViewPageFinish", url);
               MiHoYoWebview.Listener listener = MiHoYoWebview.listener;
               if (listener != null) {
                  listener.onPageFinish();
               }
            }

         }

         @Override
         public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            this.isSuccess = true;
            ContentWebView.this.isLoading = true;
            // Each page start re-checks the URL's query, so the bar can hide or reappear for each
            // page.
            ContentWebView.this.detectUrlOnPageStart(url);
            // The loading image appears only while the bar is visible, matching the hiding rule in
            // the progress callback.
            if (ContentWebView.this.isNavigationExist() && ContentWebView.this.mNavigationBar.getVisibility() == View.VISIBLE) {
               ContentWebView.this.mLoading.setVisibility(View.VISIBLE);
            }

         }

         @Override
         public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            this.isSuccess = false;
            String errorJson = this.getErrorJson(failingUrl, errorCode, description);
            UnityUtils.sendUnityMessage(ContentWebView.this.name, "OnGetWebViewPageError", errorJson);
         }

         @Override
         public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
            this.isSuccess = false;
            // The error JSON carries the WebView's current URL with the fixed code -1202 and the
            // message ssl error.
            String errorJson = this.getErrorJson(ContentWebView.this.webView.getUrl(), -1202, "ssl error");
            UnityUtils.sendUnityMessage(ContentWebView.this.name, "OnGetWebViewPageError", errorJson);
            // Ends the request that hit the SSL error, after the error has been reported.
            handler.cancel();
         }

         @Override
         public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // An empty url falls through to the default handling.
            if (!TextUtils.isEmpty(url)) {
               if (url.startsWith("uniwebview://")) {
                  ContentWebView.this.jsBridge.jsCallNative(ContentWebView.this.name, url);
                  return true;
               }

               // Any other scheme that does not start with http, such as mailto: or intent:, is
               // consumed and not loaded; http and https go to the default handling.
               if (!url.startsWith("http") && !url.startsWith("https")) {
                  return true;
               }
            }

            return super.shouldOverrideUrlLoading(view, url);
         }
      };
   }

   /**
    * 初始化视图
    */
   private void init() {
      // Keyboard heights arrive in pixels and reach the page in dp through jsBridge: if px2dip
      // gives 299.6, Math.round sends 300. The listener fires only once a listener from
      // getGlobalLayoutListener is attached to a view tree.
      this.keyboardChangedListener = new OnKeyboardChangedListener() {
         public void onChange(boolean isShow, int keyboardHeight, int unused1, int unused2) {
            if (isShow) {
               int heightDp = Math.round(com.landaRen.support.utils.ScreenUtils.px2dip(ContentWebView.this.activity, (float)keyboardHeight));
               KeyboardUpEvent upEvent = new KeyboardUpEvent(heightDp);
               ContentWebView.this.jsBridge.callMiHoYoGameJS(upEvent);
            } else {
               KeyboardDownEvent downEvent = new KeyboardDownEvent();
               ContentWebView.this.jsBridge.callMiHoYoGameJS(downEvent);
            }

         }
      };
      // -1 is MATCH_PARENT for this view, the hidden layout and webviewParent alike.
      ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(-1, -1);
      this.setLayoutParams(params);
      RelativeLayout layout = new RelativeLayout(this.activity);
      layout.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
      this.webviewParent = new RelativeLayout(this.activity);
      ViewGroup.LayoutParams parentParams = new ViewGroup.LayoutParams(-1, -1);
      this.webviewParent.setLayoutParams(parentParams);
      // setBg runs before the bar and WebView are added, so mLoading is the first child of
      // webviewParent and exists before any load callback touches it.
      this.setBg(this.webviewParent);
      this.mNavigationBar = this.createNavigationBar();
      this.webviewParent.addView(this.mNavigationBar);
      this.onMenuShareBridge = new OnMenuShareBridge(this.name);
      // Bridges are registered with the shared JsFactory.INSTANCE under fixed keys; destroy
      // removes the onMenuShare key again.
      JsFactory.INSTANCE.register("onMenuShare", this.onMenuShareBridge);
      JsFactory.INSTANCE.register("getDeviceFp", new DeviceFingerprintBridge());
      // The field is set only after createWebView returns; the client callbacks read it at load
      // time, by which point it holds the WebView.
      this.webView = this.createWebView();
      this.webviewParent.addView(this.webView);
      // The extra RelativeLayout is added first and hidden, so webviewParent is the visible top
      // child.
      layout.setVisibility(View.GONE);
      this.addView(layout);
      this.addView(this.webviewParent);
   }

   /**
    * 判断导航是否存在
    */
   private boolean isNavigationExist() {
      // True once createNavigationBar has built the button images; the callbacks check it before
      // touching those fields.
      return this.mBack != null && this.mIvNext != null && this.mIvBack != null && this.mIvBack != null;
   }

   /**
    * 设置背景，并添加加载提示图片
    */
   private void setBg(RelativeLayout layout) {
      // hideNavigationBar(false) applies this same bg.png again, and hideNavigationBar(true)
      // removes it.
      Drawable background = DrawableUtils.getDrawable(this.getContext(), "sdk/webview/bg.png");
      layout.setBackgroundDrawable(background);
      this.mLoading = new ImageView(this.getContext());
      // The loading image is 325x39 dp at the bottom right, with 28 dp bottom and 33 dp right
      // margins; the rules added after setLayoutParams still apply because the params object is
      // shared.
      RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ScreenUtils.getPx(this.activity, 325), ScreenUtils.getPx(this.activity, 39));
      params.bottomMargin = ScreenUtils.getPx(this.activity, 28);
      params.rightMargin = ScreenUtils.getPx(this.activity, 33);
      this.mLoading.setLayoutParams(params);
      params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
      params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
      Drawable loading = DrawableUtils.getDrawable(this.getContext(), "sdk/webview/loading.png");
      this.mLoading.setImageDrawable(loading);
      layout.addView(this.mLoading);
   }

   /**
    * name and activity must be set before init, because init passes activity to ScreenUtils and
    * the WebView pool, and passes name to OnMenuShareBridge.
    */
   public ContentWebView(@NonNull Activity activity, String name) {
      super(activity);
      this.name = name;
      this.activity = activity;
      this.init();
   }


   @RequiresApi(
      api = 28
   )
   public void adaptLiuhai(final DisplayCutout displayCutout) {
      // Posting to the bar defers the change to its message queue. Height becomes 88 dp in pixels
      // plus the top safe inset, and the padding is reset to that inset on top only, dropping the
      // earlier padding: with a 264 px bar and a 90 px inset, the height is 354 px.
      if (this.mNavigationBar != null) {
         this.mNavigationBar.post(new Runnable() {
            public void run() {
               ContentWebView.this.mNavigationBar.getLayoutParams().height = ScreenUtils.getPx(ContentWebView.this.activity, 88) + displayCutout.getSafeInsetTop();
               ContentWebView.this.mNavigationBar.setPadding(0, displayCutout.getSafeInsetTop(), 0, 0);
            }
         });
      }
   }

   /**
    * 检测屏幕模式
    */
   public void checkScreenMode(String url) {
      // If either win_mode or mode equals the FULLSCREEN value, the bar is hidden; any other or
      // missing value shows it, unless setFrame has been called.
      if (!TextUtils.isEmpty(url)) {
         try {
            Uri uri = Uri.parse(url);
            String winMode = uri.getQueryParameter("win_mode");
            String mode = uri.getQueryParameter("mode");
            if (!TextUtils.equals(winMode, Window.WindowMode.FULLSCREEN.get()) && !TextUtils.equals(mode, Window.WindowMode.FULLSCREEN.get())) {
               this.hideNavigationBar(false);
            } else {
               this.hideNavigationBar(true);
               (new Handler(this.activity.getMainLooper())).postDelayed(new Runnable() {

                  @Override
                  public void run() {
                     if (ContentWebView.this.isLoading) {
                        ContentWebView.this.hideNavigationBar(false);
                     }
                  }
               }, 5000L);
            }
         } catch (Exception e) {
            // Any exception is logged here and not rethrown.
            LogUtils.d("checkScreenMode", e);
         }

      }
   }

   /**
    *  释放WebView的资源
    */
   public void destroy() {
      // Steps run in order: the share bridge is unregistered, jsBridge stops its dialog, the
      // WebView goes to WebViewManager.onDestroy, the name leaves the MiHoYoWebview registry, and
      // the close message goes out last.
      JsFactory.INSTANCE.remove("onMenuShare");
      this.jsBridge.onWebDialogStop();
      WebViewManager.getInstance().onDestroy(this.webView);
      MiHoYoWebview.remove(this.name);
      UnityUtils.sendUnityMessage(this.name, "OnGetWebViewPageClose", "close");
   }

   /**
    * Called from onPageStarted for every page, so every new URL's query is checked.
    */
   public void detectUrlOnPageStart(String url) {
      this.checkScreenMode(url);
   }

   public Activity getActivity() {
      return this.activity;
   }

   public ViewTreeObserver.OnGlobalLayoutListener getGlobalLayoutListener(Activity activity) {
      // Builds a new listener on the activity's decor view that forwards to
      // keyboardChangedListener; the caller must register it with a ViewTreeObserver for keyboard
      // events to reach the page.
      return new GlobalLayoutListener(activity.getWindow().getDecorView(), this.keyboardChangedListener);
   }

   public OnKeyboardChangedListener getKeyboardChangedListener() {
      return this.keyboardChangedListener;
   }

   public String getName() {
      return this.name;
   }

   public VideoEnabledWebView getWebView() {
      return this.webView;
   }

   public void hideNavigationBar(boolean hide) {
      if (hide) {
         // Hiding also removes the loading image and webviewParent's background; showing restores
         // bg.png but leaves mLoading's visibility to the load callbacks.
         this.mLoading.setVisibility(View.GONE);
         this.mNavigationBar.setVisibility(View.GONE);
         this.webviewParent.setBackgroundDrawable(null);
      } else if (!this.isSetFramed) {
         this.mNavigationBar.setVisibility(View.VISIBLE);
         Drawable background = DrawableUtils.getDrawable(this.getContext(), "sdk/webview/bg.png");
         this.webviewParent.setBackgroundDrawable(background);
      }

   }

   public boolean isFullscreenVideo() {
      // webChromeClient is set during init, so this method and setVideoShowParentView work on any
      // constructed instance.
      return this.webChromeClient.isVideoFullscreen();
   }

   public void setActivity(Activity activity) {
      // Only later uses of activity see the new value, such as new windows, the delayed
      // screen-mode check and the keyboard px-to-dp conversion; views already built are not
      // rebuilt.
      this.activity = activity;
   }

   public void setFrame() {
      // The flag is set before hiding, so the hide holds against later hideNavigationBar(false)
      // calls from checkScreenMode.
      this.isSetFramed = true;
      this.hideNavigationBar(true);
   }

   public void setOnCloseListener(OnCloseListener closeListener) {
      this.closeListener = closeListener;
   }

   public void setVideoShowParentView(ViewGroup group) {
      this.webChromeClient.setVideoShowParentView(group);
   }

   /**
    * Implemented by the owner to react to the close button.
    */
   public interface OnCloseListener {
      void onClose();
   }
}
