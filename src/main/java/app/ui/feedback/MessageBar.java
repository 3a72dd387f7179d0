/*
 * Shows transient feedback views next to an anchor view: a LinearLayout container holding a
 * loading view, a banner, and a message strip that slides in and out. Each view is added to the
 * anchor's parent, or to the grandparent if that add throws. The container and banner are created
 * lazily and attached hidden, then shown with bringToFront. Each showMessage builds or reuses a
 * TextView and runs a timed slide animation that removes the view when it ends or is cancelled. A
 * MessageListener can be attached; its visibility is toggled here, and execute and onStateActive
 * are forwarded to it.
 */
package app.ui.feedback;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import e.a.a.o.BannerView;
import e.a.a.o.LoadingView;
import e.a.a.o.MessageListener;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 消息框
 */

public class MessageBar {
    /**
     * 非新页面加载提示横幅
     */
    public View bannerView = null;
    /**
     * 页面加载提示视图
     */
    public View loadingView = null;
    /**
     * 锚点视图
     */
    public View anchorView;
    /**
     * 上下文
     */
    public Context context;
    /**
     * 加载布局对象
     */
    public LinearLayout container;
    /**
     * 回调对象
     */
    public MessageListener listener = null;
    /**
     * 消息显示控件
     */
    public TextView messageView = null;
    /**
     * 是否已经停止
     */
    public boolean paused = false;
    /**
     * 是否允许点击消息框消失
     */
    public boolean clickable = true;
    /**
     * 是否正在添加视图中
     */
    public AtomicBoolean addingInProgress = new AtomicBoolean(false);
    /**
     * 容器是否显示中
     */
    public boolean visible = false;

    /**
     * 构造方法
     *
     * @param context 上下文对象
     * @param anchor  锚点视图
     */
    public MessageBar(Context context, View anchor) {
        // The container exists from construction but stays detached until setLoadingView adds it
        // beside the anchor.
        this.context = context;
        this.anchorView = anchor;
        this.container = new LinearLayout(context);
    }

    /**
     * 获取加载提示视图
     *
     * @return 加载提示视图
     */
    public View getLoadingView() {
        // Returns null if another install is already in progress, because setLoadingView then
        // leaves the field unchanged.
        if (loadingView == null) {
            setLoadingView(new LoadingView(context));
        }
        return loadingView;
    }

    /**
     * 隐藏视图容器
     */
    public void hideContainer() {
        // The visible flag changes only when the container actually moves to GONE, so it matches
        // visibility set through this class.
        if (container != null && container.getVisibility() != View.GONE) {
            container.setVisibility(View.GONE);
            visible = false;
        }
    }

    /**
     * 隐藏非新页面加载提示横幅
     */
    public void hideBannerView() {
        if (bannerView != null && bannerView.getVisibility() != View.GONE) {
            bannerView.setVisibility(View.GONE);
        }
    }

    /**
     * 隐藏回调视图
     */
    public void hideListener() {
        if (listener != null && listener.getVisibility() != View.GONE) {
            listener.setVisibility(View.GONE);
        }
    }

    /**
     * 容器是否显示中
     *
     * @return If the container is visible
     */
    public boolean isVisible() {
        // Reflects only changes made by showContainer and hideContainer, not visibility set
        // directly on the container.
        return visible;
    }

    /**
     * 是否已经停止
     *
     * @return 是否已经停止
     */
    public boolean isPaused() {
        return paused;
    }

    /**
     * 显示视图容器
     */
    public void showContainer() {
        // The field is assigned before installing, so it is non-null afterwards even if
        // setLoadingView skipped the install.
        if (loadingView == null) {
            loadingView = new LoadingView(context);
            setLoadingView(loadingView);
        }
        // Raises the container above its siblings in its parent so it draws over the anchor. If
        // the container was never attached, only its own visibility state changes.
        container.bringToFront();
        if (container.getVisibility() != View.VISIBLE) {
            container.setVisibility(View.VISIBLE);
            visible = true;
        }
    }

    /**
     * 执行回调
     */
    public void runListener() {
        if (listener != null) {
            listener.execute();
        }
    }

