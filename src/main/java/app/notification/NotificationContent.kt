/*
 * Carries a notification's nested contents object as Gson maps it from snake_case keys. Every
 * field is nullable with a null default, so keys missing from the JSON stay null.
 * EvtarioNotification.formatMessage reads eggsEarned from it.
 */
package app.notification

import java.math.BigDecimal
import com.google.gson.annotations.SerializedName

/**
 * orderTotal is private, so outside code cannot read it, though generated members such as equals
 * and toString still use it. Money and egg amounts use BigDecimal, which keeps exact decimal
 * values.
 */
data class NotificationContent(
    @SerializedName("eggs_total")
    val eggsTotal: BigDecimal? = null,

    @SerializedName("order_total")
    private val orderTotal: BigDecimal? = null,

    @SerializedName("eggs_earned")
    val eggsEarned: BigDecimal? = null,

    @SerializedName("reason_id")
    val reasonId: String? = null,

    @SerializedName("possible_product_ids")
    val possibleProductIds: List<Long>? = null,

    @SerializedName("possible_product_ids_joined")
    val possibleProductIdsString: String? = null,

    @SerializedName("title")
    val title: String? = null,

    @SerializedName("message")
    val message: String? = null,

    @SerializedName("order_id")
    val orderId: Int? = null,

    @SerializedName("quantity")
    val quantity: String? = null,

    @SerializedName("supplier")
    val supplier: String? = null,

    @SerializedName("image_url")
    val imageUrl: String? = null,

    @SerializedName("product_name")
    val productName: String? = null,

    @SerializedName("region_flag_tag")
    val regionFlagTag: String? = null,

    @SerializedName("supplier_region")
    val supplierRegion: String? = null,

    @SerializedName("order_token")
    val orderToken: String? = null,

    @SerializedName("order_number")
    val orderNumber: String? = null,

)
