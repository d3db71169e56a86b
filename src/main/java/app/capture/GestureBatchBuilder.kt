/*
 * Turns the collected timestamps and x and y positions into a protobuf app state event that
 * carries one gesture message. buildMessage fills the gesture builder's three repeated fields one
 * after another. It then builds the gesture, attaches it to a new event, and sets the event's type
 * code.
 */
package app.capture

import com.solraren.android.sdk.d_2
import com.solraren.android.sdk.p_2
import com.solraren.protobuf.GeneratedMessageLite
import com.solraren.protobuf.a_2
import com.solraren.protobuf.f_2
import java.util.ArrayList

class GestureBatchBuilder : BaseEvent() {

    /**
     * Values here are appended into the message each time buildMessage runs; an empty list leaves
     * its repeated field empty.
     */
    val timestamps = ArrayList<Long>()
    val xPositions = ArrayList<Int>()
    val yPositions = ArrayList<Int>()

    override fun buildMessage(): p_2 {
        val appStateEventBuilder = p_2.d()
        val gestureBuilder = d_2.h()

        // Each repeated field is replaced by a mutable copy before values are appended
        gestureBuilder.c()
        val timestampsMessage = gestureBuilder.b as d_2
        val timestampsList = d_2.a(timestampsMessage)
        if (!(timestampsList as f_2).a) {
            d_2.d(timestampsMessage, GeneratedMessageLite.mutableCopy(timestampsList))
        }
        // addAll appends to the list read again from the message, which is the mutable copy if one
        // was just set.
        a_2.addAll(timestamps, d_2.a(timestampsMessage))

        gestureBuilder.c()
        val xPositionsMessage = gestureBuilder.b as d_2
        val xPositionsList = d_2.b(xPositionsMessage)
        if (!(xPositionsList as f_2).a) {
            d_2.e(xPositionsMessage, GeneratedMessageLite.mutableCopy(xPositionsList))
        }
        a_2.addAll(xPositions, d_2.b(xPositionsMessage))

        gestureBuilder.c()
        val yPositionsMessage = gestureBuilder.b as d_2
        val yPositionsList = d_2.c(yPositionsMessage)
        if (!(yPositionsList as f_2).a) {
            d_2.f(yPositionsMessage, GeneratedMessageLite.mutableCopy(yPositionsList))
        }
        a_2.addAll(yPositions, d_2.c(yPositionsMessage))

        // The gesture is built before it is attached, so the event holds a finished gesture
        // message rather than its builder.
        val gesture = gestureBuilder.a() as d_2
        appStateEventBuilder.c()
        val appStateEvent = appStateEventBuilder.b as p_2
        p_2.b(appStateEvent, gesture)
        // Event type of a gesture batch
        p_2.a(appStateEvent, 5)
        return appStateEventBuilder.a() as p_2
    }
}
