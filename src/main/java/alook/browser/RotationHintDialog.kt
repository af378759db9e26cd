package alook.browser

import android.content.DialogInterface
import me.d_2

/**
 * OK gets a do-nothing handler; don't-remind records the hint as shown.
 */
object RotationHintDialog : (d_2<out DialogInterface>) -> Unit {
    override fun invoke(p1: d_2<out DialogInterface>) {
        p1.c(android.R.string.ok, EmptyDialogOkHandler)
        p1.a(R.string.don_t_remind, RotationHintDontRemindHandler)
    }
}
