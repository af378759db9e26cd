package alook.browser

import android.content.DialogInterface
import java.io.File
import kotlin.jvm.internal.Ref

class ViewFileAlert(
    private val activity: BrowserActivity,
    private val file: Ref.ObjectRef<File>
) : (ge.c_2<DialogInterface>) -> Unit {
    /**
     * The ref is passed on unread, so the file is resolved when View is tapped.
     */
    override fun invoke(builder: ge.c_2<DialogInterface>) {
        builder.b(android.R.string.ok, CloseDialogListener)
        builder.a(R.string.view, ViewFileListener(this.activity, this.file))
    }
}
