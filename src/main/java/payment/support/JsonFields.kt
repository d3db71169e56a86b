package payment.support

import app.payment3.AvailabilityChecker
import org.json.JSONObject
import ui.initialtransaction.InitialRequestState

internal fun MutableMap<String, String>.putIfNotNull(key: String, value: String?) {
  value?.let {
    put(key, it)
  }
}

/** The field's value, or null when the gateway's JSON doesn't hold it. */
internal fun getOptionalStringField(name: String, json: JSONObject): String? = if (json.has(name)) json.getString(name) else null

internal fun getOptionalInt(name: String, json: JSONObject): Int? = if (json.has(name)) json.getInt(name) else null

internal fun getOptionalBoolean(name: String, json: JSONObject): Boolean? = if (json.has(name)) json.getBoolean(name) else null

/** The checker when the transaction offers its method, else null: only offered methods are checked on the device. */
internal fun AvailabilityChecker.retainIfAvailable(state: InitialRequestState): AvailabilityChecker? =
    if (getPaymentMethodType() in state.availableMethods.value) this else null
