/*
 * Mutable value holder for a titled, optionally colored group of items.
 */
package app.home

data class NavigatorGroup(
    var title: String,
    var color: Int?,
    var items: List<NavigatorItem>,
    var subTitle: String?
)
