package common

import android.app.ActivityOptions
import android.os.Build

/** Options for sending a text-selection menu's pending intent. */
object ActivityOptionsHelper {
    /** Android 14 and up start the intent's activity from the background only when the sender allows it. */
    @JvmStatic
    fun prepare(options: ActivityOptions) {
        if (Build.VERSION.SDK_INT >= 34) {
            options.setPendingIntentBackgroundActivityStartMode(ActivityOptions.MODE_BACKGROUND_ACTIVITY_START_ALLOWED)
        }
    }
}
