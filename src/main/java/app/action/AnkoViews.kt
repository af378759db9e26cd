package app.action

import android.content.Context
import android.content.DialogInterface
import android.view.ViewGroup
import org.jetbrains.anko.AnkoContext

/** Anko's alert builder under the name these callers use. */
typealias AlertBuilder = org.jetbrains.anko.AlertBuilder<DialogInterface>

/** Anko's context for building a view group's item views, under the names these callers use. */
object ContextFactory {
    @JvmStatic fun create(context: Context, owner: ViewGroup): AnkoContext<ViewGroup> = AnkoContext.create(context, owner)

    object Creator {
        @JvmStatic fun create(context: Context, owner: ViewGroup): AnkoContext<ViewGroup> = AnkoContext.create(context, owner)
        @JvmStatic fun createLayoutContext(context: Context, owner: ViewGroup): AnkoContext<ViewGroup> = AnkoContext.create(context, owner)
    }
}
