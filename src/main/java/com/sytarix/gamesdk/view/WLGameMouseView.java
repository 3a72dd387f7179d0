/*
 * Puts a mouse view, loaded at runtime from a plugin, inside a FrameLayout. The constructor finds
 * the plugin, loads the class through the plugin's class loader, builds it with the plugin's
 * Application and adds it at full size. A missing plugin or any reflective failure leaves the
 * frame empty and only logs.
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

public class WLGameMouseView extends FrameLayout {
    public RelativeLayout mRelativeLayout;

    @Override
    public void onDetachedFromWindow() {
        // The loaded view is added only in the constructor, so after this removal it is gone for
        // the rest of this frame's life.
        removeAllViews();
        super.onDetachedFromWindow();
    }

    public WLGameMouseView(Context context) {
        this(context, null);
    }

    public WLGameMouseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WLGameMouseView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if(null == mRelativeLayout){
            AgilePlugin plugin = AgilePluginManager.instance().getPlugin("com.sytarix.hotfix.sdk");
            if(null != plugin){
                try{
                    Class<?> mouseClz = plugin.getClassLoader().loadClass("com.obrevo.mobile.view.ObrevoMouseView");
                    Constructor<?> constructor = mouseClz.getConstructor(Context.class);
                    // A class that does not extend RelativeLayout fails this cast, and the
                    // exception is caught below like a failed load.
                    mRelativeLayout = (RelativeLayout) constructor.newInstance(plugin.getApplication());
                    LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                    addView(mRelativeLayout, lp);
                    PluginLog.logWarn("插件", "获取【ObrevoMouseView】成功");
                }catch (Exception e){
                    e.printStackTrace();
                    PluginLog.logWarn("插件", "获取【ObrevoMouseView】失败");
                }
            }else{
                PluginLog.logWarn("插件", "插件还未成功初始化");
            }
        }else{
            PluginLog.logWarn("插件", "ObrevoMouseView already added");
        }
    }
}
