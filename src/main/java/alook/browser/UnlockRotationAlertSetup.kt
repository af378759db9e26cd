package alook.browser

import android.content.DialogInterface
import me.d_2
import kotlin.jvm.internal.Lambda

object UnlockRotationAlertSetup : Lambda<Unit>(1), (d_2<out DialogInterface>) -> Unit {
    override fun invoke(showAlert: d_2<out DialogInterface>)
        {
            // OK does nothing more; don't-remind also stores the unlock-rotation hint key.
            showAlert.c(android.R.string.ok, UnlockRotationOkAction)
            showAlert.a(R.string.don_t_remind, UnlockRotationDontRemindAction)
        }
}
