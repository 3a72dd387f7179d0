package app.plugin.core;

import android.view.View;

/** Makes the view a proxy activity shows while its plugin is still being installed. */
public interface LoadingViewProvider {
    View createView();
}
