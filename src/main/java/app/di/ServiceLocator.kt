/*
 * Holds the payment SDK's process-wide shared dependencies: the networking repository, request
 * factory, settings, callbacks and a lazily built Gson instance. The lateinit fields must be
 * assigned before first read, because reading one earlier throws
 * UninitializedPropertyAccessException. The nullable fields start as null. The Gson instance
 * carries custom serializers for payment method types, card expiry dates and each saved payment
 * method class.
 */
package app.di

import app.networking.PaymentRepository
import app.networking.WebRequestFactory
import ch.datatrans.payment.paymentmethods.PaymentMethodType
import ch.datatrans.payment.paymentmethods.SavedBoncard
import ch.datatrans.payment.paymentmethods.SavedCard
import ch.datatrans.payment.paymentmethods.SavedPayPal
import ch.datatrans.payment.paymentmethods.SavedPaymentMethod
import ch.datatrans.payment.paymentmethods.SavedPostFinanceCard
import ch.datatrans.payment.paymentmethods.SavedReka
import ch.datatrans.payment.paymentmethods.SavedSEPA
import ch.datatrans.payment.paymentmethods.CardExpiryDate
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import config.PaymentConfig
import config.SdkSettings
import payment.support.OrdersAdapter

object ServiceLocator {
    /**
     * Read directly by AuthorizationViewModel for every split and authorize request.
     */
    lateinit var networking: PaymentRepository
    @JvmField var extras: MutableMap<*, *>? = null
    @JvmField var sdkSettings: SdkSettings? = null
    @JvmField var webCallbacks: OrdersAdapter? = null
    lateinit var webRequestFactory: WebRequestFactory
    lateinit var webCallbackUrls: PaymentConfig

    /**
     * Built once on first access; the default synchronized mode of lazy makes concurrent first
     * reads share one instance.
     */
    val gson: Gson by lazy {
        GsonBuilder().apply {
            registerTypeAdapter(
                PaymentMethodType::class.java,
                PaymentMethodType.PaymentMethodTypeSerializer()
            )

            registerTypeAdapter(
                SavedPaymentMethod::class.java,
                SavedPaymentMethod.SavedPaymentMethodSerializer()
            )

            // registerTypeAdapter matches the exact class only, so each SavedPaymentMethod
            // subclass needs its own registration rather than falling back to the base serializer.
            registerTypeAdapter(
                SavedCard::class.java,
                SavedCard.SavedCardSerializer()
            )

            registerTypeAdapter(
                CardExpiryDate::class.java,
                CardExpiryDate.CardExpiryDateSerializer()
            )

            registerTypeAdapter(
                SavedReka::class.java,
                SavedReka.SavedRekaSerializer()
            )

            registerTypeAdapter(
                SavedPostFinanceCard::class.java,
                SavedPostFinanceCard.SavedPostFinanceCardSerializer()
            )

            registerTypeAdapter(
                SavedSEPA::class.java,
                SavedSEPA.SavedSEPASerializer()
            )

            registerTypeAdapter(
                SavedPayPal::class.java,
                SavedPayPal.SavedPayPalSerializer()
            )

            registerTypeAdapter(
                SavedBoncard::class.java,
                SavedBoncard.SavedBoncardSerializer()
            )
        }.create()
    }
}
