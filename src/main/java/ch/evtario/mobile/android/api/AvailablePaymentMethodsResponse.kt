/*
 * Carries the payment methods listed under the JSON key payment_methods; as a data class, equality
 * compares the whole list.
 */
package ch.evtario.mobile.android.api

import evtario.model.AvailablePaymentMethod

import java.io.Serializable

import com.google.gson.annotations.SerializedName

data class AvailablePaymentMethodsResponse(@field:SerializedName("payment_methods") var availablePaymentMethods: List<AvailablePaymentMethod>) : Serializable
