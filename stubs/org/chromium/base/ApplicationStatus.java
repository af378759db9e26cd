/* Stand-in for the web engine (a renderer that is not here): only the members the project calls. */
package org.chromium.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Tracks which activities are started, from the Application's lifecycle callbacks. */
public final class ApplicationStatus {
    /** Told the application's state when an activity starts or stops: 1 one is running, 3 all are stopped. */
    public interface d_2 {
        void a(int state);
    }

    private static final Set<Activity> visible = new HashSet<>();
    private static final List<d_2> stateListeners = new ArrayList<>();
    /** The application tracked: the host starts one anew for each test, in one JVM. */
    private static Application initialized;

    private ApplicationStatus() {
    }

    public static synchronized void initialize(Application application) {
        if (initialized == application) {
            return;
        }
        initialized = application;
        visible.clear();
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity a, Bundle b) {
            }

            public void onActivityStarted(Activity a) {
                visible.add(a);
                tellState();
            }

            public void onActivityResumed(Activity a) {
            }

            public void onActivityPaused(Activity a) {
            }

            public void onActivityStopped(Activity a) {
                visible.remove(a);
                tellState();
            }

            public void onActivitySaveInstanceState(Activity a, Bundle b) {
            }

            public void onActivityDestroyed(Activity a) {
                visible.remove(a);
            }
        });
    }

    public static boolean hasVisibleActivities() {
        return !visible.isEmpty();
    }

    public static void registerApplicationStateListener(d_2 listener) {
        stateListeners.add(listener);
    }

    private static void tellState() {
        int state = visible.isEmpty() ? 3 : 1;
        for (d_2 listener : new ArrayList<>(stateListeners)) {
            listener.a(state);
        }
    }
}
