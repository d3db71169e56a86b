package app.capture

import kotlin.random.Random

/** The random source of the session replay's sampling. */
internal class RandomSampler {
    fun getRandom(): Random = Random.Default
}
