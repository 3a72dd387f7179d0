/*
 * Receives detection events and Bundle payloads through two separate calls.
 */
package app.detect.listener;

import android.os.Bundle;

import app.bio.sdk.service.ui.event.DetectEvent;

public interface BundleListener {
    void onEvent(DetectEvent event);

    void onBundle(Bundle bundle);

}
