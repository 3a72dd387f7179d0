/*
 * Builds a centred card for the "Combo.Protocol" screen from configurable UI elements: a title, a
 * fixed-height scrolling block with the notice and four agreement links, then a refuse/accept row.
 * Each shown text and button calls its own element's invocation with an empty JSON object when
 * tapped, so what a tap does is decided wherever the element was registered. Missing or hidden
 * elements are left out without error. Once the views exist, the SDK's font, when a path is set,
 * is applied to the whole layout.
 */
package com.torvinor.module.ua.view;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torvinor.support.base.Text;
import com.torvinor.support.base.UIConfigCenter;
import com.torvinor.support.base.view.MainStyleButton;
import com.landaRen.support.utils.DrawableUtils;
import com.landaRen.support.utils.LogUtils;
import com.landaRen.support.utils.ScreenUtils;
import com.landaRen.support.utils.Tools;
import com.landaren.combo.font.ComboFontManager;
import com.landaren.combo.plugin.ui.ComboElement;
import com.landaren.combo.plugin.ui.IElementsManager;
import com.landaren.combo.plugin.ui.ReplaceableUIManager;

import org.json.JSONObject;

/**
 * The agreement screen of ProtocolActivity: title, notice, the four agreement links, then refuse
 * and accept. Each text and click comes from the "Combo.Protocol" elements that ProtocolManager
 * registers; an element that is missing or not visible is not shown.
 */
public class ProtocolLayout extends RelativeLayout {

    private static final String ID = "Combo.Protocol";

    public ProtocolLayout(Context context) {
        super(context);
        LinearLayout card = new LinearLayout(context);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setPadding(getPx(48), getPx(40), getPx(48), getPx(48));
        card.setBackground(DrawableUtils.getNineDrawable(context, "sdk/img/m_alert_bg_secondary_default.png"));
        // The card is 720 design units wide and centred; its height follows its content.
        LayoutParams lp = new LayoutParams(getPx(720), LayoutParams.WRAP_CONTENT);
        lp.addRule(CENTER_IN_PARENT);
        card.setLayoutParams(lp);

        // Ids here are full names (ID plus suffix), unlike the suffix-only lookups of the overseas
        // layout.
        TextView title = createText(ID + ".Title", Text.INSTANCE.getSIZE_30(), false);
        if (title != null) {
            title.setGravity(Gravity.CENTER);
            card.addView(title);
        }
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        // The order here is the order on screen; only ids ending in "HyperLink" are drawn as
        // links.
        String[] ids = {".Notice", ".UserAgreementHyperLink", ".UserPrivacyHyperLink",
                ".MinorsHyperLink", ".ThirdPrivacyHyperLink"};
        for (String id : ids) {
            TextView view = createText(ID + id, Text.INSTANCE.getSIZE_28(), id.endsWith("HyperLink"));
            if (view != null) {
                // Replaces the view's padding with a 16-unit top gap between entries.
                view.setPadding(0, getPx(16), 0, 0);
                content.addView(view);
            }
        }
        ScrollView scroll = new ScrollView(context);
        scroll.addView(content);
        // The block is 360 design units tall whatever the text length; longer content scrolls.
        scroll.setLayoutParams(new LinearLayout.LayoutParams(-1, getPx(360)));
        card.addView(scroll);
        card.addView(createButtons());
        addView(card);

        // Runs after all views are added, so they already exist when the font is applied; a
        // failure only logs its message and the default font stays.
        String fontPath = ComboFontManager.getFontEntirePath(context);
        if (!TextUtils.isEmpty(fontPath)) {
            try {
                Tools.applyFont(this, fontPath, ComboFontManager.createTypeface(context));
            } catch (Exception e) {
                LogUtils.d(e.getMessage());
            }
        }
    }

    private int getPx(int px) {
        return ScreenUtils.getDesignPx(getContext(), px);
    }

    private IElementsManager getElementsManager() {
        // Looked up again on each call; a missing event makes this throw, which element() catches.
        return ReplaceableUIManager.INSTANCE.getInterfaceEvent(ID).elementsManager();
    }

    private ComboElement element(String id) {
        try {
            ComboElement element = getElementsManager().getElement(id);
            // A null element throws at getVisible and is caught, so missing and hidden both give
            // null.
            return element.getVisible() ? element : null;
        } catch (Exception e) {
            return null;
        }
    }

    /** A text of the element, clickable (underlined when it is a link), or null when it is hidden. */
    private TextView createText(String id, int size, boolean link) {
        ComboElement element = element(id);
        if (element == null) {
            return null;
        }
        TextView view = new TextView(getContext());
        view.setText(element.getText());
        // Unit 0 is pixels, so the size is used as the pixel value getPx returns.
        view.setTextSize(0, getPx(size));
        view.setTextColor(link ? UIConfigCenter.Colors.INSTANCE.getBTN_TEXT_SECONDARY()
                : UIConfigCenter.Colors.INSTANCE.getTITLE_TEXT());
        if (link) {
            view.setPaintFlags(view.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        }
        // Every shown text is clickable, the title and notice included, not only the links.
        view.setOnClickListener(v -> element.getInvocation().invoke(new JSONObject(), null));
        return view;
    }

    private LinearLayout createButtons() {
        LinearLayout row = new LinearLayout(getContext());
        // -1 is MATCH_PARENT; the row is 80 design units tall, with 40 above it.
        LinearLayout.LayoutParams rowLP = new LinearLayout.LayoutParams(-1, getPx(80));
        rowLP.topMargin = getPx(40);
        row.setLayoutParams(rowLP);
        ComboElement refuse = element(ID + ".RefuseButton");
        if (refuse != null) {
            Button left = new Button(getContext());
            // Weight 1 splits the row evenly when both buttons show; a lone button fills it.
            LinearLayout.LayoutParams leftLP = new LinearLayout.LayoutParams(-1, -1, 1);
            leftLP.rightMargin = getPx(16);
            left.setLayoutParams(leftLP);
            left.setText(refuse.getText());
            left.setTextColor(UIConfigCenter.Colors.INSTANCE.getBTN_TEXT_SECONDARY());
            left.setTextSize(0, getPx(Text.INSTANCE.getSIZE_28()));
            left.setPadding(0, 0, 0, 0);
            left.setBackground(DrawableUtils.newSelector(
                    DrawableUtils.getNineDrawable(getContext(), "sdk/img/m_btn_secondary_default.png"),
                    DrawableUtils.getNineDrawable(getContext(), "sdk/img/m_btn_secondary_pressed.png")));
            // Refuse and accept only fire their invocations; this layout checks no state first.
            left.setOnClickListener(v -> refuse.getInvocation().invoke(new JSONObject(), null));
            row.addView(left);
        }
        ComboElement accept = element(ID + ".AcceptButton");
        if (accept != null) {
            MainStyleButton right = new MainStyleButton(getContext());
            LinearLayout.LayoutParams rightLP = new LinearLayout.LayoutParams(-1, -1, 1);
            rightLP.leftMargin = getPx(16);
            right.setLayoutParams(rightLP);
            right.setText(accept.getText());
            right.setTextSize(0, getPx(Text.INSTANCE.getSIZE_28()));
            right.setPadding(0, 0, 0, 0);
            right.setTextColor(UIConfigCenter.Colors.INSTANCE.getBTN_TEXT_PRIMARY());
            right.setOnClickListener(v -> accept.getInvocation().invoke(new JSONObject(), null));
            row.addView(right);
        }
        return row;
    }
}
