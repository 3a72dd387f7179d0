/*
 * Builds a centered, full-width alert dialog with optional content text and up to two buttons.
 * FaceAlertDialogBuilder gathers texts, colors, listeners and cancel flags, taking its default
 * colors from resources. The FaceAlertDialog constructor reads the builder once to inflate the
 * layout, hide empty parts and wire clicks, then lays the alertDialog skin from SkinManager over
 * the builder colors. A button click passes the wrapped Dialog to its listener. Nothing here
 * dismisses the dialog on click, so a listener must do that if it is wanted.
 */
package app.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import rp.bio.app.ui.R;
import rp.bio.app.ui.skin.SkinManager;
import rp.bio.app.ui.skin.model.DialogSkin;

public final class FaceAlertDialog {
    public static final String TAG = "ABAlertDialog";

    public Dialog dialog;

    public SkinManager skinManager;

    /**
     * Mutable settings holder whose setters return the builder, so calls can be chained before
     * build.
     */
    public static final class FaceAlertDialogBuilder {
        // 上下文环境
        public Context context;

        public int     textColor;    // 普通文字颜色
        public int     positiveColor;    // positive按钮颜色
        public int     negativeColor;    // negative按钮颜色

        public String  contentText;      // 内容区域文字
        public String  positiveText;     // positive按钮文字
        public String  negativeText;     // negative按钮文字
        public boolean cancelable;       // 设置对话框是否可以取消
        public boolean canceledOnTouchOutside; // 当点击对话框之外的区域时，是否取消对话框显示

        // positive按钮监听
        public PositiveClickListener positiveListener = new PositiveClickListener() {
            public void onClick(Dialog dialog) {
            }
        };
        // negative按钮监听
        public NegativeClickListener negativeListener = new NegativeClickListener() {
            public void onClick(Dialog dialog) {
            }
        };

        /**
         * Empty button texts mean both buttons stay hidden until a setter supplies text. By
         * default the back key may cancel the dialog but a touch outside it may not.
         */
        public FaceAlertDialogBuilder(Context context) {
            this.cancelable = true;
            this.canceledOnTouchOutside = false;
            positiveText = "";
            negativeText = "";
            this.context = context;
            this.textColor = ContextCompat.getColor(context, R.color.rpsdk_color_333333);
            this.positiveColor = ContextCompat.getColor(context, R.color.rpsdk_ab_face_dialog_positive);
            this.negativeColor = ContextCompat.getColor(context, R.color.rpsdk_ab_face_dialog_negative);
        }

        private FaceAlertDialog build() {
            return new FaceAlertDialog(this);
        }

        /**
         * Restores only the two cancel flags; texts, colors and listeners are kept.
         */
        private FaceAlertDialogBuilder resetDefaults() {
            cancelable = true;
            canceledOnTouchOutside = false;
            return this;
        }

        private FaceAlertDialogBuilder setContentText(String contentText) {
            this.contentText = contentText;
            return this;
        }

        private FaceAlertDialogBuilder setPositiveButton(String text, PositiveClickListener listener) {
            // 更新按钮文字和点击事件
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }


        private FaceAlertDialogBuilder setNegativeButton(String text, NegativeClickListener listener) {
            // 更新按钮文字和点击事件
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        private FaceAlertDialogBuilder setTextColors(int textColor, int positiveColor, int negativeColor) {
            this.textColor = textColor;
            this.positiveColor = positiveColor;
            this.negativeColor = negativeColor;
            return this;
        }
    }

    /**
     * positive按钮点击监听接口
     */
    public interface PositiveClickListener {
        void onClick(Dialog dialog);
    }

    /**
     * negative按钮点击监听接口
     */
    public interface NegativeClickListener {
        void onClick(Dialog dialog);
    }

    /**
     * All values are read here except the listeners. The click handlers fetch those from the
     * builder at each click, so later changes to its listener fields still take effect.
     */
    public FaceAlertDialog(FaceAlertDialogBuilder builder) {
        skinManager = SkinManager.getInstance();
        // The no-title request below must come before setContentView, as Android rejects window
        // features requested after content is set.
        dialog = new Dialog(builder.context, R.style.RP_Dialog);
        // 加载自定义样式对话框布局
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(builder.context).inflate(R.layout.rp_face_dialog, null);
        dialog.setContentView(view);

        // Starts from the window's current attributes and overrides only width, height and
        // gravity, so the theme's other window settings are kept.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(layoutParams);

        // 识别对话框组件并赋值
        TextView abflAlertContentTextView = view.findViewById(R.id.abfl_dialog_content_text);
        TextView abflAlertPositiveTextView = view.findViewById(R.id.abfl_dialog_positive_btn);
        TextView abflAlertNegativeTextView = view.findViewById(R.id.abfl_dialog_negative_btn);

        abflAlertContentTextView.setTextColor(builder.textColor);
        abflAlertPositiveTextView.setTextColor(builder.positiveColor);
        abflAlertNegativeTextView.setTextColor(builder.negativeColor);
        // Each part is shown only for non-empty text. Null or empty text sets it GONE, and a
        // button without text also gets no click listener.
        if (!TextUtils.isEmpty(builder.contentText)) {
            abflAlertContentTextView.setVisibility(View.VISIBLE);
            abflAlertContentTextView.setText(builder.contentText);
        } else {
            abflAlertContentTextView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(builder.positiveText)) {
            abflAlertPositiveTextView.setVisibility(View.VISIBLE);
            abflAlertPositiveTextView.setText(builder.positiveText);
            abflAlertPositiveTextView.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View v) {
                    builder.positiveListener.onClick(FaceAlertDialog.this.dialog);
                }
            });
        } else {
            abflAlertPositiveTextView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(builder.negativeText)) {
            abflAlertNegativeTextView.setVisibility(View.VISIBLE);
            abflAlertNegativeTextView.setText(builder.negativeText);
            abflAlertNegativeTextView.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View v) {
                    builder.negativeListener.onClick(FaceAlertDialog.this.dialog);
                }
            });
        } else {
            abflAlertNegativeTextView.setVisibility(View.GONE);
        }
        // 融合皮肤设置
        DialogSkin alertDialogSkin = skinManager.getSkin("alertDialog", DialogSkin.class);
        if (alertDialogSkin != null) {
            SkinUtils.applyTextSkin(abflAlertPositiveTextView, alertDialogSkin.getPositiveSkin());
            SkinUtils.applyTextSkin(abflAlertNegativeTextView, alertDialogSkin.getNegativeSkin());
            SkinUtils.applyTextSkin(abflAlertContentTextView, alertDialogSkin.getContentSkin());
        }

        dialog.setCancelable(builder.cancelable);
        dialog.setCanceledOnTouchOutside(builder.canceledOnTouchOutside);
    }

    /**
     * 显示对话框
     */
    private void showDialog() {
        // Guarded so a dialog that is already showing is not shown again.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Fetches the same alertDialog skin that the constructor applies.
     */
    private DialogSkin getAlertConfig() {
        return skinManager.getSkin("alertDialog", DialogSkin.class);
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
