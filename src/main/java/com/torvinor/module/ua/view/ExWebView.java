package com.torvinor.module.ua.view;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvinor.module.ua.WebActivity;
import com.torvinor.support.base.BaseInfo;
import com.torvinor.support.base.Text;
import com.landaren.sdk.payplatform.cashier.view.RoundCorner;
import com.landaRen.support.utils.DrawableUtils;
import com.landaRen.support.utils.LogUtils;
import com.landaRen.support.utils.ScreenUtils;
import com.landaRen.support.view.LoadingProgressbar;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Implements OnClickListener for the navigation header, whose back, next and refresh hosts carry
 * the ID_ constants as view ids and are routed through the switch in onClick.
 */
public class ExWebView extends LinearLayout implements View.OnClickListener {
    /**
     * These values serve both as view ids and as RelativeLayout LEFT_OF anchors: refresh is pinned
     * right, next sits left of refresh, and back sits left of next. They must stay distinct, or
     * onClick and the layout rules would mix the buttons up.
     */
    public static final int ID_REFRESH = 1;
    public static final int ID_NEXT = 2;
    public static final int ID_BACK = 3;
    /**
     * Holds the context passed to the constructor rather than the application context given to
     * super, so the listeners can test it for WebActivity; it is set to null on detach.
     */
    public Context context;
    public WebView mWebView;
    public RelativeLayout mHeadView;
    public LoadingProgressbar mProgressBar;
    public ImageView mIvBack;
    public ImageView mIvNext;
    public RelativeLayout mRlCover;
    public String titleName;
    public SimpleHeaderView headerView;
    /**
     * Set only by the navigation close button just before the activity finishes; while true,
     * onBackPressed returns false without touching history.
     */
    public boolean interrupt;
    public static final int EXT_AREA = 15;

    /**
     * titleName must be assigned before init runs, because the simple header reads it when built,
     * and the uriwebview title handler falls back to it later.
     */
    public ExWebView(Context context, String titleName) {
        super(context.getApplicationContext());
        this.context = context;
        this.titleName = titleName;
        init();
    }

