/*
 * Builds a single ThreadPoolExecutor whose setup depends on the type code. Type 0 gives a "cs-io"
 * pool with no core thread, 1 gives a "cs-cpu" pool with one core thread, and any other value
 * gives a "cs" pool with one core thread. Every variant keeps idle threads 30 seconds, uses a fair
 * bounded queue of 60 tasks, and aborts submissions past that.
 */
package app.capture

import com.solraren.android.common.features.logging.CsLogger
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.BlockingQueue
import java.util.concurrent.RejectedExecutionHandler
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

internal class ThreadPool(type: Int) {

    val logger = CsLogger("ThreadPool")

    val executor: ThreadPoolExecutor

    internal class ThreadPoolExecutorProvider

    init {
        val blockingQueue: BlockingQueue<Runnable>
        val threadFactory: NamedThreadFactory
        val coreThreads: Int
        val keepAliveTime: Long
        val handler: RejectedExecutionHandler

        when (type) {
            0 -> {
                blockingQueue = ArrayBlockingQueue(60, true)
                coreThreads = 0
                keepAliveTime = 30L
                handler = ThreadPoolExecutor.AbortPolicy()
                threadFactory = NamedThreadFactory("cs-io")
            }

            1 -> {
                blockingQueue = ArrayBlockingQueue(60, true)
                coreThreads = 1
                keepAliveTime = 30L
                handler = ThreadPoolExecutor.AbortPolicy()
                threadFactory = NamedThreadFactory("cs-cpu")
            }

            else -> {
                blockingQueue = ArrayBlockingQueue(60, true)
                coreThreads = 1
                keepAliveTime = 30L
                threadFactory = NamedThreadFactory("cs")
                handler = ThreadPoolExecutor.AbortPolicy()
            }
        }

        // Maximum pool size is 1, so a 61st task submitted while one runs and 60 wait is rejected
        // with RejectedExecutionException.
        executor = ThreadPoolExecutor(
            coreThreads,
            1,
            keepAliveTime,
            TimeUnit.SECONDS,
            blockingQueue,
            threadFactory,
            handler
        )
    }

}
