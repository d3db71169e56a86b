package io.customer.sdk.queue

/**
 * Body of the coroutine started by the queue's runAsync: runs [QueueImpl.j].
 *
 * @param impl the queue to run
 */
internal class `QueueImpl$runAsync$1`(private val impl: QueueImpl) {
    /**
     * Suspends until impl.j() returns; the body does nothing else.
     */
    suspend operator fun invoke() {
        impl.j()
    }
}
