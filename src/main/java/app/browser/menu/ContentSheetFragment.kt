/*
 * Shows a HistorySheet's layout in a bottom-sheet dialog while holding the sheet only through a
 * weak reference. The sheet builds the view in onCreateView, is adjusted once before the first
 * draw, and has its view links cleared in onDestroyView.
 */
package app.browser.menu

import alook.browser.ViewUtils
import alook.browser.applyNavigationBarStyle
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import java.lang.ref.WeakReference

class ContentSheetFragment : BottomSheetDialogFragment() {
    var contentRef: WeakReference<HistorySheet>? = null
    
    override fun onDestroyView() {
        super.onDestroyView()
        // Clears the popup, listener, adapter and container so a HistorySheet that outlives this
        // view no longer points into the destroyed view tree.
        contentRef?.get()?.apply {
            popup = null
            listener = null
            recyclerView.adapter = null
            container?.let { ViewUtils.clearChildListeners(it) }
            container = null
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val vto = view.viewTreeObserver
        vto.addOnPreDrawListener(ContentPreDrawListener(view, vto, this))
        dialog?.window?.applyNavigationBarStyle()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Returns null when contentRef is unset or its sheet has been collected.
        return contentRef?.get()?.createLayout(requireContext(), true)
    }
}
