/*
 * Stops telemetry by processing the pending report, then emptying the report and event queues and
 * logging the flush. Clearing the queues first would drop that report before it is handled.
 */
package com.solraren.android.sdk

import kotlinx.coroutines.CoroutineScope
import telemetry.TelemetryManager

internal class StopAndFlushTelemetryLambda(private val manager: TelemetryManager) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // process the pending report before clearing the queues
        manager.processReport()
        manager.queues.reports.clear()
        manager.queues.events.clear()
        manager.logger.log("Flush & stop Telemetry service")
    }
}
