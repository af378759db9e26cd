/*
 * Builds a character map for simplified/traditional Chinese conversion from an asset whose first
 * line holds source characters and whose second line holds their targets, paired by position.
 */
package alook.browser.ebook

import alook.browser.readAssetText
import android.content.Context

/**
 * 简繁体转换类
 */
object ChineseConverter {
    var appContext: Context? = null

    //构建字符map
    fun buildMap(toTraditional: Boolean): HashMap<Char, Char> {
        val map = hashMapOf<Char, Char>()
        val keyValueText = readAssetText(if (toTraditional) "s2t.txt" else "t2s.txt").split("\n")

        val key = keyValueText[0]
        val value = keyValueText[1]

        for (i in key.indices) {
            map[key[i]] = value[i]
        }

        return map
    }
}
