/*
 * Helpers for the ad-block code: a stream copier, the ids of enabled subscriptions, wrapper lookup
 * for primitive classes, an error for bad characters, and a lookahead that picks one of six
 * categories. findBreakType adds fractional per-character costs and hands them to findMinimumCost,
 * which rounds them up and marks the cheapest. The two Char extensions decide which rate a
 * character pays in those costs.
 */
@file:JvmName("FilterUtils")

package adblock

import java.io.InputStream
import java.io.OutputStream
import kotlin.math.ceil
import kotlin.reflect.KClass

/**
 * Copies until read returns -1 and returns the byte total; neither stream is closed here, so the
 * caller keeps ownership of both.
 */
internal fun copyStream(input: InputStream, output: OutputStream, bufferSize: Int): Long {
    val buffer = ByteArray(bufferSize)
    var read = input.read(buffer)
    var copied = 0L
    while (read >= 0) {
        output.write(buffer, 0, read)
        copied += read
        read = input.read(buffer)
    }
    return copied
}

/**
 * Stores the ceiling of fs[0..5] in costs and returns the least; eqScores ends with 1 at each
 * index tied for it, because a lower cost clears earlier marks. E.g. fs [1.2, 2, 2, 3.5, 0.9, 4]
 * gives costs [2,2,2,4,1,4], returns 1 and marks only index 4.
 */
internal fun findMinimumCost(fs: FloatArray, costs: IntArray, eqScores: ByteArray): Int {
    eqScores.fill(0)
    var result = Int.MAX_VALUE
    for (i in 0..5) {
        val cost = ceil(fs[i]).toInt()
        costs[i] = cost
        if (result > cost) {
            eqScores.fill(0)
            result = cost
        }
        if (result == cost) {
            eqScores[i]++
        }
    }
    return result
}

/**
 * Order follows getSubscriptions: name-sorted custom entries first, then catalog ones.
 */
internal fun getEnabledSubscriptions(): ArrayList<String> {
    return AdBlockManager.storeLazy.value
            .getSubscriptions()
            .filter { it.enabled }
            .mapTo(ArrayList()) { it.id }
}

internal val <T: Any> KClass<T>.toBoxedClass: Class<T>
    get() = java.let {
        // A primitive class is swapped for its wrapper by name, so int gives java.lang.Integer;
        // other classes pass through unchanged.
        if (!it.isPrimitive) it else when(it.name) {
            "boolean" -> Boolean::class.javaObjectType
            "char" -> Char::class.javaObjectType
            "byte" -> Byte::class.javaObjectType
            "short" -> Short::class.javaObjectType
            "int" -> Int::class.javaObjectType
            "long" -> Long::class.javaObjectType
            "float" -> Float::class.javaObjectType
            "double" -> Double::class.javaObjectType
            "void" -> Void::class.javaObjectType
            else -> it
        } as Class<T>
    }

internal fun throwIllegalCharacter(ch: Char): Nothing {
    // Zero-pads the hex code to four digits: 'é' (0xe9) yields 0x00e9. A Char has at most four hex
    // digits, so the substring end never goes negative.
    val chCode = Integer.toHexString(ch.toInt())
    throw IllegalArgumentException("Illegal character: $ch (0x${"0000".substring(0, 4 - chCode.length) + chCode})")
}

