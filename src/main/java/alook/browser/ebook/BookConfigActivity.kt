/*
 * Builds the e-book reading settings screen: createRootFragment makes a titled SettingsFragment
 * and hands it to populateSettings, which fills it with bottom-sheet pickers, switches and a
 * button. Each picker or switch callback writes its choice to prefs, either directly or through
 * putInt2 and putBoolean2. Picking a font rebuilds the same fragment through populateSettings and
 * updateList, because which items appear depends on the current font. The restore button opens a
 * confirmation dialog whose action is given this activity and fragment.
 */
package alook.browser.ebook

import alook.browser.R
import alook.browser.darkMode
import alook.browser.density
import alook.browser.getStringRes
import alook.browser.prefs
import alook.browser.putBoolean2
import alook.browser.putInt2
import alook.browser.screenPixelHeight
import alook.browser.showAutoConvert
import android.util.Xml
import app.ui.showDialog
import org.xmlpull.v1.XmlPullParser
import app.settings.BottomSheetItem
import app.settings.ButtonItem
import app.settings.SettingsActivity
import app.settings.SettingsFragment
import app.settings.SwitchItem
import java.io.File
import java.util.TreeSet

/**
 * 阅读配置Activity
 */
class BookConfigActivity : SettingsActivity() {
    companion object {
        const val DEFAULT_CODE = 0
    }

    override fun createRootFragment(): SettingsFragment {
        val title = getStringRes(R.string.setting)
        val b = SettingsFragment()
        b.title = title
        populateSettings(b)
        return b
    }

