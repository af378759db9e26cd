/*
 * Runs callback at the next pre-draw, then unregisters itself from the captured observer, or from
 * the view's current observer if the captured one is no longer alive.
 */
package app.ui

import android.view.View
import android.view.ViewTreeObserver

internal class PreDrawListener(
   val view: View,
   val observer: ViewTreeObserver,
   val callback: SaveScriptAction,
) : ViewTreeObserver.OnPreDrawListener {
   override fun onPreDraw(): Boolean {
      callback.execute()
      val activeObserver = if (observer.isAlive) observer else view.viewTreeObserver
      return activeObserver.removeOnPreDrawListener(this).let { true }
   }
}