    /**
     * 显示非新页面加载提示横幅
     */
    public void showBannerView() {
        // setBannerView attaches the new banner hidden, so the code below is what makes it
        // visible.
        if (bannerView == null) {
            bannerView = new BannerView(context);
            setBannerView(bannerView);
        }
        bannerView.bringToFront();
        if (bannerView.getVisibility() != View.VISIBLE) {
            bannerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 停止
     */
    public void pause() {
        // Only sets the flag; within this class it is read only by isPaused.
        this.paused = true;
    }

    /**
     * 设置非新页面加载提示横幅
     *
     * @param view 非新页面加载提示横幅
     */
    public void setBannerView(View view) {
        // A null view is ignored. The banner is hidden first and removed from any previous parent,
        // since addView throws if a view already has a parent.
        if (view != null) {
            bannerView = view;
            bannerView.setVisibility(View.GONE);
            ViewParent parent = bannerView.getParent();
            if (parent != null && parent instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) parent;
                viewGroup.removeView(bannerView);
            }
            ViewGroup.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            ((RelativeLayout.LayoutParams) params).addRule(RelativeLayout.CENTER_HORIZONTAL, 1);
            // If casting or adding to the anchor's parent throws, the banner goes to the
            // grandparent instead. An exception at that level propagates to the caller.
            parent = anchorView.getParent();
            if (parent != null) {
                try {
                    ViewGroup viewGroup = (ViewGroup) parent;
                    viewGroup.addView(bannerView, params);
                } catch (Exception e) {
                    parent = parent.getParent();
                    if (parent != null) {
                        ViewGroup viewGroup = (ViewGroup) parent;
                        viewGroup.addView(bannerView, params);
                    }
                }
            }
        }
    }

    /**
     * 继续
     */
    public void resume() {
        this.paused = false;
    }

    /**
     * 设置加载提示视图
     *
     * @param view 加载提示视图
     */
    public void setLoadingView(View view) {
        if (view != null) {
            // Only one caller at a time installs a loading view; a second call while the flag is
            // set returns without doing anything. The flag is cleared when the call finishes,
            // whether or not the anchor has a parent.
            if (addingInProgress.compareAndSet(false, true)) {
                loadingView = view;
                container.setVisibility(View.GONE);
                ViewParent parent = loadingView.getParent();
                if (parent != null && parent instanceof ViewGroup) {
                    ViewGroup viewGroup = (ViewGroup) parent;
                    viewGroup.removeView(loadingView);
                }
                // Reuses the anchor's own layout params. When they are RelativeLayout params, the
                // CENTER_HORIZONTAL rule is added to that same object, which the anchor also
                // holds.
                ViewGroup.LayoutParams params = anchorView.getLayoutParams();
                if (params == null) {
                    params = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                }
                if (params instanceof RelativeLayout.LayoutParams) {
                    ((RelativeLayout.LayoutParams) params).addRule(RelativeLayout.CENTER_HORIZONTAL, 1);
                }
                // The same params object sizes the loading view inside the container and the
                // container inside the anchor's parent. The container is then made opaque white.
                container.addView(loadingView, params);
                container.setBackgroundColor(Color.WHITE);
                container.setAlpha(1f);
                parent = anchorView.getParent();
                if (parent != null) {
                    try {
                        ViewGroup viewGroup = (ViewGroup) parent;
                        // Attaches the container only if it has no parent, so later calls do not
                        // add it a second time.
                        if (container.getParent() == null) {
                            viewGroup.addView(container, params);
                        }
                        addingInProgress.set(false);
                    } catch (Exception e) {
                        parent = parent.getParent();
                        if (parent != null) {
                            if (container.getParent() == null) {
                                ViewGroup viewGroup = (ViewGroup) parent;
                                viewGroup.addView(container, params);
                            }
                        }
                        addingInProgress.set(false);
                    }
                } else {
                    // With no anchor parent the container stays detached, and the flag is still
                    // cleared so later installs can run.
                    addingInProgress.set(false);
                }
            }
        }
    }

    /**
     * 创建消息控件
     *
     * @param drawable 控件图标
     * @param message  显示文本
     * @param height   高度
     */
    private void createMessageView(Drawable drawable, String message, int height) {
        // A new TextView is built on every call, with fixed text and background colours and
        // centred text.
        messageView = new TextView(context);
        messageView.setTextColor(Color.parseColor("#666666"));
        messageView.setBackgroundColor(Color.parseColor("#ffe7b3"));
        messageView.setText(message);
        messageView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        messageView.setGravity(Gravity.CENTER_VERTICAL);
        ViewParent parent = messageView.getParent();
        if (parent != null && parent instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) parent;
            viewGroup.removeView(messageView);
        }
        if (drawable != null) {
            // setCompoundDrawables draws using the drawable's existing bounds, so they are first
            // set to its minimum size. Padding scales with the height: a height of 120 gives 12 px
            // between the icon and the text and 12 px on the left.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            messageView.setCompoundDrawables(drawable, null, null, null);
            messageView.setCompoundDrawablePadding(height / 10);
            messageView.setPadding(height / 10, 0, 0, 0);
        }
        try {
            // setElevation exists only on newer platform levels. The catch absorbs the error
            // thrown on older ones.
            messageView.setElevation(2F);
        } catch (Throwable ignored) {}
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, height);
        // The strip spans the full width at the given pixel height. It uses the same parent and
        // grandparent fallback as the other views.
        parent = anchorView.getParent();
        if (parent != null) {
            try {
                ViewGroup viewGroup = (ViewGroup) parent;
                viewGroup.addView(messageView, params);
            } catch (Exception e) {
                parent = parent.getParent();
                if (parent != null) {
                    ViewGroup viewGroup = (ViewGroup) parent;
                    viewGroup.addView(messageView, params);
                }
            }
        }
    }

    /**
     * 设置回调对象
     *
     * @param listener 回调对象
     */
    public void setListener(MessageListener listener) {
        // Hides and drops any previous listener first, so passing null simply clears the current
        // one.
        if (this.listener != null) {
            this.listener.setVisibility(View.GONE);
            this.listener = null;
        }
        if (listener != null) {
            this.listener = listener;
        }
    }

    /**
     * 显示消息
     *
     * @param drawable 消息图标
     * @param message  显示文本
     * @param height   高度
     */
    public void showMessage(Drawable drawable, String message, final int height) {
        // A new view is built when none exists or the text differs. With the same text or a null
        // message, the existing view is reused and the new drawable and height are ignored.
        if (messageView == null || (message != null && !message.equals(messageView.getText()))) {
            createMessageView(drawable, message, height);
        }
        messageView.bringToFront();
        messageView.setTranslationY(0F);
        // Captured so the end and cancel callbacks remove the view that was animated, even if a
        // later call has replaced messageView. The field is cleared only if it still points to
        // that view.
        final TextView shownView = messageView;
        // Slides from -height to 0 over 1000 ms. For a height of 120, the strip starts 120 px
        // above its slot and decelerates into place.
        ObjectAnimator animatorShow = ObjectAnimator.ofFloat(messageView, "translationY", -height, 0F);
        animatorShow.setInterpolator(new DecelerateInterpolator());
        animatorShow.setDuration(1000);

        ObjectAnimator animatorHide = ObjectAnimator.ofFloat(messageView, "translationY", 0F, -height);
        animatorHide.setDuration(1000);
        animatorHide.setInterpolator(new DecelerateInterpolator());
        final AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(animatorShow);
        // The hide starts 6000 ms after the set starts, so the strip is back at -height about 7000
        // ms after showing.
        animatorSet.play(animatorHide).after(6000L);
        animatorHide.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (shownView != null) {
                    ViewParent parent = shownView.getParent();
                    if (parent != null && parent instanceof ViewGroup) {
                        ViewGroup viewGroup = (ViewGroup) parent;
                        viewGroup.removeView(shownView);
                    }
                    if (messageView == shownView) {
                        messageView = null;
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                if (shownView != null) {
                    ViewParent parent = shownView.getParent();
                    if (parent != null && parent instanceof ViewGroup) {
                        ViewGroup viewGroup = (ViewGroup) parent;
                        viewGroup.removeView(shownView);
                    }
                    if (messageView == shownView) {
                        messageView = null;
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.start();

        // A click cancels the timed set and plays the hide animation at once. clickable then turns
        // false, and nothing in this class sets it back to true, so only the first click on any
        // message triggers this early hide.
        messageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickable) {
                    animatorSet.cancel();
                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.play(animatorHide);
                    animatorSet.start();
                    clickable = false;
                }
            }
        });
    }

    /**
     * 回调视图状态改变
     *
     * @param state 状态
     */
    public void onStateChanged(int state) {
        if (listener != null) {
            // Only state 1 reaches the listener; all other values are ignored.
            if (state == 1) {
                listener.onStateActive();
            }
        }
    }
}
