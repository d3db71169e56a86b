/*
 * Represents a session-start event that serializes to an AppStateEventProto carrying a
 * session-start payload with a timestamp, a reason and a forced flag. The constructor copies the
 * time into the inherited epochTimeMs, which toProto reads later.
 */
package app.capture

import com.solraren.android.sdk.AppStateEventProto
import com.solraren.android.sdk.ReportMode
import com.solraren.android.sdk.SessionStartProto

internal class SessionStartEvent(
    epochTimeMs: Long,
    private val reason: ReportMode,
    private val forced: Boolean,
) : BaseEvent() {

    init {
        this.epochTimeMs = epochTimeMs
    }

    override fun toProto(): AppStateEventProto {
        return AppStateEventProto.newBuilder()
            .setSessionStart(
                SessionStartProto.newBuilder()
                    .setTimestamp(epochTimeMs)
                    .setReason(
                        when (reason) {
                            ReportMode.REGULAR -> SessionStartProto.StartReasonProto.START_REASON_REGULAR
                            ReportMode.FORCED -> SessionStartProto.StartReasonProto.START_REASON_FORCED
                        },
                    )
                    .setForced(forced)
                    .build(),
            )
            .setType(10)
            .build()
    }

    /**
     * Builds a fresh proto on every call, so the text reflects the current epochTimeMs.
     */
    override fun toString(): String {
        return toProto().toString()
    }
}
