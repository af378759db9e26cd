package app.browser.menu

import alook.browser.Dimens
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import java.lang.ref.WeakReference

/** The main menu shown as a bottom sheet (phones); closing it closes the menu. */
class BottomSheet : BottomSheetDialogFragment() {
    /** Weak, so the sheet does not keep a closed menu alive. */
    var menuRef: WeakReference<BrowserMenu>? = null

    override fun onStart() {
        super.onStart()
        dialog?.window?.also(Dimens::applyNavigationBarStyle)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        menuRef?.get()?.createView(requireContext(), true)

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        menuRef?.get()?.onClosed()
    }
}
