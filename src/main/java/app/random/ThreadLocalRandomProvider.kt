/*
 * Delegates each call to the calling thread's ThreadLocalRandom, so threads share no generator
 * state.
 */
package app.random

import randomness.RandomBase
import java.util.Random
import java.util.concurrent.ThreadLocalRandom

/** Random source backed by the current thread's [ThreadLocalRandom]. */
class ThreadLocalRandomProvider() : RandomBase() {
    constructor(marker: Int) : this()

    /**
     * until is exclusive, and a from not below until throws IllegalArgumentException.
     */
    override fun nextInt(from: Int, until: Int): Int = ThreadLocalRandom.current().nextInt(from, until)

    override fun random(): Random = ThreadLocalRandom.current()
}
