/*
 * Sets the activity's custom icon to a bundled asset picked by the constructor's index, not by the
 * invoked number.
 */
package alook.browser

internal class IconChooserAction(
    private val activity: AddToHomeScreenActivity,
    private val index: Int
) : Function1<Number, Unit> {
    override fun invoke(it: Number) {
        it.toInt()
        val names = arrayOf("alook", "alook_green", "alook_blue", "alook_yellow", "alook_black", "alook_red", "alook_gray")
        // index must be 0 to 6. For example, 2 picks alook_blue.png in the icons asset folder.
        activity.setCustomIcon("file:///android_asset/icons/${names[index]}.png")
    }
}
