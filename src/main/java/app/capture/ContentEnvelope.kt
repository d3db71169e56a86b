/*
 * Holds a JSON content object with the start and end times it covers.
 */
package app.capture

import org.json.JSONObject

class ContentEnvelope(
    val content: JSONObject,
    val startTime: Long,
    val endTime: Long
)
