/*
 * Builds, in code, a bottom sheet for choosing how to supply a file: a white card holding a title,
 * a camera row, a divider and a photos row, with a separate cancel button under it. init makes
 * this view fill its parent with a transparent background and stacks the card and the button in a
 * column pinned to the bottom centre. Each of the three taps first calls the matching listener
 * method, if a listener is set, and then hides this whole view with GONE. Sizes come from getPx,
 * which scales 750-unit design values to the shorter side of the real screen.
 */
package com.torvinor.support.basewebview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class FileChooserView extends RelativeLayout {

    /**
     * Read at tap time. When it is null, a tap only hides the view.
     */
    public FileChooserClickListener listener;

    public FileChooserView(Context context) {
        super(context);

        init();
    }

    public void setFileChooserClickListener(FileChooserClickListener listener) {
        this.listener = listener;
    }

    /**
     * The cancel button is a white rounded rectangle, 720 by 88 units, placed 20 below the card.
     * Its text is looked up through this package's Tools.getString.
     */
    private Button createBottomLayout(Context context) {

        GradientDrawable gd = new GradientDrawable();
        gd.setShape(GradientDrawable.RECTANGLE);
        gd.setCornerRadius(getPx(14));
        gd.setColor(Color.WHITE);
        Button bottomLayout = new Button(context);
        bottomLayout.setBackground(gd);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(getPx(720), getPx(88));
        layoutParams.topMargin = getPx(20);
        bottomLayout.setLayoutParams(layoutParams);

        bottomLayout.setText(Tools.getString(S.CHOOSE_FILE_UPLOAD_CANCEL));
        bottomLayout.setTextSize(TypedValue.COMPLEX_UNIT_PX,getPx(32));
        bottomLayout.setTextColor(0xFF00C3FF);

        // 添加下方按钮监听
        bottomLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                    if(listener != null){
                        listener.onCancelClick();
                    }
                    // The view is hidden after the callback, so the listener runs while the sheet
                    // is still visible.
                    setVisibility(View.GONE);
            }
        });

        return bottomLayout;
    }

    /**
     * The row is 124 units tall with a 10-unit top margin. It holds a 54-unit icon and a label to
     * its right, both vertically centred.
     */
    private RelativeLayout createChooseCameraLayout(Context context){


        RelativeLayout chooseCamera = new RelativeLayout(context);

        LinearLayout.LayoutParams chooseCameraParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getPx(124));
        chooseCameraParams.topMargin = getPx(10);

        ImageView cameraChooser = new ImageView(context);
        cameraChooser.setImageResource(R.drawable.camera_chooser);
        RelativeLayout.LayoutParams chooserParams = new RelativeLayout.LayoutParams(getPx(54), getPx(54));
        chooserParams.addRule(RelativeLayout.CENTER_VERTICAL);
        cameraChooser.setLayoutParams(chooserParams);
        // Id 100 only needs to be unique within this row, because RIGHT_OF is resolved among
        // siblings of the same RelativeLayout.
        cameraChooser.setId(100);
        cameraChooser.setScaleType(ImageView.ScaleType.FIT_XY);

        TextView cameraTxt = new TextView(context);
        cameraTxt.setText(Tools.getString(S.CHOOSE_FILE_UPLOAD_CAMERA));
        cameraTxt.setTextColor(0xFF333333);
        cameraTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(28));
        RelativeLayout.LayoutParams txtParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The label is placed by the icon's id, so the icon must carry id 100 before layout.
        txtParams.addRule(RelativeLayout.RIGHT_OF, 100);
        txtParams.addRule(RelativeLayout.CENTER_VERTICAL);
        txtParams.leftMargin = getPx(28);
        cameraTxt.setLayoutParams(txtParams);
        chooseCamera.setLayoutParams(chooseCameraParams);
        chooseCamera.addView(cameraChooser);
        chooseCamera.addView(cameraTxt);

        return chooseCamera;
    }

    /**
     * Same structure as the camera row, but 128 units tall with no top margin, and the icon
     * carries id 101.
     */
    private RelativeLayout createChoosePhotosLayout(Context context){


        RelativeLayout choosePhotos = new RelativeLayout(context);

        LinearLayout.LayoutParams choosePhotosParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getPx(128));


        ImageView photosChooser = new ImageView(context);
        photosChooser.setImageResource(R.drawable.photos_chooser);
        RelativeLayout.LayoutParams photosChooserParams = new RelativeLayout.LayoutParams(getPx(54), getPx(54));
        photosChooserParams.addRule(RelativeLayout.CENTER_VERTICAL);
        photosChooser.setLayoutParams(photosChooserParams);
        photosChooser.setScaleType(ImageView.ScaleType.FIT_XY);
        photosChooser.setId(101);

        TextView photosTxt = new TextView(context);
        photosTxt.setText(Tools.getString(S.CHOOSE_FILE_UPLOAD_PHOTOS));
        photosTxt.setTextColor(0xFF333333);
        photosTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(28));
        RelativeLayout.LayoutParams txtParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        txtParams.addRule(RelativeLayout.RIGHT_OF, 101);
        photosTxt.setLayoutParams(txtParams);
        // These rules are added to the params object already attached to the label, so they still
        // apply when layout runs.
        txtParams.addRule(RelativeLayout.CENTER_VERTICAL);
        txtParams.leftMargin = getPx(28);
        choosePhotos.setLayoutParams(choosePhotosParams);
        choosePhotos.addView(photosChooser);
        choosePhotos.addView(photosTxt);

        return  choosePhotos;
    }

    /**
     * The separator is 1 design unit tall. On a screen whose shorter side is below 750 px, for
     * example 720, getPx(1) gives 0.96, which truncates to 0.
     */
    private View createDivider(Context context){
        View divider = new View(context);
        divider.setBackgroundColor(0xFFF5F5F5);
        LinearLayout.LayoutParams  dividerParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, getPx(1));
        divider.setLayoutParams(dividerParams);

        return divider;
    }

    private TextView createTitle(Context context){
        TextView fileTitleTxt = new TextView(context);
        fileTitleTxt.setText(Tools.getString(S.CHOOSE_FILE_UPLOAD_WAY));
        fileTitleTxt.setTextColor(0xFF666666);
        fileTitleTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(28));
        RelativeLayout.LayoutParams txtTitleParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        fileTitleTxt.setLayoutParams(txtTitleParams);
        return fileTitleTxt;
    }

    /**
     * The card has a fixed 720 by 334 size, and its children stack vertically inside it.
     */
    private LinearLayout createTopLayout(Context context) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setCornerRadius(getPx(14));
        gradientDrawable.setColor(Color.WHITE);

        //创建选择器主界面
        LinearLayout topLayout = new LinearLayout(context);
        LinearLayout.LayoutParams topParams = new LinearLayout.LayoutParams(getPx(720), getPx(334));
        topLayout.setLayoutParams(topParams);
        topLayout.setBackground(gradientDrawable);
        topLayout.setOrientation(LinearLayout.VERTICAL);
        // Left and top padding only. With a right padding of 0, the rows and the divider run to
        // the card's right edge.
        topLayout.setPadding(getPx(39), getPx(43), 0, 0);
        // 添加标题
        topLayout.addView(createTitle(context));

        // 创建拍摄
        RelativeLayout chooseCamera = createChooseCameraLayout(context);
        // Tap listeners are attached to the whole row layouts below, so a tap anywhere in a row
        // counts.
        topLayout.addView(chooseCamera);
        // 创建分隔线
        topLayout.addView(createDivider(context));
        // 创建选择相册

        RelativeLayout choosePhotos = createChoosePhotosLayout(context);
        topLayout.addView(choosePhotos);

        // 添加上方拍摄点击监听
        chooseCamera.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onCameraClick();
                }
                setVisibility(GONE);
            }
        });

        // 添加上方图片点击监听
        choosePhotos.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onPhotosClick();
                }
                setVisibility(GONE);
            }
        });

        return topLayout;

    }

    /**
     * Converts a value on a 750-unit design scale to pixels, using the shorter real screen side so
     * the result does not change with orientation.
     */
    private int getPx(int designPx) {
        WindowManager manager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();

        // Real metrics include the system bar areas, unlike getMetrics.
        display.getRealMetrics(displayMetrics);

        // On a 1080 by 1920 screen, getPx(720) = 720/750 × 1080 = 1036.8, which the int cast
        // truncates to 1036.
        int pys =  (int) ((designPx / 750F) * Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels));

        return pys;
    }


    private void init() {

        Context context = getContext();

        // 0xffffff has an alpha of zero, so this full-screen layer is fully transparent.
        setBackgroundColor(0xffffff);

        // MATCH_PARENT lets ALIGN_PARENT_BOTTOM on the column place it against the parent's full
        // height.
        LayoutParams currentLayoutParams = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        setLayoutParams(currentLayoutParams);
        // 创建文件选择主视图
        LinearLayout fileChooserRoot = new LinearLayout(context);
        // The column is as wide as the card and the cancel button, and sits 20 units above the
        // bottom edge.
        LayoutParams rootLayoutParams = new LayoutParams(getPx(720), ViewGroup.LayoutParams.WRAP_CONTENT);
        rootLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rootLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rootLayoutParams.bottomMargin = getPx(20);
        fileChooserRoot.setLayoutParams(rootLayoutParams);
        fileChooserRoot.setOrientation(android.widget.LinearLayout.VERTICAL);

        LinearLayout topLayout = createTopLayout(context);
        fileChooserRoot.addView(topLayout);

        // 创建下方取消按钮
        Button bottomLayout = createBottomLayout(context);
        fileChooserRoot.addView(bottomLayout);

        addView(fileChooserRoot);
    }


    public interface FileChooserClickListener{
        void onCameraClick();

        void onCancelClick();

        void onPhotosClick();
    }
}
