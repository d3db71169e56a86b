/*
 * Creates threads that all share one fixed name and run at maximum priority, for a
 * ThreadPoolExecutor.
 */
package app.capture

import java.util.concurrent.ThreadFactory

internal class NamedThreadFactory(private val threadName: String) : ThreadFactory {

    override fun newThread(runnable: Runnable): Thread {
        val thread = Thread(runnable)
        thread.priority = Thread.MAX_PRIORITY
        thread.name = threadName
        return thread
    }
}
