/*
 * Abstract source of random bits whose companion is itself a source, forwarding every call to the
 * instance from s9.b_2.a.b().
 */
package app.random

import java.io.Serializable

abstract class RandomSource {

    abstract fun nextBits(): Int

    companion object Default : RandomSource(), Serializable {
        @JvmField
        val platformRandom: RandomSource = s9.b_2.a.b()

        override fun nextBits(): Int {
            return platformRandom.nextBits()
        }
    }
}
