/*
 * Orders files by name in natural order: runs of digits compare by numeric value, letters compare
 * without case, and across kinds digits sort before other symbols, which sort before letters.
 * compare walks both names together with cursors kept in instance fields, so calls on one instance
 * must not overlap. When every compared position ties, the shorter name sorts first.
 */
package app.file

import java.io.File

class NaturalFileNameComparator : Comparator<File> {
    lateinit var str1: String
    lateinit var str2: String
    var leftIndex = 0
    var rightIndex = 0
    var leftLength = 0
    var rightLength = 0

    /**
     * Returns the difference of the chars at both cursors. With ignoreCase it compares upper-case
     * forms, then lower-case forms if those still differ, so 'a' against 'B' gives 'a' - 'b' = -1.
     */
    fun compareCurrentChars(ignoreCase: Boolean): Int {
        var leftChar = this.str1[this.leftIndex]
        var rightChar = this.str2[this.rightIndex]
        if (leftChar == rightChar) return 0
        if (ignoreCase) {
            leftChar = Character.toUpperCase(leftChar)
            rightChar = Character.toUpperCase(rightChar)
            if (leftChar != rightChar) {
                leftChar = Character.toLowerCase(leftChar)
                rightChar = Character.toLowerCase(rightChar)
            }
        }
        return leftChar - rightChar
    }

    override fun compare(f1: File, f2: File): Int {
        this.str1 = f1.name
        this.str2 = f2.name
        this.leftLength = this.str1.length
        this.rightLength = this.str2.length
        this.rightIndex = 0
        this.leftIndex = this.rightIndex
        var result = 0
        while (result == 0 && this.leftIndex < this.leftLength && this.rightIndex < this.rightLength) {
            val leftChar = this.str1[this.leftIndex]
            val rightChar = this.str2[this.rightIndex]
            if (leftChar.isDigit()) {
                if (rightChar.isDigit()) {
                    // Compare digit runs by numeric value, ignoring leading zeros
                    var leftEnd = this.leftIndex
                    // Moves leftEnd to the first non-digit after the run or to the name's end;
                    // leftDigits keeps the run length including leading zeros.
                    do {
                        if (++leftEnd >= this.leftLength) break
                    } while (this.str1[leftEnd].isDigit())
                    val leftDigits = leftEnd - this.leftIndex
                    while (this.leftIndex < leftEnd && this.str1[this.leftIndex] == '0') {
                        ++this.leftIndex
                    }
                    var rightEnd = this.rightIndex
                    do {
                        if (++rightEnd >= this.rightLength) break
                    } while (this.str2[rightEnd].isDigit())
                    val rightDigits = rightEnd - this.rightIndex
                    while (this.rightIndex < rightEnd && this.str2[this.rightIndex] == '0') {
                        ++this.rightIndex
                    }
                    // Once leading zeros are skipped, the longer significant run is the larger
                    // number: img2 against img10 gives 1 - 2 = -1, so img2 sorts first.
                    result = leftEnd - this.leftIndex - (rightEnd - this.rightIndex)
                    if (result == 0) {
                        do {
                            if (this.leftIndex >= leftEnd || this.rightIndex >= rightEnd) {
                                // Same value: the run with more leading zeros sorts first
                                --this.leftIndex
                                --this.rightIndex
                                result = rightDigits - leftDigits
                                break
                            }
                            result = this.str1[this.leftIndex++] - this.str2[this.rightIndex++]
                        } while (result == 0)
                    }
                } else {
                    // A digit on the left against any non-digit on the right sorts the left name
                    // first.
                    result = -1
                }
            } else {
                result = if (rightChar.isDigit()) {
                    1
                } else if (leftChar.isLetter()) {
                    if (rightChar.isLetter()) this.compareCurrentChars(true) else 1
                } else if (rightChar.isLetter()) {
                    -1
                } else {
                    this.compareCurrentChars(false)
                }
            }
            ++this.leftIndex
            ++this.rightIndex
        }
        if (result != 0) return result
        // All shared positions tied, so length decides: file against file1 gives 4 - 5 = -1.
        return this.leftLength - this.rightLength
    }
}
