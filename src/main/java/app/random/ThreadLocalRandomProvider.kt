/*
 * Returns the Random kept in a ThreadLocalRandomStorage each time getRandom is called.
 */
package app.random

import java.util.Random

class ThreadLocalRandomProvider : PlatformRandom() {
    private val storage = ThreadLocalRandomStorage()

    override fun getRandom(): Random {
        return storage.get()
    }
}
