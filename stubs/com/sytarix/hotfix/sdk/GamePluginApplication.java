package com.sytarix.hotfix.sdk;

import android.app.Application;

import com.sytarix.bridge.WLCGGame;
import com.sytarix.bridge.WLCGGameHandle;

/**
 * Stand-in for the Application of the cloud-game engine plugin ("com.sytarix.hotfix.sdk"), which the real SDK
 * downloads as a plugin APK and loads at run time. The APK cannot be had; this class takes the place of the
 * installed plugin's Application: the SDK casts it to {@link WLCGGameHandle} and asks it for the {@link WLCGGame}.
 */
public class GamePluginApplication extends Application implements WLCGGameHandle {

    private WLCGGame game = new StandInWLCGGame();

    @Override
    public WLCGGame getWLCGGame() {
        return game;
    }

    @Override
    public void setWLCGGame(WLCGGame wlcgGame) {
        game = wlcgGame;
    }

    @Override
    public String getPluginName() {
        return "com.sytarix.hotfix.sdk";
    }

    @Override
    public String getPluginVersion() {
        return StandInWLCGGame.SDK_VERSION;
    }

    @Override
    public int getPluginBaseVersionCode() {
        return 1;
    }
}
