package app.notification

import java.math.BigDecimal
import com.google.gson.annotations.SerializedName as JsonKey

/**
 * Nested payload read from a notification's contents; every field defaults to null when absent.
 * eggsEarned supplies the count in the EGGS title. orderTotal is private, so outside code can
 * reach it only through equals, hashCode, toString and copy.
 */
data class NotificationContent(
    @JsonKey("eggs_total")
    val eggsTotal: BigDecimal? = null,

    @JsonKey("order_total")
    private val orderTotal: BigDecimal? = null,

    @JsonKey("eggs_earned")
    val eggsEarned: BigDecimal? = null,

    @JsonKey("reason_id")
    val reasonId: String? = null,

    @JsonKey("possible_product_ids")
    val possibleProductIds: List<Long>? = null,

    @JsonKey("possible_product_ids_joined")
    val possibleProductIdsString: String? = null,

    @JsonKey("title")
    val title: String? = null,

    @JsonKey("message")
    val message: String? = null,

    @JsonKey("order_id")
    val orderId: Int? = null,

    @JsonKey("quantity")
    val quantity: String? = null,

    @JsonKey("supplier")
    val supplier: String? = null,

    @JsonKey("image_url")
    val imageUrl: String? = null,

    @JsonKey("product_name")
    val productName: String? = null,

    @JsonKey("region_flag_tag")
    val regionFlagTag: String? = null,

    @JsonKey("supplier_region")
    val supplierRegion: String? = null,

    @JsonKey("order_token")
    val orderToken: String? = null,

    @JsonKey("order_number")
    val orderNumber: String? = null,

)
