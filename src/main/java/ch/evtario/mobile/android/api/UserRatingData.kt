/*
 * Holds one rating entry as sent by the API: ids of the rated item and its order, display texts, a
 * service date, a maximum score and a submission time. Every field is nullable, so an absent JSON
 * key stays null. Only id, title, subtitle and order number can be read from outside; the rest are
 * carried along for serialization and comparison. writeObject and readObject stream all thirteen
 * fields in one fixed order, and equals and hashCode cover the same thirteen.
 */
package ch.evtario.mobile.android.api

import ch.evtario.mobile.android.ApiModel
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.util.Objects
import com.google.gson.annotations.SerializedName

class UserRatingData : ApiModel() {

    @SerializedName("id") private var id: Long? = null
    @SerializedName("title") private var title: String? = null
    @SerializedName("subtitle") private var subtitle: String? = null
    @SerializedName("rated_service") private var ratedService: String? = null
    @SerializedName("rateable_id") private var rateableId: Long? = null
    /**
     * serviceDate and submittedAt are kept as raw strings rather than parsed dates, so whatever
     * format the API sends passes through unchanged.
     */
    @SerializedName("service_date") private var serviceDate: String? = null
    @SerializedName("score_max") private var scoreMax: Int? = null
    @SerializedName("courier_id") private var courierId: Long? = null
    @SerializedName("order_number") private var orderNumber: String? = null
    @SerializedName("order_id") private var orderId: Long? = null
    @SerializedName("product_id") private var productId: Long? = null
    @SerializedName("line_item_id") private var lineItemId: Long? = null
    @SerializedName("submitted_at") private var submittedAt: String? = null

    fun getId(): Long? {
        return id
    }

    fun getOrderNumber(): String? {
        return orderNumber
    }

    fun getSubtitle(): String? {
        return subtitle
    }

    fun getTitle(): String? {
        return title
    }

    /**
     * Reads the thirteen values in exactly the order writeObject writes them. Each cast checks the
     * type, so a String landing where a Long is expected throws ClassCastException. Two swapped
     * fields of the same type, such as title and subtitle, would instead be read silently into
     * each other's places.
     */
    private fun readObject(objectInputStream: ObjectInputStream) {
        id = objectInputStream.readObject() as Long?
        title = objectInputStream.readObject() as String?
        subtitle = objectInputStream.readObject() as String?
        ratedService = objectInputStream.readObject() as String?
        rateableId = objectInputStream.readObject() as Long?
        serviceDate = objectInputStream.readObject() as String?
        scoreMax = objectInputStream.readObject() as Int?
        courierId = objectInputStream.readObject() as Long?
        orderNumber = objectInputStream.readObject() as String?
        orderId = objectInputStream.readObject() as Long?
        productId = objectInputStream.readObject() as Long?
        lineItemId = objectInputStream.readObject() as Long?
        submittedAt = objectInputStream.readObject() as String?
    }

    /**
     * A field added to the class must be written here, read at the matching position in
     * readObject, and added to equals and hashCode. Otherwise copies lose it, or two objects that
     * differ compare equal.
     */
    private fun writeObject(objectOutputStream: ObjectOutputStream) {
        objectOutputStream.writeObject(id)
        objectOutputStream.writeObject(title)
        objectOutputStream.writeObject(subtitle)
        objectOutputStream.writeObject(ratedService)
        objectOutputStream.writeObject(rateableId)
        objectOutputStream.writeObject(serviceDate)
        objectOutputStream.writeObject(scoreMax)
        objectOutputStream.writeObject(courierId)
        objectOutputStream.writeObject(orderNumber)
        objectOutputStream.writeObject(orderId)
        objectOutputStream.writeObject(productId)
        objectOutputStream.writeObject(lineItemId)
        objectOutputStream.writeObject(submittedAt)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other == null || javaClass != other.javaClass) {
            return false
        } else {
            val errorOrderData = other as UserRatingData
            // Kotlin == on nullable boxed values calls equals and treats two nulls as equal, so
            // two entries that both lack a key still match on it.
            return id == errorOrderData.id &&
                    title == errorOrderData.title &&
                    subtitle == errorOrderData.subtitle &&
                    ratedService == errorOrderData.ratedService &&
                    rateableId == errorOrderData.rateableId &&
                    serviceDate == errorOrderData.serviceDate &&
                    scoreMax == errorOrderData.scoreMax &&
                    courierId == errorOrderData.courierId &&
                    orderNumber == errorOrderData.orderNumber &&
                    orderId == errorOrderData.orderId &&
                    productId == errorOrderData.productId &&
                    lineItemId == errorOrderData.lineItemId &&
                    submittedAt == errorOrderData.submittedAt
        }
    }

    /**
     * Hashes the same thirteen fields that equals compares, so equal objects keep equal hash
     * codes; a null field contributes 0.
     */
    override fun hashCode(): Int {
        return Objects.hash(
            id,
            title,
            subtitle,
            ratedService,
            rateableId,
            serviceDate,
            scoreMax,
            courierId,
            orderNumber,
            orderId,
            productId,
            lineItemId,
            submittedAt
        )
    }
}
