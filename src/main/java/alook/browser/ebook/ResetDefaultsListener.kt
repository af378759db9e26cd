/*
 * Dialog action that removes the stored e-book setting keys in one editor so later reads fall back
 * to their defaults, then rebuilds and refreshes the given settings fragment.
 */
package alook.browser.ebook

import alook.browser.prefs
import android.content.DialogInterface
import app.settings.SettingsFragment

/**
 * 恢复默认动作的监听器类
 */
class ResetDefaultsListener(val activity: BookConfigActivity, val settings: SettingsFragment): (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        val editor = prefs.edit()

        //移除键值
        editor.remove("ebookAutoCovert")
        editor.remove("bookBottomBlank")
        editor.remove("bookDisplayTime")
        editor.remove("bookBothNextPage")
        editor.remove("bookBackground")
        editor.remove("bookDarkBackground")
        editor.remove("bookTransitionAnimation")
        editor.remove("bookPageStyle")
        editor.remove("bookFontSize")
        editor.remove("bookFontFamily")
        editor.remove("bookMediumFont")
        editor.remove("bookLineSpace")
        editor.remove("bookLineHeight")
        editor.remove("bookParagraphSpace")
        editor.remove("bookSideMargin")
        editor.remove("bookVolumePage")

        // apply updates the in-memory preferences at once, so the rebuilt list below already reads
        // the defaults.
        editor.apply()

        //重新填充选项并刷新列表
        activity.populateSettings(settings)
        settings.updateList()
    }
}
