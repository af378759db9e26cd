// Stand-in for Anko's AnkoContext, AnkoContextImpl and AnkoException (org.jetbrains.anko, not
// served): a view manager that holds the one root view built in it, written from the callers.
package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.view.View
import android.view.ViewGroup
import android.view.ViewManager

open class AnkoException(message: String = "") : RuntimeException(message)

interface AnkoContext<out T> : ViewManager {
    val ctx: Context
    val owner: T
    val view: View

    override fun updateViewLayout(view: View, params: ViewGroup.LayoutParams) {
        throw UnsupportedOperationException()
    }

    override fun removeView(view: View) {
        throw UnsupportedOperationException()
    }

    /**
     * Anko's companion also offers createReusable and createDelegate; this stub has only create.
     */
    companion object {
        @JvmOverloads
        fun create(ctx: Context, setContentView: Boolean = false): AnkoContext<Context> =
            AnkoContextImpl(ctx, ctx, setContentView)

        @JvmOverloads
        fun <T> create(ctx: Context, owner: T, setContentView: Boolean = false): AnkoContext<T> =
            AnkoContextImpl(ctx, owner, setContentView)
    }
}

open class AnkoContextImpl<T>(
    override val ctx: Context,
    override val owner: T,
    private val setContentView: Boolean
) : AnkoContext<T> {
    private var myView: View? = null

    override val view: View
        get() = myView ?: throw IllegalStateException("View was not set previously")

    override fun addView(view: View?, params: ViewGroup.LayoutParams?) {
        if (view == null) return
        // Anko routes this through an overridable alreadyHasView(), but here a second view always
        // throws, with no hook to allow reuse.
        if (myView != null) throw IllegalStateException("View is already set: $myView")
        myView = view
        if (setContentView) setContent(ctx, view)
    }

    private fun setContent(context: Context, view: View) {
        when (context) {
            is Activity -> context.setContentView(view)
            is ContextWrapper -> setContent(context.baseContext, view)
            else -> throw IllegalStateException("Context is not an Activity, can't set content view")
        }
    }
}
