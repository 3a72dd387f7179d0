/*
 * Serves as a base dialog-style screen: a centered vertical panel with a nine-patch background, an
 * optional top bar for back, title and close controls, and a scrolling content area that
 * subclasses fill. Each constructor forwards to an init overload, which fills in defaults and ends
 * in the full init that builds the whole view tree. Content comes from overriding
 * getContentView(), or getContentView(Object...) with the args given to the constructor; both are
 * called during construction. Helper methods let callers replace the back and close handlers,
 * resize the panel, and attach a regex filter and change listener to an InputLayout.
 */
package com.landaRen.sdk.platform.common.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torvinor.support.base.H;
import com.torvinor.support.base.Text;
import com.landaRen.sdk.platform.SdkActivity;
import com.landaRen.sdk.platform.config.MDKConfig;
import com.landaRen.sdk.platform.constants.Icon;
import com.landaRen.support.utils.DrawableUtils;
import com.landaRen.support.utils.LogUtils;
import com.landaRen.support.utils.ScreenUtils;
import com.landaRen.support.utils.StringUtils;
import com.landaRen.support.utils.Tools;
import com.landaren.combo.interf.INormalCallback;
import com.landaren.combo.plugin.ui.IElementsManager;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SimpleLayout extends RelativeLayout {

    /**
     * The vertical panel that holds the top bar and scroll area. Depending on bottomHeight it is
     * either this layout's first child or the only child of a wrapper.
     */
    public LinearLayout parent;

    /**
     * Tappable areas for close and back. Each stays null when its control is not built, which the
     * listener setters below check for.
     */
    public RelativeLayout mIvClose;
    public RelativeLayout mIvBack;

    /**
     * ID_CLOSE marks the close area, and ID_TITLE_SCENE is set on either title view so the dev
     * label can anchor to it. ID_PASSWORD is handed to the font helper.
     */
    public static final int ID_CLOSE = 10;
    public static final int ID_PASSWORD = 20;
    public static final int ID_TITLE_SCENE = 30;

    public static final int EXT_AREA = 15;
    /**
     * Panel width in pixels, read from ScreenUtils when init runs and reused for the optional
     * wrapper.
     */
    public int mLayoutWidth;

    private void init(boolean needTitle, String titleText, boolean needBack, int height, int heightTop, int titleSize, int bottomHeight, String close, int deltaX, int deltaY, boolean needClose, Object... args) {
        // Short form that always builds a top bar (needTopBar true) with the default title style,
        // which is non-bold with color -1.
        init(needTitle, titleText, needBack, true, height, heightTop, titleSize, false, -1, bottomHeight, close, deltaX, deltaY,needClose, args);
    }

    private void init(boolean needTitle, String titleText, boolean needBack, boolean needTopBar, int height, int heightTop, int titleSize, int bottomHeight, String close, int deltaX, int deltaY,boolean needClose, Object... args) {
        // Uses the same title-style defaults but lets the caller decide whether a top bar is
        // built.
        init(needTitle, titleText, needBack, needTopBar, height, heightTop, titleSize, false, -1, bottomHeight, close, deltaX, deltaY,needClose, args);
    }

    private void init(boolean needTitle, String titleText, boolean needBack, boolean needTopBar, int height, int heightTop, int titleSize, boolean boldTitle, int titleColor, int bottomHeight, String close, int deltaX, int deltaY,boolean needClose, Object... args) {

        mLayoutWidth = ScreenUtils.getLayoutWidth(getContext());
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        this.setLayoutParams(lp);

        parent = new LinearLayout(getContext());
        parent.setOrientation(LinearLayout.VERTICAL);

        // Height codes: -2 wraps the content, -1 takes the full layout height from ScreenUtils,
        // and any other value is used as pixels.
        LayoutParams pLp = new LayoutParams(mLayoutWidth,
                height == -2 ? LayoutParams.WRAP_CONTENT : height == -1 ? ScreenUtils.getLayoutHeight(getContext()) : height);
        pLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        parent.setLayoutParams(pLp);
        parent.setBackgroundDrawable(DrawableUtils.getNineDrawable(getContext(), Icon.getIconPath("sdk/image/mdk/normal/bg.9.png")));

        // The top bar is built when requested, or when a back button or a non-empty title needs a
        // place. With all three absent, the panel holds only the content.
        if (needTopBar || needBack || !TextUtils.isEmpty(titleText)) {
            // 首行
            RelativeLayout top = new RelativeLayout(getContext());
            // -1 selects the default bar height of 92 design units.
            if (heightTop == -1) {
                heightTop = getPx(92);
            }
            LayoutParams topLp = new LayoutParams(LayoutParams.MATCH_PARENT, heightTop);
            topLp.leftMargin = getPx(0);
            topLp.rightMargin = getPx(0);
            topLp.topMargin = getPx(0);
            top.setLayoutParams(topLp);
            if (needBack) {
                mIvBack = createBackOrClose(false, null, 0, 0);
                top.addView(mIvBack);
                mIvBack.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The default back handler acts only inside an SdkActivity; in any other
                        // context it does nothing until setBackOnClickListener replaces it.
                        if (getContext() instanceof SdkActivity) {
                            ((SdkActivity) getContext()).onCodeBackPressed();
                        }
                    }
                });
            }
            if (needTitle) {
                // Empty title text shows the logo image instead of a text title.
                if (TextUtils.isEmpty(titleText)) {
                    top.addView(createTitleView());
                } else {
                    top.addView(createTitleView(titleText, titleSize, boldTitle, titleColor));
                }
            }

            // Development builds add an environment label to the bar.
            if (H.INSTANCE.isDev()) {
                TextView createSceneView = createSceneView(needTitle);
                top.addView(createSceneView);
            }
            // The close control needs both flags. Several constructors hard-code needClose as
            // false, so they get no close control even when they pass an icon path and sizes.
            if (needClose && needTopBar) {
                mIvClose = createBackOrClose(true, close, deltaX, deltaY);
                top.addView(mIvClose);
                mIvClose.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The default close handler finishes the hosting Activity;
                        // setCloseOnClickListener can replace it.
                        if (getContext() instanceof Activity) {
                            ((Activity) getContext()).finish();
                        }
                    }
                });
            }
            parent.addView(top);
        }

        // Set content area
        // 第二行
        ScrollView sv = new ScrollView(getContext());
        sv.setVerticalScrollBarEnabled(false);
        LinearLayout.LayoutParams svLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        sv.setLayoutParams(svLp);

        LinearLayout container = new LinearLayout(getContext());

        LinearLayout.LayoutParams cLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        container.setLayoutParams(cLp);
        sv.addView(container);

        // This runs inside the superclass constructor, so an override runs before the subclass's
        // own field initializers and constructor body, and can rely only on the context and the
        // args passed in. The no-argument form wins when it returns a view; getContentView(args)
        // is consulted only when it returns null.
        View view = getContentView();
        if (view != null)
            container.addView(view);
        else
            container.addView(getContentView(args));
        parent.addView(sv);

        // A non-zero bottomHeight wraps the panel in a centered vertical layout of that height.
        // getChildAt(0) then returns the wrapper rather than the panel.
        if (bottomHeight != 0) {
            LinearLayout wrapLayout = new LinearLayout(getContext());
            wrapLayout.setOrientation(LinearLayout.VERTICAL);
            LayoutParams wrapLp = new LayoutParams(mLayoutWidth, bottomHeight);
            wrapLp.addRule(CENTER_IN_PARENT);
            wrapLayout.setLayoutParams(wrapLp);
            wrapLayout.addView(parent);
            this.addView(wrapLayout);
        } else {
            this.addView(parent);
        }

        // When a font path is configured, the font is applied across the whole tree and the list
        // holding ID_PASSWORD is passed along. Any failure is logged at debug level and the
        // default font stays in place.
        if (!TextUtils.isEmpty(MDKConfig.getInstance().getFontsPath())) {
            List<Integer> ids = new ArrayList<>();
            ids.add(ID_PASSWORD);
            try {
                Tools.applyFont(this, MDKConfig.getInstance().getFontsPath(), Tools.createTypeface(getContext(), MDKConfig.getInstance().getFontsPath()), ids);
            } catch (Exception e) {
                LogUtils.d(e.getMessage());
            }
        }
    }

    /**
     * Returns null by default so that init falls back to the varargs form; a subclass overrides
     * one of the two.
     */
    public View getContentView() {
        return null;
    }

    public View getContentView(Object... args) {
        return null;
    }

    /**
     * Default screen: a title area that shows the logo, a back button, a full-height panel and a
     * close control.
     */
    public SimpleLayout(Context context) {
        super(context);
        init(true, null, true, -1, -1, 0, 0, null, 0, 0,true);
    }

    public SimpleLayout(Context context, String titleText) {
        super(context);
        init(true, titleText, true, -1, -1, 0, 0, null, 0, 0,true);
    }

    public SimpleLayout(Context context, String titleText, boolean needBack) {
        super(context);
        init(true, titleText, needBack, -1, -1, 0, 0, null, 0, 0,true);
    }

    public SimpleLayout(Context context, boolean needBack) {
        super(context);
        init(true, null, needBack, -1, -1, 0, 0, null, 0, 0,true);
    }

    /**
     * For a call such as (ctx, true, 400), Java picks this constructor over the varargs one,
     * because overloads with a fixed number of arguments are chosen before varargs ones.
     */
    public SimpleLayout(Context context, boolean needBack, int height) {
        super(context);
        init(true, null, needBack, height, -1, 0, 0, null, 0, 0,true);
    }

    public SimpleLayout(Context context, boolean needBack, Object... args) {
        super(context);
        init(true, null, needBack, -1, -1, 0, 0, null, 0, 0,true, args);
    }

    public SimpleLayout(Context context, boolean needBack, int height, int bottomHeight, Object... args) {
        super(context);
        init(true, null, needBack, height, -1, 0, bottomHeight, null, 0, 0,true, args);
    }

    /**
     * Here needForum decides whether a title view is added at all. With it false, the dev label is
     * centered instead of placed beside the title.
     */
    public SimpleLayout(Context context, boolean needForum, boolean needBack) {
        super(context);
        init(needForum, null, needBack, -1, -1, 0, 0, null, 0, 0,true);
    }

    public SimpleLayout(Context context, boolean needForum, boolean needBack, Object... args) {
        super(context);
        init(needForum, null, needBack, -1, -1, 0, 0, null, 0, 0,true, args);
    }

    public SimpleLayout(Context context, boolean needForum, boolean needBack, int height, Object... args) {
        super(context);
        init(needForum, null, needBack, height, -1, 0, 0, null, 0, 0,true, args);
    }

    public SimpleLayout(Context context, boolean needForum, boolean needBack, int height, int heightTop, Object... args) {
        super(context);
        init(needForum, null, needBack, height, heightTop, 0, 0, null, 0, 0,true, args);
    }

    public SimpleLayout(Context context, boolean needForum, boolean needBack, boolean needTopBar, int height, Object... args) {
        super(context);
        init(needForum, null, needBack, needTopBar, height, -1, 0, 0, null, 0, 0,true, args);
    }

    /**
     * Wraps the panel to its content (height -2) and passes needClose as false, so no close
     * control is built.
     */
    public SimpleLayout(Context context, String titleText, int titleSize, boolean boldText, int textColor, String close, int deltaX, int deltaY, Object... args) {
        super(context);
        init(true, titleText, true, true, -2, -1, titleSize, boldText, textColor, 0, close, deltaX, deltaY,false, args);
    }

    public SimpleLayout(Context context, String titleText, int titleSize, String close, int deltaX, int deltaY, boolean needClose) {
        super(context);
        init(true, titleText, true, -2, -1, titleSize, 0, close, deltaX, deltaY, needClose);
    }

    public SimpleLayout(Context context, String titleText, int titleSize, boolean boldText, int textColor, String close, int deltaX, int deltaY, boolean needClose) {
        super(context);
        init(true, titleText, true, true, -2, -1, titleSize, boldText, textColor, 0, close, deltaX, deltaY, needClose);
    }

    public SimpleLayout(Context context, String titleText, int titleSize, boolean boldText, int textColor, String close, int deltaX, int deltaY, boolean needClose, Object... args) {
        super(context);
        init(true, titleText, true, true, -2, -1, titleSize, boldText, textColor, 0, close, deltaX, deltaY, needClose, args);
    }

    public SimpleLayout(Context context, String titleText, int titleSize, String close, int deltaX, int deltaY, Object... args) {
        super(context);
        init(true, titleText, true, -2, -1, titleSize, 0, close, deltaX, deltaY,false, args);
    }

    private RelativeLayout createBackOrClose(boolean isClose, String close, int deltaX, int deltaY) {
        // Icon size in design units: 24 for close and 28 for back. A non-zero deltaX or deltaY
        // overrides the width or height.
        int width = 0, height = 0;
        if (isClose) {
            width = 24;
            height = 24;
        } else {
            width = 28;
            height = 28;
        }
        if (deltaX != 0) {
            width = deltaX;
        }
        if (deltaY != 0) {
            height = deltaY;
        }
        RelativeLayout back = new RelativeLayout(getContext());
        back.setBackgroundColor(0xffffff);
        // The tap area adds 60 design units to each side, so a 24-unit close icon gets an 84 by 84
        // area with the icon centered in it.
        LayoutParams bLp = new LayoutParams(getPx(width + 60), getPx(height + 60));
        // Only close is pinned to the right and given ID_CLOSE; back gets no rule and sits at the
        // top-left of the bar.
        if (isClose) {
            bLp.addRule(ALIGN_PARENT_RIGHT);
            back.setId(ID_CLOSE);
        }
        back.setLayoutParams(bLp);
        ImageView backIv = new ImageView(getContext());
        LayoutParams backIvLp = new LayoutParams(getPx(width), getPx(height));
        String backIconPath = Icon.getIconPath("sdk/image/mdk/normal/back.png");
        // A non-empty close path replaces the icon of whichever control is being built. Back is
        // always created with null, so it keeps back.png.
        if (TextUtils.isEmpty(close)) {
            close = isClose ? Icon.getIconPath("sdk/image/mdk/normal/close.png") : backIconPath;
        }
        backIvLp.addRule(CENTER_IN_PARENT);

        backIv.setImageDrawable(DrawableUtils.getDrawable(getContext(), close, getPx(width), getPx(height)));
        // CENTER draws the decoded drawable at its own size in the middle of the box, without
        // scaling.
        backIv.setScaleType(ImageView.ScaleType.CENTER);
        backIv.setLayoutParams(backIvLp);
        back.addView(backIv);
        return back;
    }

    private ImageView createTitleView() {
        ImageView title = new ImageView(getContext());
        title.setId(ID_TITLE_SCENE);
        // The logo is a fixed 176 by 62 design-unit image placed 30 units below the top of the bar
        // and centered horizontally.
        LayoutParams lLp = new LayoutParams(getPx(176), getPx(62));
        title.setImageDrawable(DrawableUtils.getDrawable(getContext(), Icon.getIconPath("sdk/image/mdk/normal/logo.png")));
        lLp.topMargin = getPx(30);
        lLp.addRule(CENTER_HORIZONTAL);
        title.setLayoutParams(lLp);
        return title;
    }

    /**
     * 创建标题
     *
     * @return 返回标题view
     */
    private TextView createTitleView(String titleText, int titleSize, boolean boldTitle, int titleColor) {
        TextView title = new TextView(getContext());
        title.setTextColor(0xff333333);
        title.setId(ID_TITLE_SCENE);
        // -1 means no color was supplied, so the default grey stays and the theme's titleTextColor
        // is not read. Any other value is applied and is then overridden by the theme value when
        // that value is set.
        if (titleColor != -1) {
            title.setTextColor(titleColor);
            Map<String, String> themeConfig = MDKConfig.getInstance().getCurrentGameResource("all");

            if (!TextUtils.isEmpty(themeConfig.get("titleTextColor"))) {
                title.setTextColor((int) StringUtils.str2Hex(themeConfig.get("titleTextColor")));
            }
        }
        // A titleSize of 0 selects the shared SIZE_38 design size; either way the size is
        // converted to pixels.
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(titleSize == 0 ? Text.INSTANCE.getSIZE_38() : titleSize));
        LayoutParams lLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lLp.addRule(CENTER_IN_PARENT);
        lLp.topMargin = getPx(30);
        title.setText(titleText);
        title.setLayoutParams(lLp);
        if (boldTitle) {
            title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }
        return title;
    }

    private TextView createSceneView(boolean needForum) {
        TextView titleTip = new TextView(getContext());
        titleTip.setTextColor(0xffcccccc);
        // The label text depends only on whether the environment value equals "1".
        titleTip.setText(H.INSTANCE.envValue().equals("1") ? "国内-沙箱" : "国内-测试");
        LayoutParams lLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleTip.setLayoutParams(lLp);
        // With a title present, the label sits to its right through ID_TITLE_SCENE; otherwise it
        // is centered. In both cases it is aligned to the bottom of the bar, and the rules land on
        // params the view already holds.
        if (needForum) {
            lLp.addRule(RIGHT_OF, ID_TITLE_SCENE);
        } else {
            lLp.addRule(CENTER_IN_PARENT);
        }
        lLp.addRule(ALIGN_PARENT_BOTTOM);
        return titleTip;
    }

    /** The elements of the screen's replaceable UI event; a layout bound to one overrides this. */
    public IElementsManager getElementsManager() {
        return null;
    }

    /** What the screen's UI element with this id does when the layout sends it a request. */
    public kotlin.jvm.functions.Function2<JSONObject, INormalCallback, kotlin.Unit> getInvocation(String elementId) {
        // Needs a subclass to override getElementsManager with a non-null manager; with the
        // default null, this call throws a NullPointerException.
        return getElementsManager().getElement(elementId).getInvocation();
    }

    /**
     * Converts design units to pixels for the current screen through ScreenUtils; it is public so
     * subclasses can share it.
     */
    public int getPx(int px) {
        return ScreenUtils.getDesignPx(getContext(), px);
    }

    public void setBackOnClickListener(OnClickListener onClickListener) {
        if (mIvBack != null) {
            mIvBack.setOnClickListener(onClickListener);
        }
    }

    public void setCloseOnClickListener(OnClickListener onClickListener) {
        if (mIvClose != null) {
            mIvClose.setOnClickListener(onClickListener);
        }
    }

    public void setBgHeight(int height) {
        // Resizes this layout's first child, which is the panel itself, or the wrapper when
        // bottomHeight was non-zero; requestLayout makes the new height take effect.
        getChildAt(0).getLayoutParams().height = height;
        getChildAt(0).requestLayout();
    }

    public void setInputFilter(InputLayout inputLayout, InputListener listener) {
        // Attaches only a change listener, with no regex filtering.
        setInputFilter(inputLayout, null, listener);
    }

    public void setInputFilter(InputLayout inputLayout, String regEx) {
        setInputFilter(inputLayout, regEx, null);
    }

    /**
     * Receives each change as a plain string, before any regex filtering.
     */
    public interface InputListener {
        void onTextChanged(String input);
    }

    public void setInputFilter(InputLayout inputLayout, String regEx, InputListener listener) {
        inputLayout.setInputListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The listener runs first, so it sees the raw text, including characters the
                // filter will remove.
                if (listener != null) {
                    listener.onTextChanged(s.toString());
                }
                // Both empty text and an empty regEx skip filtering.
                if (TextUtils.isEmpty(s)) {
                    return;
                }
                if (TextUtils.isEmpty(regEx)) {
                    return;
                }
                String input = Tools.stringFilter(s.toString(), regEx);
                // Text is rewritten only when filtering changed it, so a result equal to the
                // current text is not set again. After a rewrite the cursor moves to the end of
                // the filtered text.
                if (!s.toString().equals(input)) {
                    inputLayout.setText(input);
                    inputLayout.getInput().setSelection(input.length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
}
