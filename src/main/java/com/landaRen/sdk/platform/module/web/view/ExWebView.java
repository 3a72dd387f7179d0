/*
 * Builds an Android web page container in code: a vertical layout with a header, a thin divider,
 * and a content frame that stacks a pooled WebView, a hidden network-error cover and a top
 * progress bar. The constructor takes the hosting context, a header type, a fallback title and a
 * BaseWebClient. init() then builds the views, registers this view as the client's subscriber, and
 * attaches the chrome client and a JavaScript bridge. The web client reports back through finish,
 * onError and updateTitle, which refresh the navigation button states, show the error cover and
 * change the header text. Header buttons and back presses move through web history or hand control
 * to the hosting SdkActivity, and detaching from the window hands the WebView back to
 * WebViewManager.
 */
package com.landaRen.sdk.platform.module.web.view;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvinor.support.base.Text;
import com.torvinor.support.basewebview.js.JsBridge;
import com.landaRen.sdk.platform.SdkActivity;
import com.landaRen.sdk.platform.common.utils.MDKTools;
import com.landaRen.sdk.platform.constants.Icon;
import com.landaRen.sdk.platform.module.web.webclient.BaseWebClient;
import com.landaren.sdk.payplatform.cashier.view.RoundCorner;
import com.landaRen.support.utils.DrawableUtils;
import com.landaRen.support.utils.ScreenUtils;
import com.landaRen.support.view.LoadingProgressbar;
import com.landaRen.support.view.WebViewManager;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.jetbrains.annotations.Nullable;

/**
 * Acts both as the page-load subscriber of its BaseWebClient and as the click listener of the
 * navigation header's refresh, next and back cells, which it tells apart by view id.
 */
public class ExWebView extends LinearLayout implements BaseWebClient.LoadUrlSubscriber, View.OnClickListener {
    public static final int EXT_AREA = 15;
    /**
     * View ids for the navigation cells. Besides identifying clicks in onClick, they anchor the
     * RelativeLayout LEFT_OF chain: refresh sits at the right edge, next to its left, and back to
     * the left of next.
     */
    public static final int ID_REFRESH = 1;
    public static final int ID_NEXT = 2;
    public static final int ID_BACK = 3;
    public WebView mWebView;
    public RelativeLayout mHeadView;
    public RelativeLayout mRlCover;
    public ImageView mIvBack, mIvNext;
    public LoadingProgressbar mProgressBar;
    /**
     * Only assigned when the simple header is built, so in navigation mode it stays null and
     * updateTitle does nothing.
     */
    public SimpleHeaderView headerView;
    /**
     * Set only by the navigation close button; once true, onBackPressed stops stepping back
     * through web history, and nothing in this class clears it.
     */
    public boolean interrupt;
    public BaseWebClient webClient;
    public String titleName;
    /**
     * Hosting context as passed in, kept separately because the view itself is built on the
     * application context; the SdkActivity checks rely on it, and it becomes null after detach.
     */
    public Context context;
    /**
     * Header choice: Type.NAVIGATION gets the navigation header, and every other value gets the
     * simple header.
     */
    public int type;

    /**
     * ExWebView Type
     */
    public interface Type {
        int NAVIGATION = 1;
        int SIMPLE = 2;
        int OTHER = 3;
        int BIND_FIND_PWD = 4;
        int WX_PAY = 5;
        int BIND = 6;
        int VERIFY = 7;
    }

    public ExWebView(Context context, int type, String titleName, BaseWebClient webClient) {
        // The superclass receives the application context, so getContext() in this class does not
        // return the activity; the context argument is stored next for activity-specific calls.
        super(context.getApplicationContext());
        this.type = type;
        this.context = context;
        this.webClient = webClient;
        this.titleName = titleName;
        // init reads type, titleName and webClient, so these fields must be assigned before it
        // runs.
        init();
    }

