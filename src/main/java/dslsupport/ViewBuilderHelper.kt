package dslsupport

import android.content.Context
import android.view.View
import android.view.ViewManager
import org.jetbrains.anko.internals.AnkoInternals

/** Anko's layout helpers (AnkoInternals) under the names the selected-text dialog calls. */
object ViewBuilderHelper {
    fun wrapContext(ctx: Context, theme: Int): Context = AnkoInternals.wrapContextIfNeeded(ctx, theme)
    fun contextOf(manager: ViewManager): Context = AnkoInternals.getContext(manager)
    fun <T : View> addView(manager: ViewManager, view: T) = AnkoInternals.addView(manager, view)
}
