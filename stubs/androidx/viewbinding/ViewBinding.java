package androidx.viewbinding;

import android.view.View;

/**
 * Stand-in for androidx.viewbinding.ViewBinding (the databinding "viewbinding" artifact is not
 * served on Maven Central): the interface that generated layout bindings implement.
 */
public interface ViewBinding {
    View getRoot();
}