// Accumulates a cost for each of six categories over the characters from pos on
// and returns the index of the cheapest one.
internal fun findBreakType(str: String, pos: Int, breakType: Int): Int {
    if (pos >= str.length) {
        return breakType
    }
    // Keeping the current category starts at 0; from category 0 a switch starts at 1, from any
    // other at 2, and category 5 adds a further quarter.
    val fs = if (breakType == 0)
        floatArrayOf(0f, 1f, 1f, 1f, 1f, 1.25f)
    else
        floatArrayOf(1f, 2f, 2f, 2f, 2f, 2.25f).also {
            it[breakType] = 0f
        }
    var count = 0
    while (true) {
        // Input ran out: 0 wins any tie for the minimum, then a sole cheapest 5, 4, 2 or 3, else
        // 1.
        if (pos + count == str.length) {
            val eqScores = ByteArray(6)
            val costs = IntArray(6)
            val min = findMinimumCost(fs, costs, eqScores)
            var eqScoresSum = 0
            for (j in 0..5) {
                eqScoresSum += eqScores[j]
            }
            if (costs[0] == min) {
                return 0
            }
            if (eqScoresSum == 1 && eqScores[5] > 0) {
                return 5
            }
            if (eqScoresSum == 1 && eqScores[4] > 0) {
                return 4
            }
            if (eqScoresSum == 1 && eqScores[2] > 0) {
                return 2
            }
            if (eqScoresSum == 1 && eqScores[3] > 0) {
                return 3
            }
            return 1
        }
        val ch = str[pos + count]
        count++
        if (ch in '0'..'9') {
            fs[0] += 0.5f
        } else if (ch.isLatin1Supplement) {
            fs[0] = ceil(fs[0]) + 2f
        } else {
            fs[0] = ceil(fs[0]) + 1f
        }
        if (ch == '\u0020' || ch in '0'..'9' || ch in 'A'..'Z') {
            fs[1] += 2f / 3f
        } else if (ch.isLatin1Supplement) {
            fs[1] += 8f / 3f
        } else {
            fs[1] += 4f / 3f
        }
        if (ch == '\u0020' || ch in '0'..'9' || ch in 'a'..'z') {
            fs[2] += 2f / 3f
        } else if (ch.isLatin1Supplement) {
            fs[2] += 8f / 3f
        } else {
            fs[2] += 4f / 3f
        }
        if (ch.isSafeBreakChar) {
            fs[3] += 2f / 3f
        } else if (ch.isLatin1Supplement) {
            fs[3] += 13f / 3f
        } else {
            fs[3] += 10f / 3f
        }
        if (ch in '\u0020'..'\u005e') {
            fs[4] += 3f / 4f
        } else if (ch.isLatin1Supplement) {
            fs[4] += 17f / 4f
        } else {
            fs[4] += 13f / 4f
        }
        fs[5] += 1f
        // No decision is made before four characters have been costed.
        if (count < 4) {
            continue
        }
        val costs = IntArray(6)
        val eqScores = ByteArray(6)
        findMinimumCost(fs, costs, eqScores)
        var eqScoresSum = 0
        for (j in 0..5) {
            eqScoresSum += eqScores[j]
        }
        // E.g. breakType 0 and "1234" give costs [2,4,4,4,4,6], so 0 is strictly cheapest and is
        // returned.
        if (costs[0] < costs[5]
                && costs[0] < costs[1]
                && costs[0] < costs[2]
                && costs[0] < costs[3]
                && costs[0] < costs[4]) {
            return 0
        }
        if (costs[5] < costs[0]
                || eqScores[1] + eqScores[2] + eqScores[3] + eqScores[4] == 0) {
            return 5
        }
        if (eqScoresSum == 1 && eqScores[4] > 0) {
            return 4
        }
        if (eqScoresSum == 1 && eqScores[2] > 0) {
            return 2
        }
        if (eqScoresSum == 1 && eqScores[3] > 0) {
            return 3
        }
        // 1 needs a lead of more than one unit over 0, 2, 4 and 5; a tie with 3 is settled by
        // scanning on past safe-break characters, and when no rule fires the loop reads another
        // character.
        if (costs[1] + 1 < costs[0]
                && costs[1] + 1 < costs[5]
                && costs[1] + 1 < costs[4]
                && costs[1] + 1 < costs[2]) {
            if (costs[1] < costs[3]) {
                return 1
            } else if (costs[1] == costs[3]) {
                var j = pos + count + 1
                while (j < str.length) {
                    val next = str[j]
                    if (next == '\r' || next == '\u002a' || next == '\u003e') {
                        return 3
                    }
                    if (!next.isSafeBreakChar) {
                        break
                    }
                    j++
                }
                return 1
            }
        }
    }
}

internal val Char.isLatin1Supplement: Boolean
    get() = this >= '\u0080' && this <= '\u00ff'

/**
 * The cheap set for category 3: CR, '*', '>', space, digits and capital letters.
 */
internal val Char.isSafeBreakChar: Boolean
    get() = this == '\r' || this == '\u002a' || this == '\u003e' || this == ' ' || this in '0'..'9' || this in 'A'..'Z'
