package ch.datatrans.payment.paymentmethods

import android.content.Context
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import ch.datatrans.payment.paymentmethods.boncard.BoncardType
import java.lang.reflect.Type
import org.json.JSONObject

/** A payment method registered at the gateway under an alias, which the app may keep and pay with again. */
open class SavedPaymentMethod(val type: PaymentMethodType, val alias: String) {

    /** The fields of this method as the gateway names them. */
    open fun toJson(): JsonObject = JsonObject().apply {
        addProperty("paymentMethod", type.identifier)
        addProperty("aliasCC", alias)
    }

    /** The method's name in the saved method list. */
    open fun getDisplayTitle(context: Context): String = type.title.resolve(context)

    /** The method's logo in the saved method list. */
    fun getLogo(context: Context): Int = type.logo

    /** What the saved method list reads out for the method. */
    open fun getAccessibilityTitle(context: Context): String = getDisplayTitle(context)

    class SavedPaymentMethodSerializer : JsonSerializer<SavedPaymentMethod> {
        override fun serialize(src: SavedPaymentMethod, typeOfSrc: Type, context: JsonSerializationContext): JsonElement = src.toJson()
    }

    companion object {
        /**
         * Reads a saved method from the gateway's parameters ({"paymentMethod", "aliasCC", and for
         * a card "maskedCC", "expm", "expy", "cardholder"}); null for a method this SDK doesn't know.
         */
        @JvmStatic
        fun create(json: String): SavedPaymentMethod? {
            val obj = JSONObject(json)
            val type = PaymentMethodType.fromIdentifier(obj.optString("paymentMethod")) ?: return null
            val alias = obj.getString("aliasCC")
            return when {
                type.isCreditCard -> {
                    val expiry = if (obj.has("expm") && obj.has("expy")) CardExpiryDate(obj.getInt("expm"), obj.getInt("expy")) else null
                    SavedCard(type, alias, expiry, obj.optString("maskedCC").ifEmpty { null }, obj.optString("cardholder").ifEmpty { null })
                }
                type == PaymentMethodType.BONCARD -> SavedBoncard(alias, obj.optString("boncardType").ifEmpty { null }?.let { BoncardType.valueOf(it) })
                else -> SavedPaymentMethod(type, alias)
            }
        }
    }
}
