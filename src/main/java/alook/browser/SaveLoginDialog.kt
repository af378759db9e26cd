package alook.browser

import android.content.DialogInterface
import me.d_2
import app.data.SavedLogin as LoginEntry

class SaveLoginDialog(
    private val login: LoginEntry
) : Function1<d_2<out DialogInterface>, Unit> {
    override fun invoke(builder: d_2<out DialogInterface>) {
        builder.c(
            R.string.save_login,
            SaveLoginListener(login)
        )
        // Declining runs the no-op DismissListener, so only the first button saves the login.
        builder.a(R.string.don_t_save, DismissListener)
    }
}
