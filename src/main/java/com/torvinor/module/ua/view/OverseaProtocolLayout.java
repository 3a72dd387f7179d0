/*
 * Builds a centred card of agreement rows from the configurable UI elements under
 * "Combo.OverseaProtocol", leaving out any element that is missing or not visible. Each tick of a
 * box is written back to its element and reported through the element's invocation with a
 * "checked" flag; links and buttons report false. The agree-all box, when shown, drives the other
 * boxes by clicking them, so each change goes through that box's own listener. Accept reports only
 * when the user-agreement and privacy boxes are each ticked or hidden; otherwise the
 * "Common.Toast" screen is shown.
 */
package com.torvinor.module.ua.view;

import android.content.Context;
import android.graphics.Paint;
import android.view.Gravity;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvinor.support.base.Text;
import com.torvinor.support.base.UIConfigCenter;
import com.torvinor.support.base.view.MainStyleButton;
import com.landaRen.support.utils.DrawableUtils;
import com.landaRen.support.utils.ScreenUtils;
import com.landaren.combo.plugin.ui.ComboElement;
import com.landaren.combo.plugin.ui.ReplaceableUIManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The overseas agreement screen of OverseaProtocolActivity, built from the "Combo.OverseaProtocol"
 * elements that OverseaProtocolManager registers: title, notice, an agree-all box, one row per
 * agreement (box, tip, link, required/optional tip), then cancel and accept. Accept goes on only
 * when the user agreement and privacy boxes are ticked; otherwise the "Common.Toast" tip shows.
 */
public class OverseaProtocolLayout extends RelativeLayout {

    private static final String ID = "Combo.OverseaProtocol";
    /**
     * Checkbox of each shown row, in the order added. The agree-all box is taken out once the rows
     * are built, so the list ends up holding the boxes that agree-all drives.
     */
    private final List<CheckBox> boxes = new ArrayList<>();
    /**
     * Null when that row is hidden; a hidden box does not hold back accept.
     */
    private CheckBox userAgreementBox;
    private CheckBox userPrivacyBox;

    public OverseaProtocolLayout(Context context) {
        super(context);
        LinearLayout card = new LinearLayout(context);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setPadding(getPx(48), getPx(40), getPx(48), getPx(48));
        card.setBackground(DrawableUtils.getNineDrawable(context, "sdk/img/m_alert_bg_secondary_default.png"));
        // The card is 760 design units wide and centred; its height follows its content.
        LayoutParams lp = new LayoutParams(getPx(760), LayoutParams.WRAP_CONTENT);
        lp.addRule(CENTER_IN_PARENT);
        card.setLayoutParams(lp);

        TextView title = text(element(".Title"), false);
        if (title != null) {
            title.setGravity(Gravity.CENTER);
            card.addView(title);
        }
        TextView notice = text(element(".Notice"), false);
        if (notice != null) {
            card.addView(notice);
        }
        // The agree-all row has no link or optional tip, so it gets null for both.
        CheckBox all = row(card, ".AgreeAllCheckBox", ".AgreeAllTip", null, null);
        userAgreementBox = row(card, ".AgreeUserAgreementCheckBox", ".AgreeUserAgreementTip",
                ".UserAgreementHyperLink", ".UserAgreementOptionalTip");
        userPrivacyBox = row(card, ".AgreeUserPrivacyCheckBox", ".AgreeUserPrivacyTip",
                ".UserPrivacyHyperLink", ".UserPrivacyOptionalTip");
        row(card, ".AgreeMarketingCheckBox", ".AgreeMarketingTip", ".MarketingHyperLink", ".MarketingOptionalTip");
        if (all != null) {
            // Taken out so that the loop below never clicks the agree-all box itself.
            boxes.remove(all);
            // Replaces the listener that row() gave this box. The box's state has already flipped
            // when this runs, and each other box that differs is clicked. For example, ticking
            // agree-all while privacy is unticked clicks privacy, which sets its element and
            // invokes it with checked true.
            all.setOnClickListener(v -> {
                for (CheckBox box : boxes) {
                    if (box.isChecked() != all.isChecked()) {
                        box.performClick();
                    }
                }
            });
        }
        card.addView(buttons());
        addView(card);
    }

    private int getPx(int px) {
        return ScreenUtils.getDesignPx(getContext(), px);
    }

