/*
 * Mutable value holder for one link with optional title, color, subtitle.
 */
package app.home

data class NavigatorItem(
    var url: String,
    var title: String?,
    var color: Int?,
    var subTitle: String?
)