    /**
     * 选项生成器
     */
    fun populateSettings(b: SettingsFragment) {
        // Cleared first so that calling this again, as the font picker and the reset listener do,
        // rebuilds the list instead of appending a second copy.
        b.clearItems()

        val fontSizeList = listOf(14, 15, 16, 17, 18, 19, 20, 22, 24, 26, 28, 30, 35, 40)
        val fontSizeItems = fontSizeList.map { it.toString() }
        // The picker shows the stored size as text, 19 when unset; the callback parses the chosen
        // label back and falls back to 19 if it is not a number.
        val fontSizeItem = BottomSheetItem(R.string.font_size, prefs.getInt("bookFontSize", 19).toString(), fontSizeItems) {
            it as String

            //保存为新值
            val nowFontSize = it.toIntOrNull() ?: 19
            prefs.edit().putInt("bookFontSize", nowFontSize).apply()
        }

        val pageStyles = BookPageStyle.values()
        val pageStyleItems = pageStyles.map { getStringRes(it.titleRes) }
        val pageStyleItem = BottomSheetItem(R.string.page_options, getStringRes(pageStyle.titleRes), pageStyleItems) {
            // Labels are built in the same order as pageStyles, so a label's index maps straight
            // back to its enum value.
            val value = pageStyles[pageStyleItems.indexOf(it)]

            //保存为新值
            putInt2(value.raw, "bookPageStyle")
        }

        b.addItem(pageStyleItem)

        //设置浅色和深色模式下的背景色
        b.addTitle(R.string.background_color)

        val backOptions = arrayListOf(
            getStringRes(R.string.light), getStringRes(R.string.parchment), getStringRes(R.string.sepia),
            getStringRes(R.string.green), getStringRes(R.string.black), getStringRes(R.string.dark_gray),
            getStringRes(R.string.kraft_paper)
        )

        // backOptions is ordered so that an option's index equals a BookBackground raw value: the
        // stored raw value picks the label shown, and the chosen label's index finds the enum
        // again, e.g. the fifth label (index 4) selects the value whose raw is 4.
        val backgroundItem = BottomSheetItem(R.string.ebook_light_background, backOptions[bookBackground.raw], backOptions) {
            val index = backOptions.indexOf(it)
            if (index != -1) {
                val value = BookBackground.values().first { background -> background.raw == index }

                //保存为新值
                prefs.edit().putInt("bookBackground", value.raw).apply()
            }
        }
        b.addItem(backgroundItem)

        // Same lookup as the light background, but saved under bookDarkBackground through putInt2;
        // a label not in the list gives index -1 and nothing is saved.
        val darkItem = BottomSheetItem(R.string.ebook_dark_background, backOptions[bookDarkBackground.raw], backOptions) {
            val index = backOptions.indexOf(it)
            if (index != -1) {
                val value = BookBackground.values().first { background -> background.raw == index }

                //保存为新值
                putInt2(value.raw, "bookDarkBackground")
            }
        }
        b.addItem(darkItem)

        b.addHeader(R.string.ebook_background_appearance_hint)

        //底部空白
        b.addTitle("")
        b.addItem(SwitchItem(R.string.leave_blank_at_bottom, prefs.getBoolean("bookBottomBlank", true)) { prefs.edit().putBoolean("bookBottomBlank", it as Boolean).apply() })

        //显示时间电池
        b.addItem(SwitchItem(R.string.display_time_and_battery, prefs.getBoolean("bookDisplayTime", true)) { prefs.edit().putBoolean("bookDisplayTime", it as Boolean).apply() })

        //双面翻页模式（两边按钮一样功能）
        b.addItem(SwitchItem(R.string.both_sides_next_page, prefs.getBoolean("bookBothNextPage", false)) { prefs.edit().putBoolean("bookBothNextPage", it as Boolean).apply() })

        //设置字体列表
        b.addTitle("")

        // A TreeSet keeps the family names sorted and drops any name listed more than once.
        val fontFamilies: MutableCollection<String> = TreeSet()

        //读取系统字体
        val file = File("/system/etc/fonts.xml")

        // If the system font list cannot be read, the picker offers only the current font, if one
        // is set, and the system entry.
        if (file.canRead()) {
            file.inputStream().use {
                val pullParser = Xml.newPullParser()
                pullParser.setInput(it, null)

                // Only start tags named family count, and a family without a name attribute is
                // skipped.
                while (pullParser.next() != XmlPullParser.END_DOCUMENT) {
                    if (pullParser.eventType != XmlPullParser.START_TAG) {
                        continue
                    }
                    if (pullParser.name != "family") {
                        continue
                    }
                    pullParser.getAttributeValue(null, "name")?.let { fontFamilies += it }
                }
            }
        }

        if (fontFamily.isNotEmpty()) {
            //确保当前字体在列表中
            fontFamilies += fontFamily
        }

        //末尾的空名称表示系统字体
        val fontFamilyList = fontFamilies + listOf("")

        val systemPlaceholder = getStringRes(R.string.ebook_system_font)

        // The empty entry at the end of fontFamilyList is shown as the system-font label, so both
        // lists keep the same length and order.
        val fontFamilyListItems = fontFamilyList.map {
            var name = it

            if (name.isEmpty()) {
                //空名称显示为系统字体
                name = systemPlaceholder
            }

            name
        }

        val fontName = if (fontFamily.isEmpty()) systemPlaceholder else fontFamily
        // The chosen label's index finds the raw name, so choosing the system label maps back to
        // the empty string. The whole list is then rebuilt, because the medium-bold switch is
        // shown only while the font is empty.
        val fontFamilyItem = BottomSheetItem(R.string.font, fontName, fontFamilyListItems) {
            //获取并保存新字体
            val fontFamilyNew = fontFamilyList[fontFamilyListItems.indexOf(it)]

            //还需要调整是否显示 中等字体偏粗 选项
            fontFamily = fontFamilyNew

            populateSettings(b)
            b.updateList()
        }

        val mediumFontItem = SwitchItem(R.string.medium_bold, prefs.getBoolean("bookMediumFont", false)) { prefs.edit().putBoolean("bookMediumFont", it as Boolean).apply() }

        //设置字体大小
        b.addItem(fontFamilyItem)
        b.addItem(fontSizeItem)

        //仅使用系统字体时显示中等字体偏粗
        if (fontFamily.isEmpty()) {
            b.addItem(mediumFontItem)
        }

        //设置行距和段距
        b.addTitle("")

        val lineSpaceItems = listOf(10, 12, 15, 18, 20, 25, 30).map { it.toString() }
        // The default line space depends on screen height in density-independent units, e.g. 1920
        // px at density 3 is 640, not above 667, so 15; a taller screen defaults to 18.
        val lineHeightItem = BottomSheetItem(R.string.line_space, prefs.getInt(
            "bookLineHeight", 15.takeIf { screenPixelHeight / density <= 667 } ?: 18), lineSpaceItems) {
            putInt2((it as String).toInt(), "bookLineHeight")
        }

        val paragraphSpaceItems = listOf(0, 3, 7, 10, 12, 15, 20, 25, 30).map { it.toString() }
        val paragraphSpaceItem = BottomSheetItem(R.string.ebook_paragraph_space, prefs.getInt("bookParagraphSpace", 10), paragraphSpaceItems) {
            putInt2((it as String).toInt(), "bookParagraphSpace")
        }

        //设置行和段距离
        b.addItem(lineHeightItem)
        b.addItem(paragraphSpaceItem)

        //设置左右边距
        if (darkMode) {
            val sideMarginList = listOf(0, 30, 50, 80, 100, 120, 150, 180, 200)
            val sideMarginItems = sideMarginList.map { "$it%" }
            // Labels carry a percent sign, so the chosen label's index is mapped back to the
            // number, e.g. "50%" is index 2 and saves 50.
            val sideMarginItem = BottomSheetItem(R.string.ebook_side_margin, "${prefs.getInt("bookSideMargin", 100)}%", sideMarginItems) {
                val value = sideMarginItems.indexOf(it).let { index -> sideMarginList[index] }
                putInt2(value, "bookSideMargin")
            }

            b.addItem(sideMarginItem)
        }

        //设置简繁体转换
        if (showAutoConvert) {
            b.addTitle("")

            val covertOptions = arrayListOf(getStringRes(R.string.none), "简体中文", "繁體中文")
            // Option order matches AutoConvertMode raw values: none is 0, simplified Chinese is 1,
            // traditional Chinese is 2.
            val autoConvertModeItem = BottomSheetItem("简繁体", covertOptions[ebookAutoCovert.raw], covertOptions) {
                val index = covertOptions.indexOf(it)
                if (index != -1) {
                    val codeNew = AutoConvertMode.values().first { mode -> mode.raw == index }

                    //保存为新值
                    putInt2(codeNew.raw, "ebookAutoCovert")
                }
            }

            b.addItem(autoConvertModeItem)
        }

        //设置音量键翻页
        b.addTitle("")
        b.addItem(SwitchItem(R.string.volume_key_to_turn_pages, prefs.getBoolean("bookVolumePage", false)) { putBoolean2("bookVolumePage", it as Boolean) })

        //恢复默认，点击之后需弹窗确认后调整为默认，并刷新布局。
        b.addTitle("")
        b.addItem(ButtonItem(R.string.restore_default) {
            showDialog(this, R.string.restore_default, null, BookConfigAlertAction(this, b))
        })
    }
}
