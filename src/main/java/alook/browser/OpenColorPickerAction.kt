package alook.browser

import alook.browser.bookmarkedit.ColorSelectActivity

class OpenColorPickerAction internal constructor(activity2: AddToHomeScreenActivity) :
    Function1<Int, Unit> {
    /**
     * invoke
     */
    override fun invoke(i: Int) {
        // The picker's result comes back under colorRequestCode; the Int argument is ignored.
        activity.startActivityForResult(
            ie.a_2.d(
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
