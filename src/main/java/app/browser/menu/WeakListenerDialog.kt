/*
 * A bottom-sheet dialog that keeps its cancel, dismiss and show listeners only through weak
 * references. Each setter stores the caller's listener in a WeakReference field and registers a
 * forwarder with the base dialog. The forwarder receives only a weak reference to this dialog.
 * Passing null clears both the field and the base registration. Callers must keep their own strong
 * reference to a listener, or it can be collected and the dialog will no longer reach it.
 */
package app.browser.menu

import android.content.Context
import android.content.DialogInterface
import com.google.android.material.bottomsheet.BottomSheetDialog
import java.lang.ref.WeakReference

class WeakListenerDialog(context: Context, themeId: Int) : BottomSheetDialog(context, themeId) {
    /**
     * Null while no listener is set; the referent also becomes null once the caller's listener is
     * collected.
     */
    @JvmField var cancelListenerRef: WeakReference<DialogInterface.OnCancelListener>? = null
    @JvmField var dismissListenerRef: WeakReference<DialogInterface.OnDismissListener>? = null
    @JvmField var showListenerRef: WeakReference<DialogInterface.OnShowListener>? = null

    override fun setOnCancelListener(listener: DialogInterface.OnCancelListener?) {
        if (listener == null) {
            cancelListenerRef = null
            super.setOnCancelListener(null)
        } else {
            cancelListenerRef = WeakReference(listener)
            val dialogRef = WeakReference(this)
            super.setOnCancelListener(WeakCancelForwarder(dialogRef))
        }
    }
    
    override fun setOnDismissListener(listener: DialogInterface.OnDismissListener?) {
        if (listener == null) {
            dismissListenerRef = null
            super.setOnDismissListener(null)
        } else {
            dismissListenerRef = WeakReference(listener)
            val dialogRef = WeakReference(this)
            super.setOnDismissListener(WeakDismissForwarder(dialogRef))
        }
    }
    
    override fun setOnShowListener(listener: DialogInterface.OnShowListener?) {
        if (listener == null) {
            showListenerRef = null
            super.setOnShowListener(null)
        } else {
            showListenerRef = WeakReference(listener)
            val dialogRef = WeakReference(this)
            super.setOnShowListener(WeakShowForwarder(dialogRef))
        }
    }
}
