package util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

public final class AppHolder {
    private AppHolder() {
    }

    /** The activity a context belongs to, unwrapping context wrappers; null when there is none. */
    public static Activity activityFor(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