    private FrameLayout createContentLayout() {
        FrameLayout rootContentLayout = new FrameLayout(getContext().getApplicationContext());
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        rootContentLayout.setLayoutParams(layoutParams);

        // The WebView comes from the shared WebViewManager rather than being constructed here, and
        // it is handed back to the same manager in onDetachedFromWindow.
        mWebView = WebViewManager.getInstance().getWebView(context.getApplicationContext());
        LayoutParams layoutParamss = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mWebView.setLayoutParams(layoutParamss);
        rootContentLayout.addView(mWebView);

        mRlCover = createCoverLayout();
        // Children of the FrameLayout are drawn in the order added, so the cover lies over the
        // WebView and the progress bar over both.
        rootContentLayout.addView(mRlCover);

        mProgressBar = createPb();
        rootContentLayout.addView(mProgressBar);
        return rootContentLayout;
    }

    /**
     * Middle cover layout shown when the network is unavailable
     */
    private RelativeLayout createCoverLayout() {
        // White full-size backdrop that hides the page while visible; its contents are an image,
        // two text lines and a refresh button stacked vertically and centred inside it.
        RelativeLayout rlCover = new RelativeLayout(getContext().getApplicationContext());
        rlCover.setBackgroundColor(Color.WHITE);
        rlCover.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        LinearLayout mCover = new LinearLayout(getContext().getApplicationContext());
        mCover.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout.LayoutParams mCoverPa = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mCoverPa.addRule(RelativeLayout.CENTER_IN_PARENT);
        mCover.setLayoutParams(mCoverPa);

        ImageView imageView = new ImageView(getContext().getApplicationContext());
        imageView.setImageDrawable(DrawableUtils.getDrawable(getContext(), Icon.getIconPath("sdk/image/mdk/normal/h5_network_error.png"),
                getPx(186), getPx(132)));

        LinearLayout.LayoutParams imageViewParams = new LinearLayout.LayoutParams(getPx(186), getPx(132));
        imageViewParams.gravity = Gravity.CENTER_HORIZONTAL;
        imageView.setLayoutParams(imageViewParams);
        mCover.addView(imageView);

        TextView timeOut = new TextView(getContext().getApplicationContext());
        timeOut.setText(MDKTools.getString("network_time_out"));
        timeOut.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(Text.INSTANCE.getSIZE_30()));
        timeOut.setTextColor(0xFF333333);

        LinearLayout.LayoutParams timeOutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        timeOutParams.topMargin = getPx(40);
        timeOutParams.gravity = Gravity.CENTER_HORIZONTAL;
        timeOut.setLayoutParams(timeOutParams);
        mCover.addView(timeOut);

