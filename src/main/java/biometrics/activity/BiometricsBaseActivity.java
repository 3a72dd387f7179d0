/*
 * Base activity for the detection screens, with result and state code constants. onCreate sets up
 * a full-screen, title-less, portrait window that keeps the screen on, including the cutout setup
 * below. Each time the window regains focus, the system bars are hidden again in immersive mode.
 * finish plays the shared static transitionMode animation, and ErrorReporter is refreshed on both
 * create and destroy.
 */
package biometrics.activity;

import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.alibaba.security.biometrics.transition.TransitionMode;

import app.ui.widget.CutoutHelper;
import app.ui.widget.ErrorReporter;
import app.ui.widget.NotchHelper;
import app.ui.widget.TransitionAnimator;
import biometrics.core.Res.AnimResources;
import sdk.common.util.RomUtils;

/**
 * 负责不同分辨率、刘海等全面屏适配。
 * un filled screen support.
 */
public abstract class BiometricsBaseActivity extends BaseActivity {

    public static final String TAG = "BaseActivity";

    /**
     * 检测失败。
     * detect failed.
     */
    public static final int RESULT_FAILED = 10002;

    /**
     * 检测取消。
     * detect cancelled.
     */
    public static final int RESULT_CANCELLED = 10004;

    /**
     * 检测超时。
     * detect timeout.
     */
    public static final int RESULT_TIMEOUT = 10005;

    /**
     * 传入参数错误。
     * config error.
     */
    public static final int RESULT_ERROR = 10009;

    /**
     * 相机错误。
     * camera not found.
     */
    public static final int RESULT_NO_CAMERA = 10010;

    /**
     * 权限不足,请开启相机权限。
     * camera permission denied.
     */
    public static final int RESULT_PERMISSION = 10012;

    /**
     * 已经处于采集中。
     * detecting.
     */
    public static final int RESULT_BUSY = 10013;

    /**
     * State codes 20002–20008 form their own range, apart from the 100xx result codes above.
     */
    public static final int STATE_START = 20002;

    public static final int STATE_DETECT = 20003;

    public static final int STATE_SUCCESS = 20004;

    public static final int STATE_FAIL = 20005;

    public static final int STATE_CANCEL = 20006;

    public static final int STATE_TIMEOUT = 20007;

    public static final int STATE_EXIT = 20008;

    /**
     * Transition animation mode applied when the `Activity` finishes.
     */
    public static TransitionMode transitionMode;

    /**
     * Applies {@link #transitionMode} when the activity finishes.
     */
    @Override
    public void finish() {
        // overridePendingTransition takes effect when called right after finish, so the order
        // matters. Errors are swallowed so that finishing never fails on the animation.
        super.finish();
        try {
            TransitionAnimator.applyTransition(this, transitionMode);
        } catch (Throwable e) {
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // Window features must be requested before any content is added, so this comes before
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        try {
            //针对各种不同的情况，根据不同的品牌进行适配，设置全屏显示
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                getWindow().setAttributes(lp);
            // 不同机型进行适配
            } else if (RomUtils.isSpecialRomA() && CutoutHelper.hasCutout(this)) {
                CutoutHelper.applyCutout(getWindow());
            } else if (RomUtils.isSpecialRomB() && NotchHelper.hasNotch(this)) {
                NotchHelper.applyNotch(getWindow());
            }
        } catch (Exception e) {

        }

        // Hardware volume keys adjust the music stream, which media playback uses.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // API level 26 alone is not locked to portrait and keeps the orientation from the
        // manifest.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        getWindow().setBackgroundDrawableResource(AnimResources.rpsdk_face_win_bg);

        // 保持亮屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The window is full screen and keeps the screen on for the whole detection.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // onDestroy makes the same pair of calls, so each activity's lifetime begins and ends with
        // a refresh.
        ErrorReporter.getInstance();
        ErrorReporter.refresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ErrorReporter.getInstance();
        ErrorReporter.refresh();
    }

    /**
     * Nothing is added to the options menu.
     *
     * @param menu menu
     * @return always true.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return true;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The hide flags can be cleared while focus is elsewhere, for example when the user
        // reveals the bars, so they are reapplied whenever focus returns.
        if (hasFocus) {
            hideSystemUi();
        }
    }

    private void applyCutoutMode() {
        try {
            //针对各种不同的情况，根据不同的品牌进行适配，设置全屏显示
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                getWindow().setAttributes(lp);
            // 不同机型进行适配
            } else if (RomUtils.isSpecialRomA() && CutoutHelper.hasCutout(this)) {
                CutoutHelper.applyCutout(getWindow());
            } else if (RomUtils.isSpecialRomB() && NotchHelper.hasNotch(this)) {
                NotchHelper.applyNotch(getWindow());
            }
        } catch (Exception e) {

        }
    }

    private void hideSystemUi() {

        // The LAYOUT_ flags lay content out as if the bars were gone, so the view does not resize
        // when the bars appear or hide.
        View decorView = getWindow().getDecorView();
        // Immersive full screen: hides the status bar and the navigation bar
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE);
    }

    private void showSystemUi() {
        // Layout behind the system bars while keeping them visible
        getWindow().getDecorView()
            .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

}
