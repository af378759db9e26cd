// Stand-in for Anko's colour helpers (org.jetbrains.anko.HelpersKt, not served).
package org.jetbrains.anko

// Replaces the alpha byte of an ARGB colour.
fun Int.withAlpha(alpha: Int): Int = (alpha shl 24) or (this and 0xffffff)

val Int.opaque: Int
    get() = this or 0xff000000.toInt()
