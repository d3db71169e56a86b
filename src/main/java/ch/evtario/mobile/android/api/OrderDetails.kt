/*
 * Holds a full order as Gson reads it, on top of the fields inherited from Order, with each field
 * taken from the JSON key in its annotation. Gson sets the fields by reflection, so the private
 * setters only stop other code from changing them. The hand-written readObject and writeObject
 * pass thirteen of these fields through Java serialization in one fixed order. equals, hashCode
 * and copy cover that same set plus the superclass state. A field added to that set has to go into
 * all five methods at the matching position.
 */
package ch.evtario.mobile.android.api

import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.math.BigDecimal

import com.google.gson.annotations.SerializedName

@Suppress("MemberVisibilityCanBePrivate", "unused")
open class OrderDetails : Order() {
    @SerializedName("ship_address") var shipAddress: Address? = null
        private set
    @SerializedName("bill_address") private var billAddress: Address? = null
    @SerializedName("line_items") var orderItems: List<OrderItem>? = null
        private set
    @SerializedName("payment_method_name") var paymentMethodName: String? = null
        private set
    @SerializedName("credit_cards") private var creditCards: List<CreditCard>? = null
    @SerializedName("planned_delivery_time_in_words") private var plannedDeliveryTime: String = ""
    @SerializedName("delivery_slot") var deliverySlot: DeliverySlot? = null
        private set
    @SerializedName("state") var state: OrderStatus? = null
        private set
    @SerializedName("special_instructions") var specialInstructions: String? = null
        private set
    @SerializedName("user_id") private var userId: Long? = null
    @SerializedName("adjustments") var adjustments: List<Adjustment>? = null
        private set
    @SerializedName("total_including_surcharges") var totalIncludingSurcharges: BigDecimal? = null
        private set
    @SerializedName("weight_control_surcharge_total") var surchargeTotal: BigDecimal? = null
        private set
    @SerializedName("coupon_code") var couponCode: String? = null
        private set

    /**
     * Each readObject call returns the next object in the stream, so the reads must follow
     * writeObject's order exactly. Swapping the first two lines would quietly put the bill address
     * into shipAddress, because both are Address. The list casts are unchecked, so a wrong element
     * type only shows up when an element is used.
     */
    private fun readObject(inputstream: ObjectInputStream) {
        shipAddress = inputstream.readObject() as Address?
        billAddress = inputstream.readObject() as Address?
        orderItems = inputstream.readObject() as List<OrderItem>?
        paymentMethodName = inputstream.readObject() as String?
        creditCards = inputstream.readObject() as List<CreditCard>?
        deliverySlot = inputstream.readObject() as DeliverySlot?
        state = inputstream.readObject() as OrderStatus?
        specialInstructions = inputstream.readObject() as String?
        userId = inputstream.readObject() as Long?
        adjustments = inputstream.readObject() as List<Adjustment>?
        totalIncludingSurcharges = inputstream.readObject() as BigDecimal?
        surchargeTotal = inputstream.readObject() as BigDecimal?
        couponCode = inputstream.readObject() as String?
    }

    /**
     * Writes every field, null included, as one stream object each; this sequence is the format
     * readObject relies on.
     */
    private fun writeObject(outputStream: ObjectOutputStream) {
        outputStream.writeObject(shipAddress)
        outputStream.writeObject(billAddress)
        outputStream.writeObject(orderItems)
        outputStream.writeObject(paymentMethodName)
        outputStream.writeObject(creditCards)
        outputStream.writeObject(deliverySlot)
        outputStream.writeObject(state)
        outputStream.writeObject(specialInstructions)
        outputStream.writeObject(userId)
        outputStream.writeObject(adjustments)
        outputStream.writeObject(totalIncludingSurcharges)
        outputStream.writeObject(surchargeTotal)
        outputStream.writeObject(couponCode)
    }

    /**
     * Two orders are equal only when their classes are exactly the same, the superclass equality
     * holds and all thirteen fields match. Because of the javaClass check, a subclass instance
     * never equals a plain OrderDetails, and the method is final so subclasses cannot change this.
     */
    final override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        if (!super.equals(other)) return false

        other as OrderDetails

        if (shipAddress != other.shipAddress) return false
        if (billAddress != other.billAddress) return false
        if (orderItems != other.orderItems) return false
        if (paymentMethodName != other.paymentMethodName) return false
        if (creditCards != other.creditCards) return false
        if (deliverySlot != other.deliverySlot) return false
        if (state != other.state) return false
        if (specialInstructions != other.specialInstructions) return false
        if (userId != other.userId) return false
        if (adjustments != other.adjustments) return false
        // BigDecimal.equals also compares scale, so totals of 1.0 and 1.00 make two orders
        // unequal.
        if (totalIncludingSurcharges != other.totalIncludingSurcharges) return false
        if (surchargeTotal != other.surchargeTotal) return false
        return couponCode == other.couponCode
    }

    /**
     * Hashes the superclass value and the same fields that equals checks: starting at 1, each
     * element gives result = 31 * result + its hash, with 0 for null. For two elements hashing to
     * 2 and 3 that is 31 * (31 + 2) + 3 = 1026, so equal orders always hash alike.
     */
    final override fun hashCode(): Int {
        val result = arrayOf(
            super.hashCode(),
            shipAddress,
            billAddress,
            orderItems,
            paymentMethodName,
            creditCards,
            deliverySlot,
            state,
            specialInstructions,
            userId,
            adjustments,
            totalIncludingSurcharges,
            surchargeTotal,
            couponCode).contentHashCode()
        return result
    }

    /**
     * Calls copyInto for the inherited state, then assigns this class's fields. The copy is
     * shallow: the addresses, lists and BigDecimal values are the same instances as in the
     * original.
     */
    final override fun copy(): OrderDetails {
        val details = OrderDetails()
        copyInto(details)
        return details.apply {
            shipAddress = this@OrderDetails.shipAddress
            billAddress = this@OrderDetails.billAddress
            orderItems = this@OrderDetails.orderItems
            paymentMethodName = this@OrderDetails.paymentMethodName
            creditCards = this@OrderDetails.creditCards
            deliverySlot = this@OrderDetails.deliverySlot
            state = this@OrderDetails.state
            specialInstructions = this@OrderDetails.specialInstructions
            userId = this@OrderDetails.userId
            adjustments = this@OrderDetails.adjustments
            totalIncludingSurcharges = this@OrderDetails.totalIncludingSurcharges
            surchargeTotal = this@OrderDetails.surchargeTotal
            couponCode = this@OrderDetails.couponCode
        }
    }
}
