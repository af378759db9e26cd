/*
 * Callback that starts ColorSelectActivity for a result, passing the activity's colorRequestCode
 * so the returning result can be matched. The Int argument is ignored.
 */
package alook.browser

import alook.browser.bookmarkedit.ColorSelectActivity
import org.jetbrains.anko.internals.AnkoInternals

class OpenColorPickerAction internal constructor(activity2: AddToHomeScreenActivity) :
    Function1<Int, Unit> {
    /**
     * invoke
     */
    override fun invoke(i: Int) {
        activity.startActivityForResult(
            AnkoInternals.createIntent(
                activity,
                ColorSelectActivity::class.java,
                emptyArray()
            ), activity.colorRequestCode
        )
    }

    /**
     * activity
     */
    private val activity: AddToHomeScreenActivity = activity2
}
