/*
 * Builds analytics events, each with a property map chosen by event name, turns them into JSON and
 * appends them to "||"-joined string buffers kept in the default shared preferences. Events named
 * "http_evtario_short_request" go to a rolling buffer that keeps eight entries. All others go to
 * one of two buffers picked by a stored index. takeBufferedEvents flips that index, so later
 * trackEvent calls write to the other buffer, and then reads, empties and parses the one it took.
 * Both methods are synchronized on the instance, so within one manager a flip never interleaves
 * with an append.
 */
package ch.evtario.mobile.android.logic.event_logging

import android.content.Context
import android.preference.PreferenceManager
import android.util.Log
import ch.evtario.mobile.android.api.Address
import com.google.gson.JsonParseException
import com.fredporciuncula.flow.preferences.FlowSharedPreferences
import ahoy.AppUtils
import com.google.gson.Gson
import com.newrelic.agent.android.instrumentation.GsonInstrumentation

class AhoyManager(
    context: Context
) {

    /**
     * Values are read and written synchronously through get() and set() on each preference, not
     * observed as flows.
     */
    private val preferences = FlowSharedPreferences(PreferenceManager.getDefaultSharedPreferences(context))

    /**
     * A lambda, so each event gets the time at which it was built rather than the manager's
     * creation time.
     */
    private val timeStamp: () -> String = {
        AppUtils.currentTimestamp(context)
    }

    /**
     * Monitors are reentrant, so the nested trackEvent calls made by some branches below run
     * inside the same lock without deadlocking.
     */
    @Synchronized
    fun trackEvent(
        eventName: String,
        query: String? = null,
        productCount: Int? = null,
        categoryCount: Int? = null,
        topResult: String? = null,
        originHub: Long? = null,
        newHub: Long? = null,
        originLanguage: String? = null,
        newLanguage: String? = null,
        originZip: String? = null,
        newZip: String? = null,
        address: Address? = null,
        link: String? = null,
        viewedProductId: Long? = null,
        name: String? = null,
        permalink: String? = null,
        originalProductId: Long? = null,
        productId: Long? = null,

        ) {
        // The event holds a name, a timestamp and the property map built below.
        val event = EventLogging()
        event.eventName = eventName
        event.occurredAt = timeStamp()
        val eventFields = HashMap<String, Any>()

        // Every event carries these two entries, whatever its name.
        eventFields["channel"] = "android"
        eventFields["cl"] = true

        // Names with no branch here, and "viewed-category", keep only the channel and cl entries.
        // Arguments not used by the matched branch are ignored.
        when (eventName) {
            "viewed-product" -> {
                // With no id, the string "error" is stored in place of a number.
                eventFields["product_id"] = viewedProductId ?: "error"
                eventFields["permalink"] = permalink ?: ""
                eventFields["name"] = name ?: ""
                eventFields["referrer"] = "ProductDetails"
            }

            "user-search" -> {
                eventFields["referrer"] = "header"
                eventFields["query"] = query ?: ""
                // -1 stands for a count that was not passed.
                eventFields["product_count"] = productCount ?: -1
                eventFields["category_count"] = categoryCount ?: -1
                eventFields["top_result"] = topResult ?: ""
                // This second assignment overwrites the earlier one, so the stored referrer is
                // "Search".
                eventFields["referrer"] = "Search"
            }

            "hub-change" -> {
                eventFields["origin_hub"] = originHub ?: ""
                eventFields["new_hub"] = newHub ?: ""
                eventFields["referrer"] = "EditAddress"
            }
            "http_evtario_request" -> {
                // The response entries are empty strings here, and this name takes the two-buffer
                // path below, unlike the short request.
                addOrderFields(eventFields)
                eventFields["request_log"] = ""
                eventFields["response_log"] = ""
                eventFields["response_body"] = ""
                eventFields["response_code"] = ""
            }
            "http_evtario_short_request" -> {
                addOrderFields(eventFields)
                eventFields["request_log"] = ""
                eventFields["response_log"] = ""
                eventFields["response_body"] = ""
                eventFields["response_code"] = ""
                eventFields["response_time"] = ""
            }
            "viewed-category" -> {
            }
            "ahoy_push_tracking" -> {
                addOrderFields(eventFields)
            }
            "ahoy_push_fr" -> {
                addOrderFields(eventFields)
            }
            "language-change" -> {
                eventFields["referrer"] = "Profile"
                eventFields["origin_language"] = originLanguage ?: ""
                eventFields["new_language"] = newLanguage ?: ""
            }
            "referral-copy-link" -> {
                eventFields["referrer"] = "Profile"
                eventFields["link"] = link ?: ""
            }
            "referral-share" -> {
                eventFields["referrer"] = "Profile"
                eventFields["link"] = link ?: ""
            }
            "checkout-start" -> {
                addOrderFields(eventFields)
                eventFields["referrer"] = "Cart"
                // The nested call stores "before-delivery" before this event is appended, so it
                // comes first in the buffer.
                trackEvent("before-delivery")
            }
            "before-delivery" -> {
                addOrderFields(eventFields)
                eventFields["referrer"] = "Delivery"
            }
            "before-payment" -> {
                addOrderFields(eventFields)
                eventFields["referrer"] = "Payment"
            }
            "cart-opened" -> {
                addOrderFields(eventFields)
                eventFields["referrer"] = "Cart"
                // The total is recorded as 0.0 regardless of the cart.
                eventFields["order_total"] = 0.0
            }
            "profile-opened" -> {
                eventFields["referrer"] = "Profile"
                eventFields["user_id"] = ""
            }
            "login" -> {
                eventFields["email"] = ""
                eventFields["referrer"] = "Login"
            }
            "login-error" -> {
                eventFields["email"] = ""
                eventFields["referrer"] = "Login"
            }
            "zipcode-change" -> {
                eventFields["origin_zip"] = originZip ?: ""
                eventFields["new_zip"] = newZip ?: ""
                eventFields["referrer"] = "EditAddress"
            }
            "address-change" -> {
                // With a null address, only the channel and cl entries are recorded.
                if (address != null) {
                    eventFields["address_zip"] = address.zipcode
                    eventFields["address_street"] = address.address
                    eventFields["address_id"] = address.id
                    eventFields["address_city"] = address.city
                    eventFields["referrer"] = "EditAddress"
                    // A zip-code change is logged only when a non-empty old zip differs from the
                    // new one. For example, old "8000" and new address zip "8001" first append a
                    // "zipcode-change" event, then this event.
                    if (originZip != null && originZip.isNotEmpty() && originZip != address.zipcode) {
                        this.trackEvent("zipcode-change", originZip = originZip, newZip = address.zipcode)
                    }
                }
            }
            "order-tracking-opened" -> {
                addOrderFields(eventFields)
                eventFields["referrer"] = "Order details"
            }
            "product-replaced" -> {
                addOrderFields(eventFields)
                eventFields["original_product_id"] = originalProductId ?: ""
                eventFields["new_product_id"] = productId ?: ""
                eventFields["referrer"] = "Cart"
            }
            "product-added-from-suggestions" -> {
                addOrderFields(eventFields)
                eventFields["product_id"] = productId ?: ""
                eventFields["referrer"] = "Cart"
            }
        }
        event.properties = eventFields

        // If serialization throws JsonParseException, the literal "error" is stored in its place.
        var eventJson = "error"
        try {
            eventJson = AppUtils.toJson(event)
        } catch (e: JsonParseException) {
            Log.d("Ahoy_tracking", "Json parse error")
        }


        if (event.eventName == "http_evtario_short_request") {
            val prefsHTTP = preferences.getString("http__event_buffer", "")
            val existingEventsHTTP = prefsHTTP.get()

            // An empty stored value splits into one empty string, so the first append yields "||"
            // followed by the JSON. That empty entry counts toward the eight until trimming drops
            // it.
            val allEvents = existingEventsHTTP.split("||").toMutableList()
            allEvents.add(eventJson)

            // Only the last eight HTTP events are kept
            val lastEightEvents = if (allEvents.size <= 8) {
                allEvents
            } else {
                // For example, nine entries give a start index of 1, so entries 1 to 8 are kept.
                val startIndex = allEvents.size - 8
                val subList = ArrayList<String>()
                for (i in startIndex until allEvents.size) {
                    subList.add(allEvents[i])
                }
                subList
            }

            val newEventsHTTP = lastEightEvents.joinToString("||")
            prefsHTTP.set(newEventsHTTP)
        } else {
            // The stored buffer index selects which of the two event buffers receives the event
            val currentBuffer = preferences.getInt("ahoy current event buffer", 0).get()
            val prefs = if (currentBuffer != 0) {
                preferences.getString("ahoy event buffer 2", "")
            } else {
                preferences.getString("ahoy event buffer 1", "")
            }

            val existingEvents = prefs.get()
            // As with the HTTP buffer, the first event in an empty buffer leaves a leading empty
            // entry. takeBufferedEvents filters it out.
            val allEvents = existingEvents.split("||").toMutableList()
            allEvents.add(eventJson)
            val newEvents = allEvents.joinToString("||")
            prefs.set(newEvents)
        }
    }


    /**
     * The events buffered so far, for logAhoyEvents to send: new events go to the other buffer
     * from now on, and the one taken is emptied. Entries that failed to serialize ("error") are
     * left out.
     */
    @Synchronized
    fun takeBufferedEvents(): List<EventLogging> {
        val bufferIndex = preferences.getInt("ahoy current event buffer", 0)
        val currentBuffer = bufferIndex.get()
        // 0 becomes 1 and any other value becomes 0. For example, with index 0, buffer 1 is taken
        // and new events go to buffer 2.
        bufferIndex.set(if (currentBuffer != 0) 0 else 1)
        val prefs = preferences.getString(if (currentBuffer != 0) "ahoy event buffer 2" else "ahoy event buffer 1", "")
        val entries = prefs.get().split("||").filter { it.isNotEmpty() && it != "error" }
        // The buffer is cleared before parsing, and entries dropped while parsing are not written
        // back.
        prefs.set("")
        // Entries that fail to parse become null and are left out of the result.
        return entries.mapNotNull {
            try {
                GsonInstrumentation.fromJson(Gson(), it, EventLogging::class.java)
            } catch (e: JsonParseException) {
                Log.d("Ahoy_tracking", "Json parse error")
                null
            }
        }
    }

    /**
     * Reads the stored order number and id, which are not written in this class. Missing values
     * fall back to "" and 0.
     */
    private fun addOrderFields(eventFields: HashMap<String, Any>) {
        eventFields["order_number"] = preferences.getString("airbrake current order number", "").get()
        eventFields["order_id"] = preferences.getLong("airbrake current order id", 0L).get()
    }
}
