/*
 * Turns an app background or foreground transition and its timestamp into a protobuf event
 * message. An inner state message carries the timestamp and the transition, and the outer message
 * holds it as its set case. toString prints that proto, so each call rebuilds the message from
 * scratch.
 */
package app.capture

import com.solraren.android.sdk.AppState
import com.solraren.android.sdk.AppStateEventProto
import com.solraren.android.sdk.AppStateProto

class AppStateEvent(timestamp: Long, val srAppState: AppState) : BaseEvent() {

    init {
        // The timestamp goes into the field inherited from BaseEvent, and toProto reads it from
        // there.
        this.timestamp = timestamp
    }

    override fun toProto(): AppStateEventProto {
        val appStateEventProtoBuilder = AppStateEventProto.newBuilder()
        val appStateProtoBuilder = AppStateProto.newBuilder().apply {
            // copyOnWrite is called before each direct static setter so that the builder mutates
            // its own instance rather than one shared with an earlier built message.
            copyOnWrite()
            AppStateProto.setTimestamp(instance as AppStateProto, timestamp)
            // The transition is chosen by the enum's ordinal: 0 maps to background and 1 to
            // foreground, and any other ordinal throws.
            val transition = when (srAppState.ordinal) {
                0 -> AppStateProto.Transition.TRANSITION_BACKGROUND
                1 -> AppStateProto.Transition.TRANSITION_FOREGROUND
                else -> throw NoWhenBranchMatchedException()
            }
            copyOnWrite()
            AppStateProto.setTransition(instance as AppStateProto, transition.getNumber())
        }.build() as AppStateProto

        return appStateEventProtoBuilder.apply {
            copyOnWrite()
            AppStateEventProto.setAppState(instance as AppStateEventProto, appStateProtoBuilder)
            // Marks the app state as the event's set case
            AppStateEventProto.setEventCase(instance as AppStateEventProto, 7)
        }.build() as AppStateEventProto
    }

    override fun toString() = toProto().toString()
}
