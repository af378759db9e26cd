/*
 * Exposes a BufferedReader's lines as a lazy Sequence, reading one line ahead only when hasNext
 * asks.
 */
package prinelor

import java.io.BufferedReader

class LineSequence(val reader : BufferedReader) : Sequence<String> {

    /**
     * Every iterator shares the reader, so lines one takes are gone for the next; nothing here
     * closes it.
     */
    override fun iterator(): Iterator<String> = object : Iterator<String> {
        var pendingLine : String? = null
        // Once readLine returns null, no more reads are tried.
        var endReached = false

        override fun hasNext() : Boolean {
            if (pendingLine == null && !endReached) {
                pendingLine = reader.readLine()
                if (pendingLine == null) {
                    endReached = true
                }
            }

            return pendingLine != null
        }

        override fun next() : String {
            if (!hasNext()) {
                throw NoSuchElementException()
            }

            val result = pendingLine!!
            pendingLine = null
            return result
        }
    }
}
