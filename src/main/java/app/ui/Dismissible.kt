/*
 * Lets a caller close something without knowing its concrete type.
 */
package app.ui

interface Dismissible {
    fun dismiss()
}
