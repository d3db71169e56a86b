/*
 * A delivery slot received from the API. @Keep protects the class from shrinking. Each constructor
 * parameter becomes a mutable property under a Gson key. Only deliveryTime and availableUntil have
 * no default and must be passed when calling the constructor.
 */
package ch.evtario.mobile.android.api

import androidx.annotation.Keep
import ch.evtario.mobile.android.ApiModel
import ch.evtario.mobile.android.logic.api.DateTime
import com.google.gson.annotations.SerializedName

@Keep
class DeliverySlot(
    id: Long = 0,
    deliveryTime: DateTime,
    availableUntil: DateTime,
    shippingCost: Double? = null,
    labelWithoutDate: String? = null,
    label: String? = null,
    dayOfWeek: Int? = null,
    restrictedProductsIds: List<Int>? = null,
    restrictedSupplierIds: List<Int>? = null,
    hasDeliveryLimitations: Boolean = false
    ) : ApiModel() {

    /**
     * When constructed in code, id defaults to 0.
     */
    @SerializedName("id")
    var id: Long = id

    @SerializedName("delivery_time")
    var deliveryTime: DateTime = deliveryTime

    @SerializedName("available_until")
    var availableUntil: DateTime = availableUntil

    @SerializedName("shipping_cost")
    var shippingCost: Double? = shippingCost

    @SerializedName("label_without_date")
    var labelWithoutDate: String? = labelWithoutDate

    @SerializedName("label")
    var label: String? = label

    @SerializedName("day_of_week")
    var dayOfWeek: Int? = dayOfWeek

    @SerializedName("restricted_products_ids")
    var restrictedProductsIds: List<Int>? = restrictedProductsIds

    @SerializedName("restricted_supplier_ids")
    var restrictedSupplierIds: List<Int>? = restrictedSupplierIds

    var hasDeliveryLimitations: Boolean = hasDeliveryLimitations
}
