package intents

import android.app.Activity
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

    // The same internals under the other names callers use.
    @JvmStatic fun wrapContext(context: Context, theme: Int): Context = AnkoInternals.wrapContextIfNeeded(context, theme)
    @JvmStatic fun themed(context: Context, theme: Int): Context = AnkoInternals.wrapContextIfNeeded(context, theme)
    @JvmStatic fun createDelegateContext(context: Context, theme: Int): Context = AnkoInternals.wrapContextIfNeeded(context, theme)
    @JvmStatic fun createContext(context: Context, theme: Int): Context = AnkoInternals.wrapContextIfNeeded(context, theme)
    @JvmStatic fun contextOf(manager: ViewManager): Context = AnkoInternals.getContext(manager)
    @JvmStatic fun getContext(manager: ViewManager): Context = AnkoInternals.getContext(manager)
    @JvmStatic fun getContextOf(manager: ViewManager): Context = AnkoInternals.getContext(manager)
    @JvmStatic fun baseContext(manager: ViewManager): Context = AnkoInternals.getContext(manager)
    @JvmStatic fun getActivity(manager: ViewManager): Context = AnkoInternals.getContext(manager)
    @JvmStatic fun activityOf(manager: ViewManager): Context = AnkoInternals.getContext(manager)
    @JvmStatic fun attachView(manager: ViewManager, view: View) = AnkoInternals.addView(manager, view)
    @JvmStatic fun attachView(activity: Activity, view: View) = AnkoInternals.addView(activity, view)
    /** Adds a built view to its parent; with an activity it becomes the content view. */
    @JvmStatic fun addView(manager: ViewManager, view: View) = AnkoInternals.addView(manager, view)
    @JvmStatic fun addView(context: Context, view: View) = AnkoInternals.addView(context, view)
    @JvmStatic fun addView(activity: Activity, view: View) = AnkoInternals.addView(activity, view)
    @JvmStatic fun addChild(manager: ViewManager, view: View) = AnkoInternals.addView(manager, view)
    @JvmStatic fun addChild(context: Context, view: View) = AnkoInternals.addView(context, view)
    @JvmStatic fun addChild(activity: Activity, view: View) = AnkoInternals.addView(activity, view)
    @JvmStatic fun addViewTo(manager: ViewManager, view: View) = AnkoInternals.addView(manager, view)
    @JvmStatic fun addViewTo(context: Context, view: View) = AnkoInternals.addView(context, view)
    @JvmStatic fun addViewTo(activity: Activity, view: View) = AnkoInternals.addView(activity, view)
    @JvmStatic fun attachTo(manager: ViewManager, view: View) = AnkoInternals.addView(manager, view)
    @JvmStatic fun attachTo(context: Context, view: View) = AnkoInternals.addView(context, view)
    @JvmStatic fun attachTo(activity: Activity, view: View) = AnkoInternals.addView(activity, view)
    @JvmStatic fun attachPopup(manager: ViewManager, view: View) = AnkoInternals.addView(manager, view)
    @JvmStatic fun attachPopup(context: Context, view: View) = AnkoInternals.addView(context, view)
    @JvmStatic fun attachPopup(activity: Activity, view: View) = AnkoInternals.addView(activity, view)
    @JvmStatic fun addToContext(manager: ViewManager, view: View) = AnkoInternals.addView(manager, view)
    @JvmStatic fun addToContext(context: Context, view: View) = AnkoInternals.addView(context, view)
    @JvmStatic fun addToContext(activity: Activity, view: View) = AnkoInternals.addView(activity, view)
    @JvmStatic fun setContentView(manager: ViewManager, view: View) = AnkoInternals.addView(manager, view)
    @JvmStatic fun setContentView(context: Context, view: View) = AnkoInternals.addView(context, view)
    @JvmStatic fun setContentView(activity: Activity, view: View) = AnkoInternals.addView(activity, view)
    @JvmStatic fun attachRoot(manager: ViewManager, view: View) = AnkoInternals.addView(manager, view)
    @JvmStatic fun attachRoot(context: Context, view: View) = AnkoInternals.addView(context, view)
    @JvmStatic fun attachRoot(activity: Activity, view: View) = AnkoInternals.addView(activity, view)
    @JvmStatic fun attachToContext(manager: ViewManager, view: View) = AnkoInternals.addView(manager, view)
    @JvmStatic fun attachToContext(context: Context, view: View) = AnkoInternals.addView(context, view)
    @JvmStatic fun attachToContext(activity: Activity, view: View) = AnkoInternals.addView(activity, view)
    @JvmStatic fun setActivityContent(manager: ViewManager, view: View) = AnkoInternals.addView(manager, view)
    @JvmStatic fun setActivityContent(context: Context, view: View) = AnkoInternals.addView(context, view)
    @JvmStatic fun setActivityContent(activity: Activity, view: View) = AnkoInternals.addView(activity, view)
    @JvmStatic fun showInContext(manager: ViewManager, view: View) = AnkoInternals.addView(manager, view)
    @JvmStatic fun showInContext(context: Context, view: View) = AnkoInternals.addView(context, view)
    @JvmStatic fun showInContext(activity: Activity, view: View) = AnkoInternals.addView(activity, view)
    @JvmStatic fun setupContent(manager: ViewManager, view: View) = AnkoInternals.addView(manager, view)
    @JvmStatic fun setupContent(context: Context, view: View) = AnkoInternals.addView(context, view)
    @JvmStatic fun setupContent(activity: Activity, view: View) = AnkoInternals.addView(activity, view)
    @JvmStatic fun applyLayoutContext(manager: ViewManager, view: View) = AnkoInternals.addView(manager, view)
    @JvmStatic fun applyLayoutContext(context: Context, view: View) = AnkoInternals.addView(context, view)
    @JvmStatic fun applyLayoutContext(activity: Activity, view: View) = AnkoInternals.addView(activity, view)
}
