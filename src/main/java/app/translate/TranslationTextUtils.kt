/*
 * Text helpers for translating strings that carry ⟦n⟧ and ⟦/n⟧ markers. isPlaceholdersPreserved
 * checks that a translation kept exactly the source's markers and, optionally, that paired markers
 * still open and close in order. splitSentences cuts long text into consecutive chunks of at most
 * maxLength characters. It prefers cuts after spaces or sentence punctuation, never splits a
 * surrogate pair, and can avoid cutting through a marker.
 */
package app.translate

object TranslationTextUtils {
    /**
     * Matches one marker such as ⟦3⟧ or ⟦/3⟧.
     */
    val PLACEHOLDER_PATTERN = Regex("⟦/?[0-9]+⟧")

    @JvmStatic fun isPlaceholdersPreserved(source: String, target: String, checkPairs: Boolean): Boolean {
        val pattern = PLACEHOLDER_PATTERN
        val sourceTokens = pattern.findAll(source).map { it.value }.toList()
        // A source without markers places no requirement on the target.
        if (sourceTokens.isEmpty()) {
            return true
        }
        val targetTokens = pattern.findAll(target).map { it.value }.toList()
        // Compares the markers as multisets, so order is free here. For example, source "⟦1⟧a⟦/1⟧"
        // and target "⟦/1⟧b⟦1⟧" pass this check but fail the pairing walk below.
        if (sourceTokens.sorted() == targetTokens.sorted()) {
            val stripped = pattern.replace(target, "")
            // Any ⟦ left after removing whole markers is a broken marker, such as "⟦ 1⟧", and
            // fails the check.
            if (!stripped.contains('⟦')) {
                if (!checkPairs) {
                    return true
                }
                // Opening tokens that have a closing token in the source
                val pairedOpenings = (
                    sourceTokens.filter { it.startsWith("⟦/") }.map { it.replace("⟦/", "⟦") }
                ).toSet()
                var open: String? = null
                // Only one pair may be open at a time, and each closing marker must match it, so
                // nested pairs fail. Openings with no closing marker in the source, like a lone
                // ⟦2⟧, are skipped.
                for (token in targetTokens) {
                    if (token.startsWith("⟦/")) {
                        if (open != token.replace("⟦/", "⟦")) {
                            return false
                        }
                        open = null
                    } else if (pairedOpenings.contains(token)) {
                        if (open != null) {
                            return false
                        }
                        open = token
                    }
                }
                // A pair still open at the end of the target fails.
                return open == null
            }
        }
        // Reached when the marker multisets differ or a stray ⟦ remains.
        return false
    }

    fun splitSentences(text: String, maxLength: Int = 3000, keepPlaceholders: Boolean = false): ArrayList<String> {
        val chunks = ArrayList<String>()
        var start = 0
        // Each pass emits the chunk [start, end) and moves start to end, so the chunks joined give
        // back text. Empty text gives an empty list.
        while (start < text.length) {
            var end = minOf(start + maxLength, text.length)
            if (end < text.length) {
                // Prefer to cut after a break character in the second half of the chunk
                val breakAt = (end - 1 downTo maxLength / 2 + start).firstOrNull {
                    text[it].isWhitespace() || ".!?。！？；;".contains(text[it])
                }
                if (breakAt != null) {
                    end = breakAt + 1
                }
                val last = end - 1
                // If the cut falls between a high and a low surrogate, it moves back one character
                // so the pair stays together.
                if (Character.isHighSurrogate(text[last]) && Character.isLowSurrogate(text[end])) {
                    end = last
                }
                if (keepPlaceholders) {
                    // A marker crossing the cut moves the cut to the marker's start. When the
                    // marker begins the chunk, the cut moves past the marker instead, so start
                    // still advances even if the chunk then exceeds maxLength.
                    val straddling = PLACEHOLDER_PATTERN.findAll(text, start).firstOrNull {
                        it.range.first < end && it.range.last >= end
                    }
                    if (straddling != null) {
                        end = if (straddling.range.first > start) {
                            straddling.range.first
                        } else {
                            straddling.range.last + 1
                        }
                    }
                }
            }
            chunks.add(text.substring(start, end))
            start = end
        }
        return chunks
    }
}
