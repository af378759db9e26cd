package alook.browser

import android.content.DialogInterface

class SettingsPromptAlert(private val activity: BrowserActivity) :
    (ge.c_2<DialogInterface>) -> Unit {
    override fun invoke(builder: ge.c_2<DialogInterface>) {
        builder.b(R.string.go_setting, OpenSettingsDialogListener(this.activity))
        builder.a(android.R.string.cancel, SkipDialogListener)
    }
}
