/*
 * A callback for a chosen URL; the argument may be null.
 */
package app.home

interface UrlListener {
    fun onUrlChosen(url: String?)
}