    private void init() {
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(0xffffffff);
        // Order matters: createContentLayout assigns mWebView, so initSetting and the chrome
        // client must come after it or they would dereference null.
        mHeadView = createHeadViewTypeSimple();
        addView(mHeadView);
        addView(createLine());
        addView(createContentLayout());


        initSetting();

        // Progress arrives as 0 to 100, which matches the setMax(100) of the bar, so it is passed
        // through unchanged.
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mProgressBar.setSchedule(newProgress);
            }
        });
    }

    private TextView createLine() {
        TextView textView = new TextView(getContext().getApplicationContext());
        // -1 is MATCH_PARENT, so the divider spans the full width at 2 design px high.
        LinearLayout.LayoutParams params = new LayoutParams(-1, getPx(2));
        textView.setBackgroundColor(0xfff1f1f1);
        textView.setLayoutParams(params);
        return textView;
    }

    private FrameLayout createContentLayout() {

        FrameLayout layout = new FrameLayout(getContext().getApplicationContext());
        LinearLayout.LayoutParams params = new LayoutParams(-1, -1);
        layout.setLayoutParams(params);

        // The WebView is fetched from the shared holder using the application context instead of
        // being created here; onDetachedFromWindow returns it through onDestroy.
        mWebView = WebViewHolder.Companion.getInstance().getWebView(context.getApplicationContext());
        params = new LayoutParams(-1, -1);
        mWebView.setLayoutParams(params);
        layout.addView(mWebView);

        // Children of a FrameLayout draw in add order, so the cover lies over the page and the
        // progress bar is added last to stay on top of both.
        mRlCover = createCoverLayout();
        layout.addView(mRlCover);

        mProgressBar = createPb();
        layout.addView(mProgressBar);

        return layout;
    }

    private LoadingProgressbar createPb() {
        LoadingProgressbar progressbar = new LoadingProgressbar(getContext().getApplicationContext());
        progressbar.setProgressDrawable(new ClipDrawable(new ColorDrawable(0xff00c3ff), Gravity.LEFT,
            ClipDrawable.HORIZONTAL));
        progressbar.setMax(100);
        // Full width and 4 design px high; the clip drawable fills from the left in proportion to
        // the progress value.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, getPx(4));
        progressbar.setLayoutParams(params);
        return progressbar;
    }

    /**
     * Builds the white full-size error overlay with a centred image, a timeout message, a hint
     * line and a refresh button; it starts GONE and is shown only by onReceivedError.
     */
    private RelativeLayout createCoverLayout() {
        RelativeLayout layout = new RelativeLayout(getContext().getApplicationContext());
        layout.setBackgroundColor(0xffffffff);
        LayoutParams params = new LayoutParams(-1, -1);
        layout.setLayoutParams(params);

        LinearLayout coverContent = new LinearLayout(getContext().getApplicationContext());
        coverContent.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout.LayoutParams params0 = new RelativeLayout.LayoutParams(-2, -2);
        params0.addRule(RelativeLayout.CENTER_IN_PARENT);
        coverContent.setLayoutParams(params0);

        ImageView image = new ImageView(getContext().getApplicationContext());
        // The image is loaded from a path under sdk/image/common and scaled to 186 by 132 design
        // px, the same size its layout params use.
        image.setImageDrawable(DrawableUtils.getDrawable(getContext(), "sdk/image/common/" +
            "h5_network_error" +".png", getPx(186), getPx(132)));
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(getPx
            (186), getPx(132));
        params1.gravity = Gravity.CENTER_HORIZONTAL;
        image.setLayoutParams(params1);
        coverContent.addView(image);

        TextView tip = new TextView(getContext().getApplicationContext());
        tip.setText(BaseInfo.Companion.getInstance().getString("network_time_out"));
        // The size is set in COMPLEX_UNIT_PX because getPx has already turned the design value
        // into real pixels; using sp here would scale it twice.
        tip.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(Text.INSTANCE.getSIZE_30()));
        tip.setTextColor(0xff333333);
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(-2, -2);
        params2.topMargin = getPx(40);
        params2.gravity = Gravity.CENTER_HORIZONTAL;
        tip.setLayoutParams(params2);
        coverContent.addView(tip);

        TextView check = new TextView(getContext().getApplicationContext());
        check.setText(BaseInfo.Companion.getInstance().getString("check_network"));
        check.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(Text.INSTANCE.getSIZE_22()));
        check.setTextColor(0xff999999);
        LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(-2, -2);
        params3.topMargin = getPx(32);
        params3.gravity = Gravity.CENTER_HORIZONTAL;
        check.setLayoutParams(params3);
        coverContent.addView(check);

        TextView refresh = new TextView(getContext().getApplicationContext());
        refresh.setBackground(new RoundCorner(getPx(4), 1, 0xff333333));
        refresh.setText(BaseInfo.Companion.getInstance().getString("refresh"));
        refresh.setTextColor(0xff333333);
        LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(getPx(180), getPx(78));
        params4.topMargin = getPx(80);
        params4.gravity = Gravity.CENTER_HORIZONTAL;
        refresh.setGravity(Gravity.CENTER);
        refresh.setLayoutParams(params4);
        coverContent.addView(refresh);

        // Hides the cover before reloading; if the main frame fails again, onReceivedError makes
        // it visible once more.
        refresh.setOnClickListener(
            new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mRlCover.setVisibility(GONE);
                    mWebView.reload();
                }
            });

        layout.addView(coverContent);
        layout.setVisibility(GONE);
        return layout;
    }

    /**
     * Every size in this class goes through here, converting a value from the design grid into
     * screen pixels via ScreenUtils.
     */
    private int getPx(int designPx) {
        return ScreenUtils.getDesignPx(getContext(), designPx);
    }

    private RelativeLayout createHeadViewTypeSimple() {

        // The back listener first tries onBackPressed; only when that returns false, either with
        // no history or with interrupt set, does it forward to the WebActivity. A null return
        // satisfies the Unit-typed Function0.
        headerView = new SimpleHeaderView(getContext().getApplicationContext(), titleName);
        headerView.setBackListener(
            new Function0<Unit>() {
                @Override
                public Unit invoke() {
                    if (!onBackPressed()) {
                        if (context instanceof WebActivity) {
                            ((WebActivity) context).onBackPressed();
                        }
                    }
                    return null;
                }
            });

        // Close skips the history entirely and finishes the WebActivity; once context is null
        // after detach, the instanceof check fails and nothing happens.
        headerView.setCloseListener(
            new Function0<Unit>() {
                @Override
                public Unit invoke() {
                    if (context instanceof WebActivity) {
                        ((WebActivity) context).finish();
                    }
                    return null;
                }
            });
        // The simple header is full width and 88 design px high on a white background.
        LinearLayout.LayoutParams param = new LayoutParams(-1, getPx(88));
        headerView.setLayoutParams(param);
        headerView.setBackgroundColor(0xffffffff);
        return headerView;
    }

    /**
     * Builds a grey navigation header as an alternative to the simple one; init uses the simple
     * header instead. It holds a close button on the left and back, next and refresh grouped on
     * the right through the ID-based rules.
     */
    private RelativeLayout createHeadViewTypeNaviGation() {
        RelativeLayout layout = new RelativeLayout(getContext().getApplicationContext());
        // Horizontal padding comes from getTitlePaddingX, while getTitlePaddingY always returns 0,
        // so no vertical padding is applied.
        int x = getTitlePaddingX();
        int y = getTitlePaddingY();
        layout.setPadding(x, y, x, y);
        layout.setBackgroundColor(0xfff4f4f4);
        LayoutParams params = new LayoutParams(-1, getPx(102));
        layout.setLayoutParams(params);

        layout.addView(createNavCloseView());
        layout.addView(createNavRefreshView());
        layout.addView(createNavNextView());
        layout.addView(createNavBackView());
        return layout;
    }

    private RelativeLayout createNavBackView() {
        RelativeLayout naviHost = new RelativeLayout(getContext().getApplicationContext());
        naviHost.setBackgroundColor(0xfff4f4f4);
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(getPx((84)), getPx((72)));
        params1.rightMargin = getIntervalMargin();
        // Back is placed left of the next host, separated from it by the interval margin.
        params1.addRule(RelativeLayout.LEFT_OF, ID_NEXT);
        params1.addRule(RelativeLayout.CENTER_VERTICAL);
        naviHost.setLayoutParams(params1);
        naviHost.setId(ID_BACK);
        naviHost.setOnClickListener(this);
        mIvBack = new ImageView(getContext().getApplicationContext());
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(getPx((24)), getPx((42)));
        params2.addRule(RelativeLayout.CENTER_IN_PARENT);
        mIvBack.setLayoutParams(params2);
        mIvBack.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        naviHost.addView(mIvBack);
        return naviHost;
    }

    /**
     * Starts at 100 design px and drops to 90 when the view's context is a WebActivity whose
     * requested orientation is portrait; the result is used as the right margin of both back and
     * next.
     */
    private int getIntervalMargin() {
        int margin = getPx(100);
        if (getContext() instanceof WebActivity
            && ((WebActivity) getContext()).getRequestedOrientation()
            == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            margin = getPx(90);
        }
        return margin;
    }

    private RelativeLayout createNavNextView() {
        RelativeLayout naviHost = new RelativeLayout(getContext().getApplicationContext());
        naviHost.setBackgroundColor(0xfff4f4f4);
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(getPx((85)), getPx((72)));
        params1.rightMargin = getIntervalMargin();
        // Next is placed left of the refresh host, which is pinned to the parent's right edge.
        params1.addRule(RelativeLayout.LEFT_OF, ID_REFRESH);
        params1.addRule(RelativeLayout.CENTER_VERTICAL);
        naviHost.setLayoutParams(params1);
        naviHost.setId(ID_NEXT);
        naviHost.setOnClickListener(this);

        mIvNext = new ImageView(getContext().getApplicationContext());
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(getPx((25)), getPx((42)));
        params2.addRule(RelativeLayout.CENTER_IN_PARENT);
        mIvNext.setLayoutParams(params2);
        mIvNext.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        naviHost.addView(mIvNext);
        return naviHost;
    }

    private RelativeLayout createNavCloseView() {
        RelativeLayout host = new RelativeLayout(getContext().getApplicationContext());
        host.setBackgroundColor(0xfff4f4f4);
        RelativeLayout.LayoutParams params0 = new RelativeLayout.LayoutParams(getPx(
                                                                                  69),
                                                                              getPx(68)
        );

        params0.addRule(RelativeLayout.CENTER_VERTICAL);
        host.setLayoutParams(params0);

        ImageView close = new ImageView(getContext().getApplicationContext());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
            getPx(39),
            getPx(38)
        );
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        close.setLayoutParams(params);
        close.setScaleType(ImageView.ScaleType.CENTER);
        host.setOnClickListener(
            new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (context instanceof WebActivity) {
                        // Set before finishing so that any back press that still arrives returns
                        // false from onBackPressed instead of moving through history.
                        interrupt = true;
                        ((WebActivity) context).finish();
                    }
                }
            });
        host.addView(close);
        return host;
    }

    private RelativeLayout createNavRefreshView() {
        RelativeLayout naviHost = new RelativeLayout(getContext().getApplicationContext());
        naviHost.setBackgroundColor(0xfff4f4f4);
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(getPx((72)), getPx((70)));
        params1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params1.addRule(RelativeLayout.CENTER_VERTICAL);
        naviHost.setLayoutParams(params1);
        naviHost.setId(ID_REFRESH);
        naviHost.setOnClickListener(this);

        ImageView ivRefresh = new ImageView(getContext().getApplicationContext());
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(getPx((42)), getPx((40)));
        params2.addRule(RelativeLayout.CENTER_IN_PARENT);
        ivRefresh.setLayoutParams(params2);
        ivRefresh.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        naviHost.addView(ivRefresh);

        return naviHost;
    }

    private int getTitlePaddingX() {
        // Same rule as getIntervalMargin: 65 design px, or 45 when the view's context is a
        // WebActivity requested in portrait.
        int titlePaddingX = getPx((65));
        if (getContext() instanceof WebActivity
            && ((WebActivity) getContext()).getRequestedOrientation()
            == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            titlePaddingX = getPx((45));
        }
        return titlePaddingX;
    }

    private int getTitlePaddingY() {
        return 0;
    }


    private void initSetting() {

        mWebView.setWebViewClient(
            new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // After each page load, the back and next icon states are brought into line
                    // with the WebView's history.
                    updateLoadState();
                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request,
                    WebResourceError error) {
                    // Null check, since the client may outlive the view setup; this shows the
                    // network error cover over the page only when the page itself fails, not one
                    // of its resources.
                    if (mRlCover != null && request != null && request.isForMainFrame()) {
                        mRlCover.setVisibility(VISIBLE);
                    }
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    LogUtils.d("shouldOverrideUrlLoading url :" + url);
                    // uniwebview://title?title=... sets the header text, falling back to the initial title
                    if (!TextUtils.isEmpty(url) && (url.startsWith("uniwebview://"))) {
                        Uri uri = Uri.parse(url);
                        if (TextUtils.equals("title", uri.getAuthority())) {
                            String title = uri.getQueryParameter("title");
                            if (headerView != null) {
                                if (TextUtils.isEmpty(title)) {
                                    headerView.setHeader(titleName);
                                } else {
                                    headerView.setHeader(title);
                                }
                            }
                            return true;
                        }
                    }
                    // The default WebViewClient returns false, so any other URL loads inside this
                    // WebView.
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }
        );
    }

    public WebView getWebView() {
        return mWebView;
    }

    /**
     * Returns true only when it consumed the press by stepping back in history; false tells the
     * caller to handle the press itself.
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
        // Refresh resets the bar, reloads and hides the error cover; back and next move only when
        // history allows it, so a tap at either end does nothing.
        switch (v.getId()) {
            case ID_REFRESH:
                if (mProgressBar != null) {
                    mProgressBar.reset();
                }
                mWebView.reload();
                mRlCover.setVisibility(GONE);
                break;
            case ID_BACK:
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                }
                break;
            case ID_NEXT:
                if (mWebView.canGoForward()) {
                    mWebView.goForward();
                }
                break;
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Hands the borrowed WebView back to the holder; clearing context makes the later
        // WebActivity checks in the listeners fail, so they do nothing.
        WebViewHolder.Companion.getInstance().onDestroy(mWebView);
        context = null;
    }

    /**
     * Marks each icon selected when its direction is available; the icons are null checked because
     * only the navigation header methods create them.
     */
    public void updateLoadState() {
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
}
