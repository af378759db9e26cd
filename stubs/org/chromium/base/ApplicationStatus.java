/* Stand-in for the web engine (a renderer that is not here): only the members the project calls. */
package org.chromium.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.HashSet;
import java.util.Set;

/** Tracks which activities are started, from the Application's lifecycle callbacks. */
public final class ApplicationStatus {
    private static final Set<Activity> visible = new HashSet<>();
    private static boolean initialized;

    private ApplicationStatus() {
    }

    public static synchronized void initialize(Application application) {
        if (initialized) {
            return;
        }
        initialized = true;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity a, Bundle b) {
            }

            public void onActivityStarted(Activity a) {
                visible.add(a);
            }

            public void onActivityResumed(Activity a) {
            }

            public void onActivityPaused(Activity a) {
            }

            public void onActivityStopped(Activity a) {
                visible.remove(a);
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
}
