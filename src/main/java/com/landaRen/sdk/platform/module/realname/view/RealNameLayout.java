/*
 * Shows a real-name verification form inside the SimpleLayout frame: getContentView builds a
 * notice line, an account field, a masked ID-number field and a finish button, then applies
 * optional colors from the game resource config. Input leaves only through ActionListener. The
 * finish button and the number field's editor action both call onVerify with the two entered
 * strings. The title bar's back and close buttons call onBack and onClose. Every callback checks
 * mListener first, so events before setActionListener are dropped.
 */
package com.landaRen.sdk.platform.module.realname.view;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvinor.support.base.Text;
import com.landaRen.sdk.platform.common.utils.MDKTools;
import com.landaRen.sdk.platform.common.view.InputLayout;
import com.landaRen.sdk.platform.common.view.MainStyleButton;
import com.landaRen.sdk.platform.common.view.SimpleLayout;
import com.landaRen.sdk.platform.config.MDKConfig;
import com.landaRen.sdk.platform.constants.Icon;
import com.landaRen.support.utils.ScreenUtils;
import com.landaRen.support.utils.StringUtils;

import java.util.Map;

public class RealNameLayout extends SimpleLayout implements View.OnClickListener {
    /**
     * View id given to the finish button so onClick can tell it apart from the title bar close
     * button, which arrives with id 10.
     */
    public static final int ID_FINISH = 1;
    public InputLayout mIlAccount;
    public InputLayout mIlNumber;

    public ActionListener mListener;
    public String uid;
    public String token;

    /**
     * Builds the frame with the real-name title, title color 0xFF333332 and a question-mark icon;
     * the form itself is created in getContentView.
     */
    public RealNameLayout(Context context) {
        super(context, MDKTools.getString("title_realname"), 0,
                true, 0xFF333332, Icon.getIconPath("sdk/image/mdk/normal/question.png"),
                28, 28, true);


    }


    /**
     * Reads per-class overrides keyed by this class's full name; a missing map or an empty value
     * leaves the InputLayout's own colors in place. Each present value is parsed by str2Hex and
     * cast to int as a color.
     */
    private void setInputGameRes(final InputLayout layout) {
        String className = RealNameLayout.class.getName();
        Map<String, String> map2 = (Map) MDKConfig.getInstance().getGameResource().get(className);
        if (map2 != null) {
            String value = map2.get("inputHintColor");
            if (!TextUtils.isEmpty(value)) {
                layout.setHintColor((int) StringUtils.str2Hex(value));
            }
            value = map2.get("inputTextColor");
            if (!TextUtils.isEmpty(value)) {
                layout.setTextColor((int) StringUtils.str2Hex(value));
            }
        }
    }

    @Override
    public View getContentView() {
        LinearLayout v = new LinearLayout(getContext());
        v.setOrientation(LinearLayout.VERTICAL);
        // -1 is MATCH_PARENT for both sides; margins of 40 design units go on the left, right and
        // bottom only.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -1);
        lp.rightMargin = getPx(40);
        lp.leftMargin = getPx(40);
        lp.bottomMargin = getPx(40);
        v.setLayoutParams(lp);

        // 通知
        TextView tvRealName = new TextView(getContext());
        final LinearLayout.LayoutParams tvRealNameParams = new LinearLayout.LayoutParams(-1, -2);
        tvRealName.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(Text.INSTANCE.getSIZE_22()));
        tvRealName.setText(MDKTools.getString("realname_notice"));
        tvRealName.setTextColor(0xFF666666);
        tvRealName.setLayoutParams(tvRealNameParams);
        v.addView(tvRealName);

        // The noticeColor entry from the shared "all" map overrides the 0xFF666666 set above, so
        // it must be applied after that default; this map is dereferenced without a null check.
        Map<String, String> map = MDKConfig.getInstance().getCurrentGameResource("all");

        if (map.containsKey("noticeColor")) {
            tvRealName.setTextColor((int) StringUtils.str2Hex(map.get("noticeColor")));
        }

        // 账号
        mIlAccount = new InputLayout(getContext(), 3,
                MDKTools.getString("realname_account"),
                MDKTools.getString("realname_account_notice").replace("\\u3000",
                        "   "));
        // In the hint, the six-character text backslash-u3000 (not the ideographic space itself)
        // is replaced with three spaces. The cast relies on InputLayout having given itself
        // LinearLayout params; the account is capped at 30 characters.
        LinearLayout.LayoutParams ilAccountParams = (LinearLayout.LayoutParams) mIlAccount
                .getLayoutParams();
        ilAccountParams.topMargin = getPx(20);
        mIlAccount.setMaxLength(30);
        v.addView(mIlAccount);
        setInputGameRes(mIlAccount);

        // 身份证
        mIlNumber = new InputLayout(getContext(), 3,
                MDKTools.getString("realname_number"),
                MDKTools.getString("realname_number_notice"));
        LinearLayout.LayoutParams ilNumberParams = (LinearLayout.LayoutParams) mIlNumber
                .getLayoutParams();
        ilNumberParams.topMargin = getPx(20);
        // The password variation masks the ID number while typing; the 18-character cap matches
        // the longer of the two lengths accepted below.
        mIlNumber.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        mIlNumber.setMaxLength(18);
        // 输入完成的处理
        mIlNumber.setFinishInputListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Submits on any editor action, but only when exactly 18 or 15 characters are
                // entered; with 17 nothing happens. Returning false lets the editor still run its
                // default handling. The finish button, by contrast, submits at any length.
                if (mListener != null && (mIlNumber.getText().length()
                        == 18 || mIlNumber.getText().length() == 15)) {
                    mListener.onVerify(mIlAccount.getText(), mIlNumber.getText());
                }
                return false;
            }
        });
        v.addView(mIlNumber);
        setInputGameRes(mIlNumber);


        // 完成
        Button btnFinish = new MainStyleButton(getContext());
        // Height 78 and top margin 40 are in design units, scaled by ScreenUtils.
        final LinearLayout.LayoutParams btnFinishParams = new LinearLayout.LayoutParams(-1,
                ScreenUtils.getDesignPx(getContext(), 78.0F));
        btnFinishParams.topMargin = ScreenUtils.getDesignPx(getContext(), 40.0F);
        btnFinish.setLayoutParams(btnFinishParams);
        btnFinish.setText(MDKTools.getString("realname_button_finish"));
        v.addView(btnFinish);
        btnFinish.setId(ID_FINISH);
        btnFinish.setOnClickListener(this);


        // The close button shares this onClick and is handled by the case 10 branch, which relies
        // on that view carrying id 10.
        this.setCloseOnClickListener(this);

        this.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mListener) {
                    mListener.onBack();
                }
            }
        });
        return v;
    }

    @Override
    public void onClick(View v) {
        // Ids other than ID_FINISH and 10 are ignored.
        switch (v.getId()) {

            case ID_FINISH:

                if (mListener != null) {
                    mListener.onVerify(mIlAccount.getText(), mIlNumber.getText());
                }

                break;

            // 标题栏关闭按钮
            case 10:
                if (null != mListener) {
                    mListener.onClose();
                }
                break;
        }
    }


    /** The account the entered name and number are for. */
    public void setUserInfo(String uid, String token) {
        // Stored only; this class itself never reads uid or token.
        this.uid = uid;
        this.token = token;
    }

    public void setActionListener(ActionListener listener) {
        this.mListener = listener;
    }

    /**
     * Callbacks the host implements to react to navigation and to the submitted account and
     * number.
     */
    public interface ActionListener {
        void onBack();

        void onClose();

        void onVerify(String account, String number);
    }

}
