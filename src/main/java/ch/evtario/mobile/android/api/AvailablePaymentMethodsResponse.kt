package ch.evtario.mobile.android.api

import evtario.model.AvailablePaymentMethod

import java.io.Serializable

import com.google.gson.annotations.SerializedName as b_2

/**
 * Equality compares the payment method lists element by element, in order.
 */
data class AvailablePaymentMethodsResponse(@field:b_2("payment_methods") var availablePaymentMethods: List<AvailablePaymentMethod>) : Serializable
