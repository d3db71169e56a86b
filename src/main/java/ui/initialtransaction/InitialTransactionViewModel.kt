/*
 * Fetches the initial transaction for the model's mobile token and language, then copies the
 * response into the shared TransactionModel and its payment settings. init calls start, so
 * creating the view model starts the request. start runs startRequest in viewModelScope and turns
 * each kind of failure into a dialog model posted on uiState. A successful run ends by emitting
 * the filled model on completedTransaction. Method availability from the wallet and app checkers
 * is merged with the server's method list before any list is stored.
 */
package ui.initialtransaction

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import apps.TwintAvailabilityChecker
import apps.VippsOptions
import ch.datatrans.payment.exception.ModuleMissingException
import ch.datatrans.payment.exception.TransactionException
import app.payment3.SwishAvailabilityChecker
import app.ui.SingleLiveEvent
import javax.net.ssl.SSLException
import kotlinx.coroutines.launch
import app.payment.observers.DismissableErrorModel
import app.payment.observers.PayPalUiState
import org.json.JSONException
import app.payment.Address2
import payment.Article
import app.payment.DateNormalizer
import app.payment.KlarnaPaymentInfo
import app.payment.PaycardPaymentInfo
import app.payment.SwissPassPaymentInfo
import payment.UppCustomer
import payment.UppElement
import resources.StringResourceIds
import payment.support.ErrorDialogs
import payment.support.UnavailableMethodText
import payment.support.getOptionalBoolean
import payment.support.getOptionalInt
import payment.support.getOptionalStringField
import payment.support.retainIfAvailable
import app.di.ServiceLocator
import ui.model.IntrumOptions
import ui.model.KlarnaOptions
import app.payment.model2.TransactionModel
import ui.network.InitialTransactionRequest
import app.network.requests.RepositoryException
import ui.wallet.googlepay.GooglePayElement
import ui.wallet.samsungpay.SamsungPayElement

internal class InitialTransactionViewModel(application: Application, val transactionModel: TransactionModel) : AndroidViewModel(application) {
    val uiState = MutableLiveData<PayPalUiState>()
    val exception = SingleLiveEvent<TransactionException>()
    val finishEvent = SingleLiveEvent<Unit>()
    val completedTransaction = SingleLiveEvent<TransactionModel>()
    val loading = SingleLiveEvent<Boolean>()

    init {
        start()
    }

    internal fun start() {
        // The loading flag is true only when no initialLoader is configured, so a custom loader
        // suppresses the generic one; it is set back to false only after startRequest returns
        // without throwing.
        loading.value = transactionModel.paymentSettings.initialLoader == null
        // viewModelScope runs on the main dispatcher and is cancelled when the view model is
        // cleared, which is why the plain value setters inside it are allowed.
        viewModelScope.launch {
            try {
                startRequest()
                loading.value = false
            } catch (e: SSLException) {
                // TLS failures get their own no-secure-connection dialog; this catch and the
                // others must stay above the final Exception catch, which would otherwise take
                // every case.
                uiState.postValue(
                    ErrorDialogs.noSecureConnectionDialog(
                        DiscoveryOrdersAdapter(this@InitialTransactionViewModel),
                        DeliveryTimeComparator(this@InitialTransactionViewModel)
                    )
                )
            } catch (e: RepositoryException) {
                // Repository failures and malformed JSON both lead to the same retry dialog, built
                // with the same pair of actions.
                uiState.postValue(
                    ErrorDialogs.connectionRetryDialog(
                        TransactionViewModel(this@InitialTransactionViewModel),
                        ConnectionDismissAction(this@InitialTransactionViewModel)
                    )
                )
            } catch (e: JSONException) {
                uiState.postValue(
                    ErrorDialogs.connectionRetryDialog(
                        TransactionViewModel(this@InitialTransactionViewModel),
                        ConnectionDismissAction(this@InitialTransactionViewModel)
                    )
                )
            } catch (e: ModuleMissingException) {
                // The payment method type carried by the exception decides the message text, and
                // the exception itself goes to the dismiss action.
                val method = UnavailableMethodText(e.paymentMethodType)
                uiState.postValue(
                    DismissableErrorModel(
                        StringResourceIds.datatrans_sdk_error_title_generic,
                        method,
                        DismissAction(this@InitialTransactionViewModel, e)
                    )
                )
            } catch (e: Exception) {
                // Any other exception falls through to the generic dialog, whose action receives
                // the exception.
                uiState.postValue(ErrorDialogs.genericErrorDialog(GenericErrorAction(this@InitialTransactionViewModel, e)))
            }
        }
    }

