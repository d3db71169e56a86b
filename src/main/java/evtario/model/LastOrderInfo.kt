/*
 * Pairs a LastOrder with the list of Long values found under "products".
 */
package evtario.model

import com.google.gson.annotations.SerializedName

data class LastOrderInfo (
    @SerializedName("order") val order: LastOrder,
    @SerializedName("products") val products: List<Long>
)
