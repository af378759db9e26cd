package intents

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewManager
import org.jetbrains.anko.internals.AnkoInternals

/** Anko's internals (intents, themed contexts, adding built views) under the names these callers use. */
object IntentUtils {
    @JvmStatic fun createIntent(context: Context, clazz: Class<out Any>, params: Array<out Pair<String, Any?>>): Intent =
        AnkoInternals.createIntent(context, clazz, params)
    @JvmStatic fun newIntent(context: Context, clazz: Class<out Any>, vararg params: Pair<String, Any?>): Intent =
        AnkoInternals.createIntent(context, clazz, params)
    @JvmStatic fun themedContext(context: Context, theme: Int): Context = AnkoInternals.wrapContextIfNeeded(context, theme)
    @JvmStatic fun getViewContext(manager: ViewManager): Context = AnkoInternals.getContext(manager)
    @JvmStatic fun addChildView(manager: ViewManager, view: View) = AnkoInternals.addView(manager, view)
    @JvmStatic fun attachView(context: Context, view: View) = AnkoInternals.addView(context, view)
}
