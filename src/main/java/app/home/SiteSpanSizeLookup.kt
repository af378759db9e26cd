/*
 * Makes grid items of view type 0 span the full row; all other items take one span.
 */
package app.home

import androidx.recyclerview.widget.GridLayoutManager
import kotlin.jvm.internal.Ref

class SiteSpanSizeLookup(
    val fragment: NavigatorFragment,
    val spanHolder: Ref.IntRef
) : GridLayoutManager.SpanSizeLookup() {

    override fun getSpanSize(position: Int): Int {
        return if (fragment.adapter.getItemViewType(position) == 0) spanHolder.element else 1
    }
}
