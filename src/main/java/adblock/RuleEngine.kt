package adblock

import java.io.File

/**
 * The compiled-rule store: compiles the merged filter lists (Adblock Plus syntax) into the bundle
 * the engine loads (active.bin), checks a bundle before it is published, and drops the active one.
 * A bundle is a header line "!bundle <version> <count>" and then the rules, one a line, without
 * comments, list headers, blank lines and repeats.
 */
class RuleEngine(val directory: File) : SubscriptionCache.Storage {
    override fun version() = 1

    override fun isValid(file: File): Boolean {
        if (!file.isFile) return false
        val lines = file.readLines(Charsets.UTF_8)
        val header = lines.firstOrNull()?.split(' ') ?: return false
        return header.size == 3 && header[0] == "!bundle" && header[1] == version().toString() &&
            header[2].toIntOrNull() == lines.size - 1
    }

    /** Compiles the merged lists in source into target (no enabled list gives no rules). */
    override fun replaceFile(source: File, target: File): Boolean {
        val rules = LinkedHashSet<String>()
        source.forEachLine(Charsets.UTF_8) { raw ->
            val line = raw.trim()
            if (line.isNotEmpty() && !line.startsWith("!") && !line.startsWith("[") &&
                !line.endsWith("##") && !line.endsWith("#@#")) {
                rules += line
            }
        }
        target.bufferedWriter(Charsets.UTF_8).use { out ->
            out.write("!bundle ${version()} ${rules.size}\n")
            rules.forEach { out.write(it); out.write("\n") }
        }
        return true
    }

    override fun clear() {
        File(directory, "active.bin").delete()
        File(directory, "active.meta").delete()
    }
}
