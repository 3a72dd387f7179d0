/*
 * Puts a joystick view, loaded at runtime from a plugin, inside a FrameLayout. The constructor
 * gets the plugin, loads the class by name through the plugin's class loader, builds it and adds
 * it so that it fills the frame. If the plugin is missing or any reflective step fails, the frame
 * stays empty and only a log line is written.
 */
package com.sytarix.gamesdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.calbetra.agileplugin.AgilePlugin;
import com.calbetra.agileplugin.AgilePluginManager;

import app.util.PluginLog;

import java.lang.reflect.Constructor;

public class WLGameJoystickView extends FrameLayout {
    public RelativeLayout mRelativeLayout;

    @Override
    public void onDetachedFromWindow() {
        // Only the constructor adds the loaded view, so once it is removed here it does not come
        // back if the frame is attached again.
        removeAllViews();
        super.onDetachedFromWindow();
    }

    public WLGameJoystickView(Context context) {
        this(context, null);
    }

    public WLGameJoystickView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WLGameJoystickView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if(null == mRelativeLayout) {
            AgilePlugin plugin = AgilePluginManager.instance().getPlugin("com.sytarix.hotfix.sdk");
            if(null != plugin){
                try{
                    Class<?> mouseClz = plugin.getClassLoader().loadClass("com.obrevo.mobile.view.ZennoRioJoystickView");
                    Constructor<?> constructor = mouseClz.getConstructor(Context.class);
                    // The view gets the plugin's Application rather than this constructor's
                    // context. If the class is not a RelativeLayout the cast throws, and the catch
                    // below handles it like any other loading failure.
                    mRelativeLayout = (RelativeLayout) constructor.newInstance(plugin.getApplication());
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                    addView(mRelativeLayout, lp);
                    PluginLog.logWarn("插件", "获取【ZennoRioJoystickView】成功");
                }catch (Exception e){
                    e.printStackTrace();
                    PluginLog.logWarn("插件", "获取【ZennoRioJoystickView】失败");
                }
            }else{
                PluginLog.logWarn("插件", "插件还未成功初始化");
            }
        }else{
            PluginLog.logWarn("插件", "ZennoRioJoystickView already added");
        }
    }
}
