/* Stand-in for the web engine's activity window (engine code under a renamed package). */
package window;

import android.content.Context;

import display.DisplayLookup;

import org.chromium.ui.base.WindowAndroid;
import org.chromium.ui.base.a_2;

public class ActivityWindowAndroid extends WindowAndroid {
    public final a_2 activityDelegate;

    public ActivityWindowAndroid(Context context, a_2 activityDelegate) {
        super(context, DisplayLookup.forContext(context));
        this.activityDelegate = activityDelegate;
    }
}
