// Stand-in for Anko's RecyclerView DSL class and factory (org.jetbrains.anko.recyclerview.v7, not
// served), over AndroidX's RecyclerView.
package org.jetbrains.anko.recyclerview.v7

import android.content.Context
import androidx.recyclerview.widget.RecyclerView

open class _RecyclerView(ctx: Context) : RecyclerView(ctx)

object `$$Anko$Factories$RecyclerviewV7ViewGroup` {
    val RECYCLER_VIEW = { ctx: Context -> _RecyclerView(ctx) }
}
