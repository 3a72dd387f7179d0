/*
 * Builds the notice view in code as a vertical LinearLayout: a fixed-height header above a
 * FrameLayout. Inside the FrameLayout, the error cover is stacked over the web view. The view
 * registers itself as the given web client's load subscriber, so onError shows the cover and
 * updateTitle copies page titles into the header. The cover's refresh text hides the cover and
 * reloads the page. Header back and close presses go to whichever Action is set, and are ignored
 * while none is.
 */
package com.torvinor.module.notice.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvinor.module.notice.BaseWebClient;
import com.torvinor.module.notice.constants.Icon;
import com.torvinor.module.notice.utils.NoticeUtils;
import com.landaRen.support.utils.DrawableUtils;
import com.landaRen.support.utils.ScreenUtils;
import com.landaRen.support.view.WebViewManager;

import kotlin.Unit;

/**
 * The notice page: a header (back, title, close) over the web view, with a cover shown when the
 * page fails to load. Back and close go to the Action the dialog sets.
 */
public class ExWebView extends LinearLayout implements BaseWebClient.LoadUrlSubscriber {

    public interface Action {
        void onBack();

        void onClose();
    }

    public WebView webView;
    public SimpleHeaderView headerView;
    public RelativeLayout cover;
    public int type;
    private Action action;

    public ExWebView(Context context, int type, String titleName, BaseWebClient webClient) {
        // Built on the application context, so every child created below from getContext() uses it
        // too, not the caller's context.
        super(context.getApplicationContext());
        this.type = type;
        setOrientation(VERTICAL);

        // A null title shows as empty text.
        headerView = new SimpleHeaderView(getContext(), titleName == null ? "" : titleName);
        headerView.setBackgroundColor(0xfff4f4f4);
        headerView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils.getPx(getContext(), 102)));
        // The listeners are Kotlin function types, hence the Unit.INSTANCE return. action is read
        // at click time, so an Action set after construction still takes effect.
        headerView.setBackListener(() -> {
            if (action != null) action.onBack();
            return Unit.INSTANCE;
        });
        headerView.setCloseListener(() -> {
            if (action != null) action.onClose();
            return Unit.INSTANCE;
        });
        addView(headerView);

        FrameLayout content = new FrameLayout(getContext());
        content.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The WebView comes from WebViewManager instead of being constructed here.
        webView = WebViewManager.getInstance().getWebView(getContext());
        webView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // With a null client no subscriber is set, so load errors and page titles from the client
        // do not reach this view.
        if (webClient != null) {
            webClient.setSubscriber(this);
            webView.setWebViewClient(webClient);
        }
        content.addView(webView);
        // Added after the web view, so the cover draws on top of it within the FrameLayout.
        cover = createCover();
        content.addView(cover);
        addView(content);
    }

    private RelativeLayout createCover() {
        RelativeLayout rlCover = new RelativeLayout(getContext());
        rlCover.setBackgroundColor(Color.WHITE);
        LinearLayout box = new LinearLayout(getContext());
        box.setOrientation(VERTICAL);
        box.setGravity(Gravity.CENTER_HORIZONTAL);
        RelativeLayout.LayoutParams boxParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        boxParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        box.setLayoutParams(boxParams);
        ImageView image = new ImageView(getContext());
        image.setImageDrawable(DrawableUtils.getDrawable(getContext(), Icon.INSTANCE.getIconPath("h5_network_error.png"),
                ScreenUtils.getPx(getContext(), 186), ScreenUtils.getPx(getContext(), 132)));
        box.addView(image);
        TextView refresh = new TextView(getContext());
        refresh.setText(NoticeUtils.INSTANCE.getString("refresh"));
        refresh.setTextColor(0xFF333333);
        refresh.setPadding(0, ScreenUtils.getPx(getContext(), 40), 0, 0);
        // The cover is hidden before reloading; a new load failure shows it again through onError.
        refresh.setOnClickListener(v -> {
            hideCover();
            webView.reload();
        });
        box.addView(refresh);
        rlCover.addView(box);
        // Hidden at first; only onError makes it visible.
        rlCover.setVisibility(GONE);
        return rlCover;
    }

    public WebView getWebView() {
        return webView;
    }

    public Action getAction() {
        return action;
    }

    public void setAction(Action action) {
        this.action = action;
    }

    /** The page closes itself (uniwebview remove_close): the header's close button goes. */
    public void hideClose() {
        // The close button is the header's last child.
        headerView.getChildAt(headerView.getChildCount() - 1).setVisibility(GONE);
    }

    public void hideCover() {
        cover.setVisibility(GONE);
    }

    /**
     * Page finish needs no action; the cover is cleared only by the refresh text or hideCover.
     */
    @Override
    public void finish(String url) {
    }

    @Override
    public void onError() {
        cover.setVisibility(VISIBLE);
    }

    @Override
    public void updateTitle(String title) {
        // Titles are skipped when the header has no title view.
        if (headerView.getTitle() != null) headerView.getTitle().setText(title);
    }
}
