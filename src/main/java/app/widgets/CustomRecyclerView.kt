/*
 * A RecyclerView built from a context alone, with null attributes.
 */
package app.widgets

import android.content.Context

import androidx.recyclerview.widget.RecyclerView

class CustomRecyclerView(ctx: Context) : RecyclerView(ctx, null)
