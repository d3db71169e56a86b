package ch.datatrans.payment.api

import android.app.Activity
import android.content.Intent
import app.di.ServiceLocator
import app.networking.PaymentRepository
import app.networking.WebRequestFactory
import ch.datatrans.payment.bottomsheet.TransactionSheetActivity
import config.PaymentConfig
import config.SdkSettings

/** Where the app hands its transaction to the SDK; one transaction runs at a time. */
object TransactionRegistry {
    @JvmStatic
    var transaction: Transaction? = null
        private set

    /** Connects the SDK to the gateway its settings name and opens the payment sheet over the activity. */
    @JvmStatic
    fun startTransaction(activity: Activity, transaction: Transaction) {
        this.transaction = transaction
        val config = PaymentConfig(SdkSettings())
        ServiceLocator.networking = PaymentRepository(config)
        ServiceLocator.webCallbackUrls = config
        ServiceLocator.webRequestFactory = WebRequestFactory(config)
        activity.startActivity(Intent(activity, TransactionSheetActivity::class.java))
    }
}
