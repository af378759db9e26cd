/* Stand-in for the web engine's activity delegate (engine code under a renamed package). */
package window;

import android.app.Activity;

import java.lang.ref.WeakReference;

public final class ActivityDelegateImpl {
    public final WeakReference<Activity> activity;

    public ActivityDelegateImpl(Activity activity) {
        this.activity = new WeakReference<>(activity);
    }
}
