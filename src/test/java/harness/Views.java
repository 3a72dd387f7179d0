package harness;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** Looks views up on a screen the way a test reads it. */
public final class Views {
    private Views() {
    }

    /** The first view under {@code view} that shows {@code text}, or null. */
    public static View find(View view, String text) {
        // contentEquals compares characters, so styled or spanned text still matches a plain
        // string.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
