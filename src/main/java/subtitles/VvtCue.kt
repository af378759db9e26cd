package subtitles

/**
 * One WebVTT subtitle track: its cues with start and end in milliseconds, in file order.
 */
class VvtCue(val cues: List<Cue>) {
    class Cue(val start: Long, val end: Long, val text: String)

    /**
     * The text shown at [timeMs]: the lines of every cue that covers it, or null when none does.
     */
    fun textAt(timeMs: Long): String? =
        cues.filter { timeMs >= it.start && timeMs < it.end }.joinToString("\n") { it.text }.ifEmpty { null }

    companion object {
        private val TIMING = Regex("""^\s*(\S+)\s+-->\s+(\S+)""")

        /**
         * Reads a WebVTT file. Without the WEBVTT header, or with no timed cue, the track is empty;
         * markup tags are dropped from the cue text.
         */
        fun parse(text: String): VvtCue {
            val lines = text.removePrefix("\uFEFF").replace("\r\n", "\n").replace('\r', '\n').split('\n')
            if (!lines.first().startsWith("WEBVTT")) return VvtCue(emptyList())
            val cues = ArrayList<Cue>()
            var i = 1
            while (i < lines.size) {
                val m = TIMING.find(lines[i++]) ?: continue
                val start = parseTime(m.groupValues[1])
                val end = parseTime(m.groupValues[2])
                val body = ArrayList<String>()
                while (i < lines.size && lines[i].isNotBlank()) body.add(lines[i++].replace(Regex("<[^>]*>"), ""))
                if (start != null && end != null && end > start) cues.add(Cue(start, end, body.joinToString("\n")))
            }
            return VvtCue(cues)
        }

        fun parse(bytes: ByteArray): VvtCue = parse(String(bytes, Charsets.UTF_8))

        /** "hh:mm:ss.ttt" or "mm:ss.ttt" to milliseconds; null when it is not a time. */
        fun parseTime(s: String): Long? {
            val parts = s.replace(',', '.').split(':')
            if (parts.size !in 2..3) return null
            val sec = parts.last().toDoubleOrNull() ?: return null
            var minutes = 0L
            for (p in parts.dropLast(1)) minutes = minutes * 60 + (p.toLongOrNull() ?: return null)
            return minutes * 60_000 + Math.round(sec * 1000)
        }
    }
}
