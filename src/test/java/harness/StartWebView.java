package harness;

import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

/** The start's web view: remembers each web view the app loads a page into, on screen or not (newest last). */
@Implements(WebView.class)
public class StartWebView extends ShadowWebView {

    /**
     * Shared by every test in the JVM and never cleared here, so entries can outlast the test that
     * loaded them.
     */
    static final List<WebView> LOADED = new ArrayList<>();

    @RealObject private WebView real;

    @Implementation
    @Override
    protected void loadUrl(String url) {
        // The base shadow runs first so it still records the loaded URL.
        super.loadUrl(url);
        loaded();
    }

    @Implementation
    @Override
    protected void loadUrl(String url, Map<String, String> headers) {
        super.loadUrl(url, headers);
        loaded();
    }

    private void loaded() {
        // Removing first keeps each view listed once and moves a reloaded view to the end.
        LOADED.remove(real);
        LOADED.add(real);
    }
}
