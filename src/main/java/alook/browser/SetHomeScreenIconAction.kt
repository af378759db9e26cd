/*
 * Callback that sets the activity's custom icon. A site whose URL starts with "alook:" gets the
 * bundled asset icon, and any other site gets null. The Int argument is ignored.
 */
package alook.browser

import app.data.Site

class SetHomeScreenIconAction internal constructor(activity2: AddToHomeScreenActivity) :
    Function1<Int, Unit> {
    /**
     * invoke
     */
    override fun invoke(i: Int) {
        val site: Site = activity.site
        val customIcon: String?
        customIcon =
            if (site.url.startsWith("alook:")) {
                "file:///android_asset/icons/alook.png"
            } else {
                null
            }
        activity.setCustomIcon(customIcon)
    }

    /**
     * activity
     */
    private val activity: AddToHomeScreenActivity = activity2
}
