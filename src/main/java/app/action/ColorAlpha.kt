package app.action

import org.jetbrains.anko.withAlpha

/** A colour with its alpha replaced (0..255). */
object ColorAlpha {
    @JvmStatic fun withAlpha(color: Int, alpha: Int): Int = color.withAlpha(alpha)
}