        TextView checkNetwork = new TextView(getContext().getApplicationContext());
        checkNetwork.setText(MDKTools.getString("check_network"));
        checkNetwork.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(Text.INSTANCE.getSIZE_22()));
        checkNetwork.setTextColor(0xFF999999);

        LinearLayout.LayoutParams checkNetworkParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        checkNetworkParams.topMargin = getPx(32);
        checkNetworkParams.gravity = Gravity.CENTER_HORIZONTAL;
        checkNetwork.setLayoutParams(checkNetworkParams);

        mCover.addView(checkNetwork);

        TextView refreshView = new TextView(getContext().getApplicationContext());
        refreshView.setBackground(new RoundCorner(getPx(4), 1, 0xFF333333));
        refreshView.setText(MDKTools.getString("refresh"));
        refreshView.setTextColor(0xFF333333);
        LinearLayout.LayoutParams refreshParams = new LinearLayout.LayoutParams(getPx(180), getPx(78));
        refreshParams.topMargin = getPx(80);
        refreshParams.gravity = Gravity.CENTER_HORIZONTAL;
        refreshView.setGravity(Gravity.CENTER);
        refreshView.setLayoutParams(refreshParams);

        mCover.addView(refreshView);

        refreshView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cover is hidden before reloading; if the reload fails again, onError shows
                // it once more.
                mRlCover.setVisibility(GONE);
                mWebView.reload();
            }
        });

        rlCover.addView(mCover);

        // Starts hidden; only onError makes it visible.
        rlCover.setVisibility(GONE);
        return rlCover;
    }

    /**
     * create ProgressBar
     */
    private LoadingProgressbar createPb() {
        LoadingProgressbar progressBar = new LoadingProgressbar(getContext().getApplicationContext());
        // A solid colour clipped horizontally from the left, so the filled width grows with the
        // drawable's level; a max of 100 matches the 0 to 100 progress that WebChromeClient
        // reports.
        ClipDrawable mClipDrawable = new ClipDrawable(new ColorDrawable(0xFF00C3FF), Gravity.LEFT, ClipDrawable.HORIZONTAL);
        progressBar.setProgressDrawable(mClipDrawable);
        progressBar.setMax(100);
        // Full width and 4 design units tall, sitting at the top of the content frame.
        progressBar.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, getPx(4)));
        return progressBar;
    }

    /**
     * create the navigation header with close, refresh, next and back buttons
     */
    private RelativeLayout createHeadViewTypeNaviGation() {
        RelativeLayout headerView = new RelativeLayout(getContext().getApplicationContext());
        headerView.setPadding(getTitlePaddingX(), getTitlePaddingY(), getTitlePaddingX(), getTitlePaddingY());
        headerView.setBackgroundColor(0xfff4f4f4);
        // Fixed height of 102 design units; horizontal padding depends on orientation through
        // getTitlePaddingX, while vertical padding is 0.
        LayoutParams headerViewParams = new LayoutParams(LayoutParams.MATCH_PARENT, getPx(102));
        headerView.setLayoutParams(headerViewParams);

        // Close has no horizontal rule, so it sits at the left; the other three chain from the
        // right edge through ID_REFRESH and ID_NEXT, and RelativeLayout resolves those rules by
        // dependency rather than by add order.
        headerView.addView(createNavCloseView());
        headerView.addView(createNavRefreshView());
        headerView.addView(createNavNextView());
        headerView.addView(createNavBackView());

        return headerView;
    }

    /**
     * create the simple header with back and close actions
     */
    private RelativeLayout createHeadViewTypeSimple() {
        headerView = new SimpleHeaderView(getContext().getApplicationContext(), titleName);
        // Back first lets onBackPressed step back in web history; only when that returns false,
        // and the host is an SdkActivity, does the activity handle back itself.
        headerView.setBackListener(new Function0<Unit>() {
            @Override
            public Unit invoke() {
                if (!onBackPressed() && context instanceof SdkActivity) {//如果webview可以退, 则webview退让
                    ((SdkActivity) context).onBackPressed();
                }

                return null;
            }
        });
        // Close skips web history entirely and calls onCodeBackPressed on the activity; unlike the
        // navigation close, it does not set interrupt.
        headerView.setCloseListener(new Function0<Unit>() {
            @Override
            public Unit invoke() {
                if (context instanceof SdkActivity) {
                    ((SdkActivity) context).onCodeBackPressed();
                }
                return null;
            }
        });
        // The simple header is 88 design units tall, shorter than the 102 of the navigation
        // header.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, getPx(88));
        headerView.setLayoutParams(params);
        headerView.setBackgroundColor(Color.WHITE);
        return headerView;
    }

    /**
     * Header Split Line
     */
    private TextView createLine() {
        TextView lineTv = new TextView(getContext().getApplicationContext());
        // Divider 2 design units high between the header and the content.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, getPx(2));
        lineTv.setBackgroundColor(0xfff1f1f1);
        lineTv.setLayoutParams(layoutParams);
        return lineTv;
    }

    /**
     * Create the Navigation RelativeLayout back view
     *
     * @return Return the created Navigation RelativeLayout back view
     */
    private RelativeLayout createNavBackView() {
        RelativeLayout backViewLayout = new RelativeLayout(getContext().getApplicationContext());
        backViewLayout.setBackgroundColor(0xfff4f4f4);
        // Cell of 84 by 72 whose right margin from getIntervalMargin spaces it from the next cell.
        RelativeLayout.LayoutParams backViewLayoutParams = new RelativeLayout.LayoutParams(getPx(84), getPx(72));
        backViewLayoutParams.rightMargin = getIntervalMargin();
        backViewLayoutParams.addRule(RelativeLayout.LEFT_OF, ID_NEXT);
        backViewLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        backViewLayout.setLayoutParams(backViewLayoutParams);

        backViewLayout.setId(ID_BACK);

        // Clicks are routed to onClick, which matches ID_BACK.
        backViewLayout.setOnClickListener(this);

        mIvBack = new ImageView(getContext().getApplicationContext());
        // Selector drawable whose state updateLoadState switches through setSelected, reflecting
        // whether the WebView can go back.
        mIvBack.setImageDrawable(DrawableUtils.newSelectedDrawable(
                DrawableUtils.getDrawable(getContext(), Icon.getIconPath("sdk/image/mdk/normal/"),
                        getPx(24), getPx(42)),
                DrawableUtils.getDrawable(getContext(), Icon.getIconPath("sdk/image/mdk/normal/"),
                        getPx(24), getPx(42))
        ));

        RelativeLayout.LayoutParams ivImageLayoutParams = new RelativeLayout.LayoutParams(getPx(24), getPx(42));
        ivImageLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mIvBack.setLayoutParams(ivImageLayoutParams);
        mIvBack.setScaleType(ImageView.ScaleType.FIT_CENTER);

        backViewLayout.addView(mIvBack);
        return backViewLayout;
    }

    /**
     * Create the Navigation RelativeLayout close view
     *
     * @return Return the created Navigation RelativeLayout close view
     */
    private RelativeLayout createNavCloseView() {
        RelativeLayout closeViewLayout = new RelativeLayout(getContext().getApplicationContext());
        closeViewLayout.setBackgroundColor(0xfff4f4f4);
        // The close cell has only a vertical-centre rule, so it stays at the left edge inside the
        // header padding.
        RelativeLayout.LayoutParams backViewLayoutParams = new RelativeLayout.LayoutParams(getPx(69), getPx(68));
        backViewLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        closeViewLayout.setLayoutParams(backViewLayoutParams);

        ImageView closeImage = new ImageView(getContext().getApplicationContext());
        closeImage.setImageDrawable(DrawableUtils.getDrawable(getContext(), Icon.getIconPath("sdk/image/mdk/normal/"),
                getPx(39), getPx(38)));

        RelativeLayout.LayoutParams ivImageLayoutParams = new RelativeLayout.LayoutParams(getPx(39), getPx(38));
        ivImageLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        closeImage.setLayoutParams(ivImageLayoutParams);
        closeImage.setScaleType(ImageView.ScaleType.FIT_CENTER);

        // Close handles its own click instead of going through onClick. It sets interrupt before
        // asking the activity to close, so any later onBackPressed call returns false instead of
        // moving through web history.
        closeViewLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context instanceof SdkActivity) {
                    interrupt = true;
                    ((SdkActivity) context).onCodeBackPressed();
                }
            }
        });

        closeViewLayout.addView(closeImage);
        return closeViewLayout;
    }

    /**
     * Create the Navigation RelativeLayout next view
     *
     * @return Return the created Navigation RelativeLayout next view
     */
    private RelativeLayout createNavNextView() {
        RelativeLayout nextViewLayout = new RelativeLayout(getContext().getApplicationContext());
        nextViewLayout.setBackgroundColor(0xfff4f4f4);
        RelativeLayout.LayoutParams nextViewLayoutParams = new RelativeLayout.LayoutParams(getPx(85), getPx(72));
        nextViewLayoutParams.rightMargin = getIntervalMargin();
        // Next sits left of the refresh cell and in turn anchors the back cell.
        nextViewLayoutParams.addRule(RelativeLayout.LEFT_OF, ID_REFRESH);
        nextViewLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        nextViewLayout.setLayoutParams(nextViewLayoutParams);

        nextViewLayout.setId(ID_NEXT);

        nextViewLayout.setOnClickListener(this);

        mIvNext = new ImageView(getContext().getApplicationContext());
        // updateLoadState drives the selected state from canGoForward.
        mIvNext.setImageDrawable(DrawableUtils.newSelectedDrawable(
                DrawableUtils.getDrawable(getContext(), Icon.getIconPath("sdk/image/mdk/normal/"),
                        getPx(25), getPx(42)),
                DrawableUtils.getDrawable(getContext(), Icon.getIconPath("sdk/image/mdk/normal/"),
                        getPx(25), getPx(42))
        ));
        RelativeLayout.LayoutParams nivImageLayoutParams = new RelativeLayout.LayoutParams(getPx(25), getPx(42));
        nivImageLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mIvNext.setLayoutParams(nivImageLayoutParams);

        mIvNext.setScaleType(ImageView.ScaleType.FIT_CENTER);

        nextViewLayout.addView(mIvNext);
        return nextViewLayout;
    }

    /**
     * Create the Navigation RelativeLayout refresh view
     *
     * @return Return the created Navigation RelativeLayout refresh view
     */
    private RelativeLayout createNavRefreshView() {
        RelativeLayout refreshViewLayout = new RelativeLayout(getContext().getApplicationContext());
        refreshViewLayout.setBackgroundColor(0xfff4f4f4);
        RelativeLayout.LayoutParams nextViewLayoutParams = new RelativeLayout.LayoutParams(getPx(72), getPx(70));
        // Refresh anchors the right end of the cell chain.
        nextViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        nextViewLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        refreshViewLayout.setLayoutParams(nextViewLayoutParams);

        refreshViewLayout.setId(ID_REFRESH);

        refreshViewLayout.setOnClickListener(this);

        ImageView refreshImage = new ImageView(getContext().getApplicationContext());
        refreshImage.setImageDrawable(
                DrawableUtils.getDrawable(getContext(), Icon.getIconPath("sdk/image/mdk/normal/"),
                        getPx(42), getPx(40)));
        RelativeLayout.LayoutParams ivImageLayoutParams = new RelativeLayout.LayoutParams(getPx(42), getPx(40));
        ivImageLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        refreshImage.setLayoutParams(ivImageLayoutParams);
        refreshImage.setScaleType(ImageView.ScaleType.FIT_CENTER);

        refreshViewLayout.addView(refreshImage);
        return refreshViewLayout;
    }

    /**
     * Horizontal gap between navigation cells: getPx(100) by default, or getPx(90) when the
     * activity requested portrait; for example, a landscape or unspecified request keeps 100.
     */
    private int getIntervalMargin() {
        int defMarginX = getPx(100);
        // the view itself holds the application context, so the orientation is read from the hosting activity
        if (context instanceof SdkActivity) {
            if (((SdkActivity) context).getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                defMarginX = getPx(90);
            }
        }
        return defMarginX;
    }

    /**
     * Every size in this class passes through here, so all dimensions are design units converted
     * by ScreenUtils.getDesignPx for the current context.
     */
    private int getPx(int size) {
        return ScreenUtils.getDesignPx(getContext(), size);
    }

    /**
     * Header side padding is 65 design units, or 45 when the activity requested portrait; a
     * non-SdkActivity context, or a null context after detach, keeps 65.
     */
    private int getTitlePaddingX() {
        int defMarginX = getPx(65);
        if (context instanceof SdkActivity) {
            if (((SdkActivity) context).getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                defMarginX = getPx(45);
            }
        }
        return defMarginX;
    }

    private int getTitlePaddingY() {
        return 0;
    }

    private void init() {
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(Color.WHITE);

        // Only NAVIGATION gets the navigation header; any other value, including unknown ones,
        // falls back to the simple header.
        if (type == Type.NAVIGATION) {
            mHeadView = createHeadViewTypeNaviGation();
        } else {
            mHeadView = createHeadViewTypeSimple();
        }
        // The order of addView sets the vertical stack: header, divider, then the content frame
        // filling the rest.
        addView(mHeadView);

        addView(createLine());

        addView(createContentLayout());

        // Must follow createContentLayout, because mWebView is assigned there and would still be
        // null before it.
        initSetting();

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress from 0 to 100 maps directly onto the progress bar's max of 100.
                mProgressBar.setSchedule(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Titles beginning with http, which also covers https, are taken as a URL and not
                // shown; other titles go to updateTitle, where an empty one falls back to
                // titleName.
                if (!title.startsWith("http") && !title.startsWith("https")) {
                    updateTitle(title);
                }
                super.onReceivedTitle(view, title);
            }
        });

        // The bridge is bound to this WebView and exposed to page JavaScript under the given
        // interface name.
        JsBridge jsBridge = new JsBridge(mWebView);
        mWebView.addJavascriptInterface(jsBridge, "MiHoYoSDKInvoke");
    }

    private void initSetting() {
        // Subscribing lets the client call finish, onError and updateTitle on this view; the
        // client is then installed on the WebView.
        webClient.setSubscriber(this);
        mWebView.setWebViewClient(webClient);
    }

    @Override
    public void finish(String url) {
        // Called when the client reports a finished load; the back and next states are refreshed
        // here, after navigation has changed the history.
        updateLoadState();
    }

    public WebView getWebView() {
        return mWebView;
    }

    /**
     * Returns true when it consumed the back press by stepping back in web history. Returns false
     * when the caller should handle it, either because there is no history or because the
     * navigation close button set interrupt.
     */
    public boolean onBackPressed() {
        if (interrupt) {
            return false;
        }
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // Dispatches by the view ids set on the navigation cells; close and the simple header
        // buttons use their own listeners and do not reach here.
        switch (v.getId()) {
            case ID_REFRESH:
                // Refresh resets the progress bar, reloads, and hides the error cover, so the
                // error screen goes away while the page loads again.
                if (mProgressBar != null) {
                    mProgressBar.reset();
                }
                mWebView.reload();
                mRlCover.setVisibility(GONE);
                break;
            case ID_NEXT:
                // Next and back do nothing when there is no history in that direction; their
                // button state is only updated later through finish.
                if (mWebView.canGoForward()) {
                    mWebView.goForward();
                }
                break;
            case ID_BACK:
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                }
                break;
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // After detach, the WebView goes back to WebViewManager and context is cleared, so every
        // instanceof SdkActivity check fails from then on and the header buttons no longer reach
        // the activity.
        super.onDetachedFromWindow();
        WebViewManager.getInstance().onDestroy(mWebView);
        context = null;
    }

    @Override
    public void onError() {
        // Shows the white error cover over the WebView; it stays up until a refresh hides it.
        if (mRlCover != null) {
            mRlCover.setVisibility(VISIBLE);
        }
    }

    /**
     * update the status of the navigation back/next buttons
     */
    public void updateLoadState() {
        // mIvBack and mIvNext exist only in navigation mode, so in simple mode both checks are
        // skipped and the method does nothing.
        if (mIvBack != null) {
            if (mWebView.canGoBack()) {
                mIvBack.setSelected(true);
            } else {
                mIvBack.setSelected(false);
            }
        }
        if (mIvNext != null) {
            if (mWebView.canGoForward()) {
                mIvNext.setSelected(true);
            } else {
                mIvNext.setSelected(false);
            }
        }
    }

    /**
     * update target title
     *
     * @param title H5 header text
     */
    @Override
    public void updateTitle(@Nullable String title) {
        // Only the simple header can show a title; an empty or null title restores titleName, so a
        // page without a title shows the title given to the constructor.
        if (headerView != null) {
            if (TextUtils.isEmpty(title)) {
                headerView.setHeader(titleName);
                return;
            }
            headerView.setHeader(title);
        }
    }
}
