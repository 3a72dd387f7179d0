/*
 * Hosts a screen model inside a plain Activity: the model class is built by reflection through a
 * constructor taking (SdkActivity, Intent), then lifecycle, input, result and configuration
 * callbacks are forwarded to it. onCreate applies the theme before super.onCreate and builds the
 * model after the window is set up. If lookup or construction throws one of the caught reflective
 * exceptions, it is printed and mBaseModel stays null; each forwarding method checks for null and
 * then keeps only the default Activity behaviour.
 */
package com.landaRen.sdk.platform;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

import com.torvinor.support.base.utils.WindowUtils;
import com.landaRen.sdk.platform.module.BaseActivity;
import com.landaRen.support.utils.LogUtils;
import com.landaRen.support.utils.StatusBarUtils;
import com.landaRen.support.utils.Tools;

import java.lang.reflect.InvocationTargetException;

/**
 * 承载界面模块的Activity，模块类名由Intent的"model"传入
 */
public class SdkActivity extends Activity {

	public BaseActivity mBaseModel;
	public static final String MODEL_NAME = "model";

	public boolean isFullScreen = false;

	/**
	 * The model's constructor must take exactly (SdkActivity, Intent); its onCreate runs straight
	 * after construction inside the same try.
	 */
	private void initModelAndView() {
		Intent intent = getIntent();
		if (intent != null) {
			String path=intent.getStringExtra(MODEL_NAME);
			try {
				Class clazz=Class.forName(path);
				Object ins = clazz.getConstructor(SdkActivity.class, Intent.class).newInstance(this,intent);
				mBaseModel= (BaseActivity) ins;
				mBaseModel.onCreate();

			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * dialog_style defaults to true, so a missing extra gives the DeviceDefault theme; only an
	 * explicit false sets isFullScreen, e.g. false gives isFullScreen true and
	 * Theme_NoTitleBar_Fullscreen.
	 */
	private void loadTheme() {
		Intent intent = getIntent();
		if (intent != null) {
			isFullScreen = !intent.getBooleanExtra("dialog_style", true);
			if (isFullScreen) {
				setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);
			} else {
				setTheme(android.R.style.Theme_DeviceDefault_NoActionBar_Fullscreen);
			}
		} else {
			setTheme(android.R.style.Theme_DeviceDefault_NoActionBar_Fullscreen);
		}
	}

	/**
	 * Short-circuit: when the model returns true the event is consumed and the Activity never
	 * handles it.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		return ((mBaseModel != null) && (mBaseModel.dispatchKeyEvent(event))) || (super
				.dispatchKeyEvent(event));
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Touch events go to the model first, as key events do.
		return ((mBaseModel != null) && (mBaseModel.dispatchTouchEvent(ev))) || (super
				.dispatchTouchEvent(ev));
	}

	/**
	 * The Activity finishes first, then the model's finish runs.
	 */
	@Override
	public void finish() {
		super.finish();
		if (mBaseModel != null) {
			mBaseModel.finish();
		}
	}

	public BaseActivity getBaseModel() {
		return mBaseModel;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtils.d("sdkactivity onActivityResult" + mBaseModel);
		super.onActivityResult(requestCode, resultCode, data);
		if (mBaseModel != null) {
			mBaseModel.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * force skips interceptBackPressed, so the model is notified and the Activity closes. Without
	 * force, a model that returns true from interceptBackPressed keeps the Activity open and is
	 * not notified.
	 */
	public void onBackPressed(boolean force, boolean fromCodeAction) {
		if (force) {
			if (mBaseModel != null)
				mBaseModel.onBackPressed(fromCodeAction);
			super.onBackPressed();
			return;
		}
		if (mBaseModel == null) {
			super.onBackPressed();
			return;
		}

		if (!mBaseModel.interceptBackPressed()) {
			mBaseModel.onBackPressed(fromCodeAction);
			super.onBackPressed();
		}

	}

	public void onCodeBackPressed() {
		onCodeBackPressed(false);
	}

	/**
	 * System back takes the non-forced path, so the model may intercept it.
	 */
	@Override
	public void onBackPressed() {
		onBackPressed(false, false);
	}

	/**
	 * Code-driven back always forces the close; hook only becomes the fromCodeAction flag passed
	 * to the model.
	 */
	public void onCodeBackPressed(boolean hook) {
		onBackPressed(true, hook);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (mBaseModel != null) {
			mBaseModel.onConfigurationChanged(newConfig);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The theme has to be set before super.onCreate to take effect.
		loadTheme();
		super.onCreate(savedInstanceState);
		// A window feature must be requested before content is set, which is why this precedes
		// initModelAndView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window window = getWindow();
		// Touches that reach the decor view hide the soft keyboard and are consumed by returning
		// true.
		window.getDecorView().setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				Tools.hideKeyboard(SdkActivity.this);
				return true;
			}
		});
		initModelAndView();
		WindowUtils.INSTANCE.onWindowCreate(window);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mBaseModel != null) {
			mBaseModel.onDestroy();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (mBaseModel != null) {
			mBaseModel.onPause();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (mBaseModel != null) {
			mBaseModel.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@Override
	public void onRestart() {
		super.onRestart();
		if (mBaseModel != null) {
			mBaseModel.onRestart();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mBaseModel != null) {
			mBaseModel.onResume();
		}
	}


	/**
	 * The system UI is hidden again on every focus change, gained or lost; the model is not
	 * notified.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		StatusBarUtils.hideSystemUI(getWindow());

	}


}
