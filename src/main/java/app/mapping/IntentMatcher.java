/*
 * Answers whether any of a plugin component's intent filters accepts an intent; PluginPackage uses
 * it to resolve implicit activity and service intents. A null filter list never matches.
 */
package app.mapping;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.List;

/** Matches an intent against a plugin component's intent filters. */
public final class IntentMatcher {

    public static boolean matchesAny(Context context, Intent intent, List<IntentFilter> filters) {
        if (filters == null) {
            return false;
        }
        for (IntentFilter filter : filters) {
            // IntentFilter.match returns a negative code on a mismatch and a non-negative category
            // on a match; resolve is true and the tag is only for logging.
            if (filter.match(context.getContentResolver(), intent, true, "APlugin") >= 0) {
                return true;
            }
        }
        return false;
    }
}