    private ComboElement element(String suffix) {
        try {
            // A missing event or element makes this throw, including getVisible on a null element;
            // the catch turns that into null, the same result as a hidden element.
            ComboElement element = ReplaceableUIManager.INSTANCE.getInterfaceEvent(ID).elementsManager()
                    .getElement(ID + suffix);
            return element.getVisible() ? element : null;
        } catch (Exception e) {
            return null;
        }
    }

    private void invoke(ComboElement element, boolean checked) {
        // put with a non-null key and a boolean does not throw, so params always carries checked.
        JSONObject params = new JSONObject();
        try {
            params.put("checked", checked);
        } catch (JSONException ignored) {
        }
        element.getInvocation().invoke(params, null);
    }

    private TextView text(ComboElement element, boolean link) {
        if (element == null) {
            return null;
        }
        TextView view = new TextView(getContext());
        view.setText(element.getText());
        // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the size is used as the pixel value getPx
        // returns.
        view.setTextSize(0, getPx(Text.INSTANCE.getSIZE_26()));
        view.setTextColor(link ? UIConfigCenter.Colors.INSTANCE.getBTN_TEXT_SECONDARY()
                : UIConfigCenter.Colors.INSTANCE.getTITLE_TEXT());
        if (link) {
            view.setPaintFlags(view.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            // A tapped link reports checked false; plain tips get no click listener.
            view.setOnClickListener(v -> invoke(element, false));
        }
        view.setPadding(getPx(8), getPx(12), 0, 0);
        return view;
    }

    /** One agreement row; null (and nothing added) when its box is hidden. */
    private CheckBox row(LinearLayout parent, String box, String tip, String link, String optional) {
        ComboElement boxElement = element(box);
        if (boxElement == null) {
            return null;
        }
        LinearLayout row = new LinearLayout(getContext());
        row.setGravity(Gravity.CENTER_VERTICAL);
        CheckBox checkBox = new CheckBox(getContext());
        checkBox.setChecked(boxElement.isChecked());
        checkBox.setOnClickListener(v -> {
            boxElement.setChecked(checkBox.isChecked());
            invoke(boxElement, checkBox.isChecked());
        });
        row.addView(checkBox);
        for (String suffix : new String[]{tip, link, optional}) {
            // A part counts as a link only when its suffix ends with "HyperLink"; null suffixes
            // are skipped.
            TextView view = suffix == null ? null : text(element(suffix), suffix.endsWith("HyperLink"));
            if (view != null) {
                row.addView(view);
            }
        }
        parent.addView(row);
        // Added only after the row is built, so hidden rows never reach boxes.
        boxes.add(checkBox);
        return checkBox;
    }

    private LinearLayout buttons() {
        LinearLayout row = new LinearLayout(getContext());
        // -1 is MATCH_PARENT; the row is 80 design units tall, with 40 above it.
        LinearLayout.LayoutParams rowLP = new LinearLayout.LayoutParams(-1, getPx(80));
        rowLP.topMargin = getPx(40);
        row.setLayoutParams(rowLP);
        ComboElement refuse = element(".RefuseButton");
        if (refuse != null) {
            Button left = new Button(getContext());
            // Weight 1 on each button splits the row evenly when both show; a lone button takes
            // the whole row.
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
            left.setOnClickListener(v -> invoke(refuse, false));
            row.addView(left);
        }
        ComboElement accept = element(".AcceptButton");
        if (accept != null) {
            MainStyleButton right = new MainStyleButton(getContext());
            LinearLayout.LayoutParams rightLP = new LinearLayout.LayoutParams(-1, -1, 1);
            rightLP.leftMargin = getPx(16);
            right.setLayoutParams(rightLP);
            right.setText(accept.getText());
            right.setTextSize(0, getPx(Text.INSTANCE.getSIZE_28()));
            right.setPadding(0, 0, 0, 0);
            right.setTextColor(UIConfigCenter.Colors.INSTANCE.getBTN_TEXT_PRIMARY());
            right.setOnClickListener(v -> {
                // Marketing is not required. With the agreement box ticked and privacy hidden,
                // agreed is true; with privacy shown but unticked, it is false and the toast
                // shows.
                boolean agreed = (userAgreementBox == null || userAgreementBox.isChecked())
                        && (userPrivacyBox == null || userPrivacyBox.isChecked());
                if (agreed) {
                    invoke(accept, false);
                } else {
                    ReplaceableUIManager.INSTANCE.showUserInterface("Common.Toast");
                }
            });
            row.addView(right);
        }
        return row;
    }
}
