/*
 * A shortcut entry with a title and an optional subtitle, compared by value.
 */
package app.ui

internal data class ShortcutItem(
    var title: String,
    var subTitle: String?)
