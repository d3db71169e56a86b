/*
 * Holds one server notification parsed by Gson and maps its eventType to display text and an icon.
 * formatMessage reads only title, and for eggs events it swaps a brace placeholder for
 * contents.eggsEarned. getActionLabel and getEventIcon each compare eventType against
 * NotificationEventType codes in a fixed order and use the first match. Labels fall back to null
 * and icons fall back to the chicken logo.
 */
package app.notification

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.google.gson.annotations.SerializedName

/**
 * Every field is a var, so parsed instances can be changed in place. The data-class equals and
 * hashCode cover all eleven constructor fields, contents included.
 */
data class EvtarioNotification(
    @SerializedName("id")
    var id: Long,

    @SerializedName("user_id")
    var userId: Long? = null,

    @SerializedName("notifiable_type")
    var notifiableType: String? = null,

    @SerializedName("notifiable_id")
    var notifiableId: Long? = null,

    @SerializedName("has_details")
    var hasDetails: Boolean? = null,

    @SerializedName("event_type")
    var eventType: String? = null,

    @SerializedName("created_seconds_ago")
    var createdSecondsAgo: Long? = null,

    @SerializedName("delivered")
    var delivered: Boolean? = null,

    @SerializedName("contents")
    var contents: NotificationContent? = null,

    @SerializedName("title")
    var title: String? = null,

    @SerializedName("message")
    var message: String? = null,
) {

    /**
     * Returns title with at most one replacement, and the message field is never read here.
     */
    fun formatMessage(): String? {
        // Titles holding neither '}' nor '>' are returned unchanged; a '>' alone still needs a '{'
        // and a later '}' before any replacement happens.
        if (title?.let { it.contains("}", false) } == true || title?.let { it.contains(">", false) } == true) {
            // For eggs events the part from the first '{' to the last '}' is replaced by the eggs earned
            return if (eventType == ch.evtario.mobile.android.model.NotificationEventType.EGGS.code && title?.let { it.contains("{", false) && it.lastIndexOf("}") > it.indexOf("{") } == true) {
                // Example: the title "You earned {n} eggs" with eggsEarned 5 has its first '{' at
                // 11 and its last '}' at 13. The range from 11 up to 14 becomes "5", which gives
                // "You earned 5 eggs". BigDecimal's own toString is inserted, so a value with
                // scale such as 5.0 shows as "5.0".
                title?.replaceRange(
                    title!!.indexOf("{"), title!!.lastIndexOf("}") + 1, contents?.eggsEarned.toString()
                ).toString()
            } else title
        }

        // Reached when title is null or contains neither '}' nor '>'.
        return title
    }

    /**
     * Returns null for an eventType that matches none of the listed codes, so callers must handle
     * the case of no action.
     */
    fun getActionLabel(context: Context): String? {
        // Several types share one label. The three order types give the view-orders label, except
        // a recent en-route order. The free-products, line-item, error and info types all give the
        // plain view label.
        return when {
            (eventType == ch.evtario.mobile.android.model.NotificationEventType.ORDER_COMPLETED.code) -> context.getString(ch.evtario.mobile.android.R.string.common_profile_view_orders)
            (eventType == ch.evtario.mobile.android.model.NotificationEventType.ORDER_SHIPPED.code) -> context.getString(ch.evtario.mobile.android.R.string.common_profile_view_orders)
            (eventType == ch.evtario.mobile.android.model.NotificationEventType.ORDER_EN_ROUTE.code) -> {
                // 1800 seconds = 30 minutes
                if (createdSecondsAgo != null && createdSecondsAgo!! < 1800L) {
                    // Example: a createdSecondsAgo of 1799 gives the tracking label, while 1800 or
                    // null falls through to the orders label.
                    context.getString(ch.evtario.mobile.android.R.string.common_payment_success_track_my_order_button)
                } else context.getString(ch.evtario.mobile.android.R.string.common_profile_view_orders)
            }

            (eventType == ch.evtario.mobile.android.model.NotificationEventType.FREE_PRODUCTS_PENDING.code) -> context.getString(ch.evtario.mobile.android.R.string.view)
            (eventType == ch.evtario.mobile.android.model.NotificationEventType.ADDED_LINE_ITEM.code) -> context.getString(ch.evtario.mobile.android.R.string.view)
            (eventType == ch.evtario.mobile.android.model.NotificationEventType.ERROR.code) -> context.getString(ch.evtario.mobile.android.R.string.view)
            (eventType == ch.evtario.mobile.android.model.NotificationEventType.INFO.code) -> context.getString(ch.evtario.mobile.android.R.string.view)
            (eventType == ch.evtario.mobile.android.model.NotificationEventType.EGGS.code) -> context.getString(ch.evtario.mobile.android.R.string.common_profile_guthaben_redeem)
            (eventType == ch.evtario.mobile.android.model.NotificationEventType.DECREASE.code) -> context.getString(ch.evtario.mobile.android.R.string.common_payment_guthaben)
            (eventType == ch.evtario.mobile.android.model.NotificationEventType.INCREASE.code) -> context.getString(ch.evtario.mobile.android.R.string.common_payment_guthaben)
            else -> null
        }
    }

    /**
     * The result is nullable because ContextCompat.getDrawable can return null. An unmatched
     * eventType gets logo_chicken_only rather than null.
     */
    fun getEventIcon(context: Context): Drawable? {
        // The three order events share the truck marker, and free-products and line-item share the
        // grocery icon.
        return when {
            (eventType == ch.evtario.mobile.android.model.NotificationEventType.ORDER_COMPLETED.code) -> ContextCompat.getDrawable(context, ch.evtario.mobile.android.R.drawable.tracking_truck_marker)
            (eventType == ch.evtario.mobile.android.model.NotificationEventType.ORDER_SHIPPED.code) -> ContextCompat.getDrawable(context, ch.evtario.mobile.android.R.drawable.tracking_truck_marker)
            (eventType == ch.evtario.mobile.android.model.NotificationEventType.ORDER_EN_ROUTE.code) -> ContextCompat.getDrawable(context, ch.evtario.mobile.android.R.drawable.tracking_truck_marker)
            (eventType == ch.evtario.mobile.android.model.NotificationEventType.FREE_PRODUCTS_PENDING.code) -> ContextCompat.getDrawable(context, ch.evtario.mobile.android.R.drawable.ic_grocery)
            (eventType == ch.evtario.mobile.android.model.NotificationEventType.ADDED_LINE_ITEM.code) -> ContextCompat.getDrawable(context, ch.evtario.mobile.android.R.drawable.ic_grocery)
            (eventType == ch.evtario.mobile.android.model.NotificationEventType.ERROR.code) -> ContextCompat.getDrawable(context, ch.evtario.mobile.android.R.drawable.ic_error_large)
            (eventType == ch.evtario.mobile.android.model.NotificationEventType.INFO.code) -> ContextCompat.getDrawable(context, ch.evtario.mobile.android.R.drawable.cart_free_item_chicken_reading)
            (eventType == ch.evtario.mobile.android.model.NotificationEventType.EGGS.code) -> ContextCompat.getDrawable(context, ch.evtario.mobile.android.R.drawable.ic_yellow_egg)
            (eventType == ch.evtario.mobile.android.model.NotificationEventType.DECREASE.code) -> ContextCompat.getDrawable(context, ch.evtario.mobile.android.R.drawable.ic_icon_coin_down)
            (eventType == ch.evtario.mobile.android.model.NotificationEventType.INCREASE.code) -> ContextCompat.getDrawable(context, ch.evtario.mobile.android.R.drawable.ic_icon_coin_up)
            else -> ContextCompat.getDrawable(context, ch.evtario.mobile.android.R.drawable.logo_chicken_only)
        }
    }
}