    /**
     * Suspends on the network call and lets every exception propagate to the catches in start; on
     * success it mutates transactionModel and paymentSettings in place and emits the model as the
     * final step.
     */
    private suspend fun startRequest() {
        val service = ServiceLocator.networking
        val mobileToken = transactionModel.mobileToken
        val language = transactionModel.language
        val request = service.performRequest(
            InitialTransactionRequest(service, mobileToken, language),
            "Unable to request initial transaction request."
        )
        // All later reads go through this state object, whose fields are read via value; the
        // transaction id is stored before any other setting.
        val state = InitialRequestState(request, transactionModel.mobileToken, transactionModel.isSandbox.value)
        transactionModel.transactionId = state.transactionId.value
        val paymentSettings = transactionModel.paymentSettings
        val context = getApplication<Application>()
        val rememberCard = paymentSettings.rememberCard
        // Google Pay and Samsung Pay elements are built only when their config exists, while Swish
        // and Twint checkers are always built; retainIfAvailable can return null, and
        // listOfNotNull drops those entries.
        val configs = listOfNotNull(
            paymentSettings.googlePayConfig?.let { GooglePayElement(context, it, rememberCard).retainIfAvailable(state) },
            paymentSettings.samsungPayConfig?.let { SamsungPayElement(context, it, rememberCard).retainIfAvailable(state) },
            SwishAvailabilityChecker(context, rememberCard).retainIfAvailable(state),
            TwintAvailabilityChecker(context, rememberCard).retainIfAvailable(state),
        )
        // Methods whose element reports them as not available
        val unknownMethods = configs.mapNotNull { if (!it.isInstalled()) it.getPaymentMethodType() else null }
        paymentSettings.mode = state.authorizationType.value
        paymentSettings.testMode = state.testMode.value
        paymentSettings.acceptCards = state.acceptCards.value
        val json = state.jsonObject
        // Language is overwritten only when the key is present; the fields below are assigned
        // unconditionally, so a missing key resets them to null.
        getOptionalStringField("language", json)?.let { paymentSettings.language = it }
        paymentSettings.reference = getOptionalStringField("easyDescription", json)
        paymentSettings.description = getOptionalStringField("easyPaymentInfo", json)
        paymentSettings.title = getOptionalStringField("easyTitle", json)
        paymentSettings.currency = getOptionalStringField("paysafecardMerchantClientId", json)
        // A customer object is always created, even when every uppCustomer field is absent.
        paymentSettings.cardData = UppCustomer(
            Address2.AddressParser.fromJson("uppCustomer", json),
            getOptionalStringField("uppCustomerBirthDate", json)?.let { DateNormalizer(it) },
            getOptionalStringField("uppCustomerCellPhone", json),
            getOptionalStringField("uppCustomerCompanyRegisterNumber", json),
            getOptionalStringField("uppCustomerEmail", json),
            getOptionalStringField("uppCustomerFax", json),
            getOptionalStringField("uppCustomerGender", json),
            getOptionalStringField("uppCustomerId", json),
            getOptionalStringField("uppCustomerIpAddress", json),
            getOptionalStringField("uppCustomerLanguage", json),
            getOptionalStringField("uppCustomerMobile", json),
            getOptionalStringField("uppCustomerPhone", json),
            getOptionalStringField("uppCustomerType", json)
        )
        // Intrum options are built only if at least one key of the enum appears in the JSON; the
        // first match is enough, and all Intrum fields are then read regardless of which key
        // matched.
        paymentSettings.paymentMethod = IntrumOptions.Keys.Key.values().find {
            json.has(it.jsonKey)
        }?.run {
            IntrumOptions(
                getOptionalStringField("sub_pmethod", json),
                getOptionalBoolean("intrumCustomerEmailConfirmed", json),
                getOptionalStringField("intrumCustomerInfo1", json),
                getOptionalStringField("intrumCustomerInfo2", json),
                getOptionalStringField("intrumDeliveryMethod", json),
                getOptionalStringField("intrumDeviceFingerprintId", json),
                getOptionalBoolean("intrumPaperInvoice", json),
                getOptionalInt("intrumRepaymentType", json),
                getOptionalStringField("intrumRiskOwner", json),
                getOptionalStringField("intrumSiteID", json),
                getOptionalStringField("intrumVerifiedDocument1Type", json),
                getOptionalStringField("intrumVerifiedDocument1Number", json),
                getOptionalStringField("intrumVerifiedDocument1Issuer", json),
                (1..10).map {
                    // Reads custom data slots 1 to 10; absent slots are dropped and an all-empty
                    // result becomes null, so with only slots 2 and 5 present the list holds those
                    // two values in that order.
                    getOptionalStringField("intrumCustomData_${it}_", json)
                }.filterNotNull().takeIf(List<String>::isNotEmpty),
                getOptionalInt("intrumFirstRateAmount", json)
            )
        }
        // Both card and zip are required; if either is missing, the SwissPass info is null.
        paymentSettings.swissPassInfo = getOptionalStringField("swisspassCard", json)?.let { card ->
            getOptionalStringField("swisspassZip", json)?.let { zip ->
                SwissPassPaymentInfo(
                    card,
                    zip
                )
            }
        }
        // Paycard info exists only when a card number field is present.
        paymentSettings.paycardInfo = getOptionalStringField("cardno", json)?.let {
            PaycardPaymentInfo(
                it
            )
        }

        // Klarna keys that pass the filter are renamed by replacing "]." and then "[" with an
        // underscore, so "a[0].b" becomes "a[0_b" and then "a_0_b"; an empty map yields null
        // instead of an empty KlarnaPaymentInfo.
        paymentSettings.klarnaInfo = json.keys()
            .asSequence()
            .filter(KlarnaOptions.keyFilter)
            .associate {
                it.replace("].", "_").replace("[", "_") to json.optString(it)
            }
            .run { KlarnaPaymentInfo(ifEmpty { return@run null }) }
        // Upp
        paymentSettings.wallet = run {
            // Articles are numbered from 1, and the next index is always articles.size + 1, so
            // reading stops at the first gap: with articles 1, 2 and 4 present, index 3 is empty
            // and article 4 is never read.
            val articles = mutableListOf<Article>()
            do {
                val article = Article(
                    getOptionalInt("uppArticle_${articles.size + 1}_PriceGross", json),
                    getOptionalInt("uppArticle_${articles.size + 1}_Price", json),
                    getOptionalInt("uppArticle_${articles.size + 1}_PriceWithoutVat", json),
                    getOptionalInt("uppArticle_${articles.size + 1}_Quantity", json),
                    getOptionalStringField("uppArticle_${articles.size + 1}_Type", json),
                    getOptionalStringField("uppArticle_${articles.size + 1}_Id", json),
                    getOptionalStringField("uppArticle_${articles.size + 1}_Description", json),
                    getOptionalStringField("uppArticle_${articles.size + 1}_Name", json),
                    getOptionalStringField("uppArticle_${articles.size + 1}_Tax", json),
                    getOptionalStringField("uppArticle_${articles.size + 1}_TaxAmount", json)
                )
                // An article counts as absent only when all ten fields are null; a single present
                // field keeps it in the list.
                if (article.priceGross == null
                    && article.price == null
                    && article.priceWithoutVat == null
                    && article.quantity == null
                    && article.type == null
                    && article.id == null
                    && article.description == null
                    && article.name == null
                    && article.tax == null
                    && article.taxAmount == null
                ) break
                articles += article
            } while (true)
            // The UPP element is kept only when it has at least one article, a shipping address or
            // a tax amount; otherwise the wallet setting becomes null.
            UppElement(
                articles,
                Address2.AddressParser.fromJson("uppShipping", json),
                getOptionalStringField("uppTaxAmount", json)
            ).takeIf { it.articleList.isNotEmpty() || it.shipping != null || it.taxAmount != null }
        }

        // These options are always created, even when both fields are null; the mobile value comes
        // from the same key used for the customer's mobile above.
        paymentSettings.listener = VippsOptions().apply {
            paymentText = getOptionalStringField("cyrazoPaymentText", json)
            mobile = getOptionalStringField("uppCustomerMobile", json)
        }

        // The saved flow and the alias flow fill different fields and filter the method list
        // differently.
        if (state.savedFlow.value) {
            transactionModel.payment = state.payment.value
            // When the model already holds a saved payment method, it becomes the only available
            // method and is used directly, without consulting the server's list or the
            // unavailable-method filter.
            transactionModel.savedPaymentMethod?.let {
                transactionModel.selectSavedPaymentMethod(it)
                transactionModel.setAvailableMethods(listOf(it.type))
                transactionModel.useSavedMethod = true
            } ?: run {
                // Otherwise the server's methods minus those reported unavailable are offered, and
                // useSavedMethod is true only when the server returned a saved method.
                transactionModel.setAvailableMethods(state.availableMethods.value.filter { unknownMethods.all { unknown -> unknown != it } })
                transactionModel.selectSavedPaymentMethod(state.savedMethod.value)
                transactionModel.useSavedMethod = state.savedMethod.value != null
            }
        } else {
            // Without the saved flow, only methods that support aliases and are not reported
            // unavailable remain selectable.
            transactionModel.aliasRequest = state.aliasRequest.value
            transactionModel.setAvailableMethods(state.availableMethods.value.filter {
                it.hasAliasSupport() && unknownMethods.all { unknown -> unknown != it }
            })
        }
        // Saved methods are filtered as well, so unavailable methods do not reappear through
        // this list.
        transactionModel.savedPaymentMethods = transactionModel.savedPaymentMethods.filter { unknownMethods.all { unknown -> unknown != it.type } }
        // Emitted last, so observers receive the model only after every field and list above has
        // been updated.
        completedTransaction.value = transactionModel
    }
}
