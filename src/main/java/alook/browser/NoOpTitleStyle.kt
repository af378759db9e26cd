/*
 * A title style hook that leaves the given title text unchanged.
 */
package alook.browser

object NoOpTitleStyle {
    fun apply(titleText: android.widget.TextView) = Unit
}
