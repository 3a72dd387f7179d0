/*
 * Extends the Unity player activity so that TorviNor sees the host lifecycle. onCreate creates the
 * bridge's framework link through init, and each other override first runs the Unity base
 * behaviour and then forwards the same arguments to the matching static ComboForUnity method.
 */
package com.landaren.torvinor;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.unity3d.player.UnityPlayerActivity;

public class TorviNorActivity extends UnityPlayerActivity {

    /**
     * This instance is used only for init, because every lifecycle forwarder on ComboForUnity is
     * static.
     */
    public ComboForUnity mComboForUnity = new ComboForUnity();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each override calls super before forwarding, so Unity handles an event before TorviNor
        // does.
        super.onActivityResult(requestCode, resultCode, data);
        ComboForUnity.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        ComboForUnity.onAttachedToWindow();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ComboForUnity.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ComboForUnity.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Init runs once per activity creation and passes this activity, so a recreated activity
        // registers the callback again with the new instance.
        mComboForUnity.init(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // TorviNor's teardown runs after the Unity activity's own onDestroy has completed.
        ComboForUnity.onDestroy();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ComboForUnity.onDetachedFromWindow();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ComboForUnity.onNewIntent(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        ComboForUnity.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ComboForUnity.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        ComboForUnity.onRestart();
    }

    @Override
    public void onResume() {
        super.onResume();
        ComboForUnity.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        ComboForUnity.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        ComboForUnity.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        ComboForUnity.onStop();
    }

}
