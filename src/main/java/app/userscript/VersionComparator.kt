/*
 * Orders version strings by splitting each into four dot-separated components and comparing them
 * from left to right, stopping at the first difference. Within a component it compares, in turn, a
 * leading number, a text part, a second number and the remaining text. Only the sign of the result
 * is meaningful.
 */
package app.userscript

/** Compares two version strings component by component. */
internal object VersionComparator {
    @JvmStatic fun compare(left: String, right: String) = compareVersions(left, right)

    fun compareVersions(left: String, right: String): Int {
        val leftVersion = parseVersion(left)
        val rightVersion = parseVersion(right)
        repeat(4) { index ->
            val leftPart = leftVersion[index]
            val rightPart = rightVersion[index]
            val leftMajor = leftPart.major
            val rightMajor = rightPart.major
            // Numbers compare as Doubles, and an empty run of digits counts as 0.0, so "" and "0"
            // tie.
            if (leftMajor != rightMajor) return leftMajor.compareTo(rightMajor)

            val leftSecondary = leftPart.secondary
            val rightSecondary = rightPart.secondary
            // An empty text part outranks a non-empty one, so "1.0" sorts after "1.0b1".
            val secondaryComparison = compareIdentifiers(leftSecondary, rightSecondary)
            if (secondaryComparison != 0) return secondaryComparison
            if (leftPart.minor != rightPart.minor) return leftPart.minor.compareTo(rightPart.minor)

            val leftMetadata = leftPart.metadata
            val rightMetadata = rightPart.metadata
            val metadataComparison = compareIdentifiers(leftMetadata, rightMetadata)
            if (metadataComparison != 0) return metadataComparison
        }
        return 0
    }

    private val MatchResult.Destructured.major get() = match.groupValues[1].toDoubleOrNull() ?: 0.0
    private val MatchResult.Destructured.secondary get() = match.groupValues[2]
    private val MatchResult.Destructured.minor get() = match.groupValues[3].toDoubleOrNull() ?: 0.0
    private val MatchResult.Destructured.metadata get() = match.groupValues[4]

    // The first three components, then the remainder joined, padded with "0" to four components.
    private fun parseVersion(version: String): List<MatchResult.Destructured> {
        // For example, "1.2" becomes ["1", "2", "", "0"] because the joined remainder is empty,
        // and "1.2.3.4.5" becomes ["1", "2", "3", "4.5"]. A component the regex cannot match makes
        // checkNotNull throw IllegalStateException.
        val components = version
            .split('.')
            .take(3)
            .plus(version.split(*charArrayOf('.')).drop(3).joinToString("."))
            .plus(List(4) { "0" })
            .take(4)
            .map { component -> checkNotNull(versionRegex.matchEntire(component)) { "Invalid version component: $component" }.destructured }
        return components
    }

    private fun compareIdentifiers(left: String, right: String): Int {
        // When both are empty, the filtered comparison below yields 0.
        return if (left.isEmpty() && right.isNotEmpty()) {
            1
        } else if (left.isNotEmpty() && right.isEmpty()) {
            -1
        } else {
            // Only ASCII letters, digits and underscores take part. Characters compare by code,
            // and when one string is a prefix of the other, the shorter ranks lower.
            val leftComponent = left.filter { it in '0'..'9' || it in 'A'..'Z' || it in 'a'..'z' || it == '_' }
            val rightComponent = right.filter { it in '0'..'9' || it in 'A'..'Z' || it in 'a'..'z' || it == '_' }
            leftComponent.zip(rightComponent).firstNotNullOfOrNull { (leftChar, rightChar) -> if (leftChar != rightChar) leftChar.compareTo(rightChar) else null } ?: leftComponent.length.compareTo(rightComponent.length)
        }
    }

    /**
     * Every group may be empty, so "b1-x" splits into major "", secondary "b", minor "1" and
     * metadata "-x".
     */
    private val versionRegex = Regex("(\\d*)(\\D*)(\\d*)(.*)")
}
