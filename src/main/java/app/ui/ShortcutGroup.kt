/*
 * A titled, mutable list of shortcut items, compared by value.
 */
package app.ui

internal data class ShortcutGroup(
    var title: String,
    var items: List<ShortcutItem>)
