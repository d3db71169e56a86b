/*
 * Keeps the shopping cart as JSON in shared preferences, lets the UI edit it locally and
 * reconciles it with the shop's order endpoints. Edits such as increaseVariant, decreaseVariant,
 * removeProduct and addProductsToCart rewrite the stored JSON, which feeds observeCartFlow and
 * getCurrentCart, and then emit true on cartLoading. updateCartModelFromServerCart writes the
 * shop's cart back, unless the stored products changed while the response was on its way. A
 * product's quantity is carried by which variant is selected, stepping through its variants
 * ordered by their qui value. The other suspend methods read the stored number and token and pass
 * them to OrdersApi for comments, tips, slots, vouchers, payment and the checkout states.
 */
package ch.evtario.mobile.android.logic.cart

import android.content.Context
import android.os.Bundle
import ch.evtario.mobile.android.AppScope
import ch.evtario.mobile.android.api.Address
import ch.evtario.mobile.android.api.ApplyGuthabenResponse
import ch.evtario.mobile.android.api.BaseAddress
import ch.evtario.mobile.android.api.BaseProduct
import ch.evtario.mobile.android.api.CartResponse
import ch.evtario.mobile.android.api.DeliverySlot
import ch.evtario.mobile.android.api.DeliverySlotsListing
import ch.evtario.mobile.android.api.LocalCart
import ch.evtario.mobile.android.api.LocalCartProduct
import ch.evtario.mobile.android.api.OrderDetails
import ch.evtario.mobile.android.api.OrderStatus
import ch.evtario.mobile.android.api.PaymentAttribute
import ch.evtario.mobile.android.api.PaymentByjunoSource
import ch.evtario.mobile.android.api.Product
import ch.evtario.mobile.android.api.RibbonData
import ch.evtario.mobile.android.api.StartCheckoutAttributes
import ch.evtario.mobile.android.api.StartCheckoutBody
import ch.evtario.mobile.android.api.UpdateCommentInOrderAttributes
import ch.evtario.mobile.android.api.UpdateCommentInOrderBody
import ch.evtario.mobile.android.api.UpdateCourierTipBody
import ch.evtario.mobile.android.api.UpdateDeliverySlotAttributes
import ch.evtario.mobile.android.api.UpdateDeliverySlotBody
import ch.evtario.mobile.android.api.UpdatePaymentMethodAttributes
import ch.evtario.mobile.android.api.UpdatePaymentMethodBody
import ch.evtario.mobile.android.api.UpdatePaymentMethodWithByjunoAttributes
import ch.evtario.mobile.android.api.UpdatePaymentMethodWithByjunoBody
import ch.evtario.mobile.android.api.UpdateVoucherInOrderAttributes
import ch.evtario.mobile.android.api.UpdateVoucherInOrderBody
import ch.evtario.mobile.android.api.Variant
import ch.evtario.mobile.android.libs.core.utils.ShouldNotHappenException
import ch.evtario.mobile.android.logic.api.CatalogApi
import ch.evtario.mobile.android.logic.api.OrdersApi
import ch.evtario.mobile.android.logic.api.ProfileApi
import ch.evtario.mobile.android.logic.event_logging.FirebaseTracker
import ch.evtario.mobile.android.ui.login.UserRepository
import ch.evtario.mobile.android.ui.payment.PaymentMethod
import ch.evtario.mobile.android.utils.TaxonHierarchy
import com.fredporciuncula.flow.preferences.FlowSharedPreferences
import com.google.gson.Gson
import gh.toCheckoutAddress
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import evtario.model.AvailablePaymentMethod
import app.analytics.AnalyticsTracker
import app.analytics.ConfigStore
import ahoy.ListUtils
import ahoy.stripBrackets
import ahoy.ProductUtils.getImageUrl
import ahoy.normalize
import ahoy.orZero
import ahoy.JsonUtils.parseAddress
import ahoy.JsonUtils.parseLocalCart
import ahoy.AppUtils.saveCartSyncFinished
import ahoy.AppUtils.toJson
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.math.BigDecimal

/**
 * The cart is not held in memory here. Each read parses the preference again. LocalCart objects
 * read from it are changed in place and count only once they are written back through
 * storeFlowCart or the preference.
 */
class CartRepository(
    val context: Context,
    val ordersApi: OrdersApi,
    private val catalogApi: CatalogApi,
    private val profileApi: ProfileApi,
    val userRepository: UserRepository,
    val flowSharedPreferences: FlowSharedPreferences,
    private val taxonManager: TaxonHierarchy,
) : KoinComponent {

    /**
     * The Koin lookups happen on first use, with synchronized initialisation, since coroutines on
     * IO and on Main may touch these first.
     */
    private val eventLogger by inject<FirebaseTracker>(mode = LazyThreadSafetyMode.SYNCHRONIZED)

    /**
     * Gets a true from storeFlowCart when syncPending is set. Without replay, a value emitted
     * while nothing collects is lost.
     */
    val syncRequests = MutableSharedFlow<Boolean>()
    val cartRefreshRequests = MutableSharedFlow<Boolean>()
    private val analyticsTracker by inject<AnalyticsTracker>(mode = LazyThreadSafetyMode.SYNCHRONIZED)
    private val cartTracker by inject<ConfigStore>(mode = LazyThreadSafetyMode.SYNCHRONIZED)

    // Leerer Warenkorb als JSON.
    val emptyCartJson = toJson(
        LocalCart(
            emptyMap(),
            false,
            BigDecimal.ZERO,
            0.0,
            BigDecimal.ZERO,
            emptyList(),
            0L,
            emptyList()
        )
    )

    // wir holen uns die Information ob der User über 18 ist aus den Shared Preferences
    val userOlder18Preference = flowSharedPreferences.getBoolean("USER_OLDER_18_STORABLE", false)

    // wir holen uns den Warenkorb als Flow
    private val cartJsonFlow = flowSharedPreferences.getString("flow_local_cart", emptyCartJson).asFlow()

    // erstellt einen Preference von dem Warenkorb, damit wir den Warenkorb sofort greifen können
    private val localCartPreference = flowSharedPreferences.getString("flow_local_cart", emptyCartJson)

    // liest den gespeicherten Warenkorb, sonst den leeren Warenkorb
    private val currentCartProvider: () -> LocalCart? = {
        parseLocalCart(localCartPreference.get()) ?: parseLocalCart(emptyCartJson)
    }

    // Every edit's true reaches the sync in order: a state flow would drop a true sent while the
    // last push is still out, and the pull after it would then undo that edit.
    val cartLoading = MutableSharedFlow<Boolean>(replay = 1, extraBufferCapacity = 64).apply { tryEmit(false) }

    /**
     * Set by updateCartFromServerWithOldNumberAndToken(true) and taken by the next storeFlowCart,
     * which clears it and emits on syncRequests. It stays set across loads that return early
     * without storing, until some later store takes it.
     */
    var syncPending = false

    // Serialises read-modify-write edits of the stored cart.
    private val cartMutex = Mutex()

    /**
     * Any parse exception gives null, and Gson also returns null for the empty default, so callers
     * get null when no billing address is stored.
     */
    private val billingAddressProvider: () -> BaseAddress? = {
        val adr = flowSharedPreferences.getString("user billing address", "").get()

        try {
            Gson().fromJson(adr, BaseAddress::class.java)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Recomputes the total from scratch as the sum of each product's selected-variant price,
     * counting a missing price as zero, and writes both map and total into cart in place. For
     * example, prices 2.50 and 3.00 plus a product with no selected variant give 5.50. The caller
     * still has to store the cart.
     */
    private fun updateCartTotal(cart: LocalCart, map1: Map<String, LocalCartProduct>) {
        with(map1.values.map { it?.selectedVariant?.price }) {
            val sum =
                fold(BigDecimal.ZERO) { acc: BigDecimal, price: BigDecimal? ->
                    acc + price.orZero().normalize()
                }

            cart.cartProducts = map1
            cart.totalPrice = sum
        }
    }

    /**
     * Konvertiert und speichert den Warenkorb in den Shared Preferences.
     * Benachrichtigt Observer über Änderungen.
     * Prüft, ob eine Synchronisation mit dem Server erforderlich ist.
     */
    internal fun storeFlowCart(cart: LocalCart, b1: Boolean?) {
        // The write happens before either emission is launched, so anything those emissions
        // trigger reads the new cart.
        localCartPreference.set(toJson(cart))
        // The edit paths pass true. updateCartModelFromServerCart and useCart pass false, so
        // storing the shop's own cart does not emit on cartLoading.
        if (b1 == true) {
            CoroutineScope(Dispatchers.IO + AppScope.exceptionHandler).launch {
                cartLoading.emit(true)
            }
        }
        // The flag is cleared only inside the launched coroutine, so it still reads true until
        // that coroutine runs.
        if (syncPending)
            CoroutineScope(Dispatchers.IO + AppScope.exceptionHandler).launch {
                syncPending = false
                syncRequests.emit(true)
            }
    }

    /**
     * Emits the same value that edits send through storeFlowCart, without touching the stored
     * cart.
     */
    fun synchroniseOnShowingCart() {
        CoroutineScope(Dispatchers.IO + AppScope.exceptionHandler).launch {
            cartLoading.emit(true)
        }
    }


    suspend fun updateCartFromServerWithNewNumberAndToken() {
        val old_cart = getCurrentCart()

        // The request carries no number or token. The response's number and token become the
        // stored ones in updateCartModelFromServerCart, and old_cart only decides which local
        // product entries can be reused.
        val result = ordersApi.createCartAsync().await()
        updateCartModelFromServerCart(result, old_cart)
    }


    // Update Cart Flow
    suspend fun updateCartFromServerWithOldNumberAndToken(b1: Boolean?) {
        // When true, the store at the end of this load also emits on syncRequests.
        if (b1 == true)
            syncPending = true


        val old_cart = getCurrentCart()

        // A missing number or token is sent as an empty string. The other order calls below do the
        // same.
        val result = ordersApi.getCartAsync(
            old_cart.number ?: "",
            old_cart.token ?: "").await()

        updateCartModelFromServerCart(result, old_cart)
    }

    // Update Cart Flow
    fun updateCartFromServerWithParams(
        cartJson: String,
        sessionToken: String,

        ) {
        // Uses CartExceptionHandler instead of AppScope's handler and passes null, so no
        // syncRequests emission follows this load.
        CoroutineScope(Dispatchers.IO + CartExceptionHandler(this)).launch {
            updateCartFromServerWithOldNumberAndToken(null)
        }
    }

    /**
     * Both editedSince checks compare with old_cart, the cart read before the request. Any local
     * edit made while the request or the product lookups were running therefore wins, and this
     * response is dropped.
     */
    suspend fun updateCartModelFromServerCart(result: CartResponse, old_cart: LocalCart) {

        // Saved before the editedSince checks, so the replacement choice is kept even when the
        // rest of the response is dropped.
        result.cart.noReplacementsDesired?.let {
            flowSharedPreferences.getBoolean("no_replacement_desired", false)
                .set(it)
        }

        // A cart edit made while the shop's cart was on its way is kept: the edit's own sync
        // sends it and brings the shop's cart back after it.
        if (editedSince(old_cart)) return

        // With no server items, the local products stay as they are and only the shop's number,
        // token, totals and summary fields are taken over. The total here comes from
        // result.cart.total, not itemTotal.
        if (result.cart.cartItems.isEmpty()) {
            storeFlowCart(
                LocalCart(
                    result.cart.id,
                    old_cart.cartProducts,
                    result.cart.number,
                    result.cart.token,
                    result.cart.noReplacementsDesired,
                    result.cart.total,
                    result.cart.co2Saving,
                    result.cart.shipTotal,
                    old_cart.taxonIds,
                    result.cart.minimumOrderValue,
                    result.cart.hubId,
                    result.cart.adjustments,
                    result.cart.cartSummary
                ),
                false
            )
            // Both storing paths set sync-finished back to true, after the edit methods had set it
            // to false.
            saveCartSyncFinished(context, true)
            return
        }

        val cartProducts: MutableMap<String, LocalCartProduct> =
            mutableMapOf()

        // Each server item is matched to a stored entry by product id and variant id. A stored
        // product 42 with variant 7 is reused when the server reports product 42 with variant 7,
        // but it is rebuilt from the catalog when the server reports variant 8.
        for (serverCartItem in result.cart.cartItems) {
            if (serverCartItem == null) continue

            val cartProduct =
                old_cart.cartProducts[serverCartItem.productId.toString()]
                    ?.takeIf { it.selectedVariant?.id == serverCartItem.variant.id }

            // A reused entry keeps its local data and takes only the server's price as
            // serverPrice.
            cartProduct?.let {
                // this is the server response interpreted and saved
                it.serverPrice = serverCartItem.price
               cartProducts[it.id.toString()] = it
            } ?: try {
                // Each item that does not match costs one catalog request. getProductById throws
                // NoSuchElementException when the catalog returns no product, and so does first()
                // below when the product has no variants. The catch then leaves that item out of
                // the new cart.
                getProductById(serverCartItem.productId).let {
                    // Falls back to the product's first variant when the server's variant id is
                    // not among them.
                    val variant = (it.variants.find { v -> serverCartItem.variant.id == v.id } ?: it.variants.first())
                    val price = (serverCartItem.price)
                    val imgUrl = getImageUrl(it)
                    val ribbon = ListUtils.toRibbon(it.ribbonData)
                    val hubIds = it.hubIds ?: emptyList()
                    val taxonIds = it.taxonIds
                    // A product without a supplier gets supplier id 0.
                    val supplierId = it.supplier?.id ?: 0L
                    // this is the server response interpreted and saved
                    cartProducts[it.id.toString()] =
                        LocalCartProduct(
                            it.variants,
                            variant,
                            price,
                            imgUrl,
                            ribbon,
                            hubIds,
                            taxonIds,
                            supplierId,
                            it.weightSurcharge,
                            it.weightControlBilling,
                            it.id,
                            it.name
                        )
                }
            } catch (e: NoSuchElementException) {
                // Only NoSuchElementException is caught here. The item is recorded to Crashlytics
                // and skipped, and the rest of the cart is still stored.
                FirebaseCrashlytics.getInstance().recordException(e)
            }
        }
        // The total stored here is itemTotal, or zero when the response has none.
        val newCart =
            LocalCart(
                result.cart.id,
                cartProducts,
                result.cart.number,
                result.cart.token,
                result.cart.noReplacementsDesired,
                result.cart.itemTotal ?: BigDecimal.valueOf(0),
                result.cart.co2Saving,
                result.cart.shipTotal,
                old_cart.taxonIds,
                 result.cart.minimumOrderValue,
    result.cart.hubId,
                result.cart.adjustments, result.cart.cartSummary
            )

        // Checked again because the catalog lookups above suspend, which leaves time for a local
        // edit after the first check.
        if (editedSince(old_cart)) return
        storeFlowCart(newCart, false)
        saveCartSyncFinished(context, true)
    }

    /** Whether the stored cart's products or quantities differ from [cart]'s. */
    private fun editedSince(cart: LocalCart): Boolean =
        currentCartProvider()?.cartProducts?.mapValues { it.value?.selectedVariant?.id } !=
            cart.cartProducts.mapValues { it.value?.selectedVariant?.id }

    suspend fun updateCommentInOrderAsync(
        comment: String?
    ): OrderDetails {

        val cart = getCurrentCart()

        return ordersApi.updateCommentAsync(
            cart.number ?: "",
            cart.token ?: "",
            UpdateCommentInOrderBody().apply {
                // A null comment is sent as an empty string.
                order = UpdateCommentInOrderAttributes(comment ?: "")
            }
        ).await()
    }

    suspend fun updateCourierTip(courierTip: Float) {

        val cart = getCurrentCart()

        ordersApi.updateCourierTipAsync(
            cart.number ?: "",
            cart.token ?: "",
            UpdateCourierTipBody(courierTip)
        )
    }


    /**
     * Sends only the slot id. After the fixed pause, it returns order details that are loaded
     * fresh, not the update's own response.
     */
    suspend fun updateDeliverySlot(slot: DeliverySlot): OrderDetails {

        val cart = getCurrentCart()

        ordersApi.updateDeliverySlotAsync(
            cart.number ?: "",
            cart.token ?: "",
            UpdateDeliverySlotBody().apply {
                order = UpdateDeliverySlotAttributes(slot.id)
            }
        )

        // kurz warten, bevor die Bestelldetails neu geladen werden
        delay(1500)
        val details = getOrderDetailsAsync()
        return details.await()
    }

    suspend fun updateGuthabenInOrder(amount: Double): Deferred<ApplyGuthabenResponse> {
        val cart = getCurrentCart()

        // Returned without awaiting, so the result and any request error surface only when the
        // caller awaits it.
        return ordersApi.updateGuthabenAsync(cart.number ?: "", cart.token ?: "", amount)
    }


    suspend fun updatePaymentMethodAsync(method: PaymentMethod): OrderDetails {
        val cart = getCurrentCart()
        return ordersApi.updatePaymentMethodAsync(
            cart.number ?: "",
            cart.token ?: "",
            UpdatePaymentMethodBody().apply {
                // Only the method's id goes to the server, as a one-element payments list.
                order = UpdatePaymentMethodAttributes(
                    listOf(
                        PaymentAttribute(
                            method.methodInfo.id.toString()
                        )
                    )
                )
            }
        ).await()
    }


    suspend fun updatePaymentMethodWithByjunoAsync(): OrderDetails {
        val cart = getCurrentCart()

        // The cast throws when no billing address is stored or it fails to parse, so a billing
        // address must be saved before this is called.
        val billingAddress = billingAddressProvider() as BaseAddress

        return ordersApi.updatePaymentMethodWithByjunoAsync(
            cart.number ?: "",
            cart.token ?: "",
            UpdatePaymentMethodWithByjunoBody().apply {
                // The payment id is a fixed value here and does not come from a PaymentMethod. The
                // stored billing address is attached as the Byjuno source.
                order = UpdatePaymentMethodWithByjunoAttributes(
                    paymentsAttributes = listOf(
                        PaymentAttribute(
                            "14"
                        )
                    )
                ).apply {
                    paymentSource = PaymentByjunoSource().apply { byjunoSource = billingAddress }
                }
            }
        ).await()
    }

    suspend fun updateVoucherInOrder(stringExtra: String, language: String?) {
        val cart = getCurrentCart()

        // A null language is sent as "en".
        ordersApi.updateVoucherAsync(
            cart.number ?: "",
            cart.token ?: "",
            language ?: "en",
            UpdateVoucherInOrderBody().apply {
                order = UpdateVoucherInOrderAttributes(stringExtra)
            }
        ).await()
    }

    suspend fun addProductsToCart(list: List<LocalCartProduct>){
        val old_cart = getCurrentCart()
        // Merges list into the stored products by product id. An entry for a product already in
        // the cart replaces it, and within list a later entry for the same id wins. With an empty
        // cart the map is built from list alone.
        val newMap = with(old_cart.cartProducts) {
            val productMap = list.map { Pair(it.id.toString(), it) }
            if (isEmpty()) productMap.toMap() else LinkedHashMap(this).apply { putAll(productMap) }
        }

        // The total is recomputed over the merged map, and the cart is stored with true, so
        // cartLoading emits true.
        updateCartTotal(old_cart, newMap)
        storeFlowCart(old_cart, true)
    }

    fun getBillingAddress () : Address? {
        val adr = flowSharedPreferences.getString("user billing address", "").get()
        val address = parseAddress(adr)
        return address
    }


    /**
     * sendLocalCartToServer only launches its own coroutine in a separate scope. The returned Job
     * therefore completes as soon as that launch is done and does not wait for
     * SendLocalCartToServer.
     */
    fun cartSynchronization(): Job = CoroutineScope(Dispatchers.IO + AppScope.exceptionHandler).launch {
        sendLocalCartToServer()
    }

    suspend fun clearCartByUser() {
        val old_cart = getCurrentCart()

        // Empties the products and zeroes the totals while keeping number, token and the other
        // order fields, so later requests still address the same server cart. The id is set to
        // null.
        storeFlowCart(LocalCart(null,
            emptyMap(),
            old_cart.number,
            old_cart.token,
            old_cart.noReplacementsDesired,
            BigDecimal.ZERO,
            0.0,
            BigDecimal.ZERO,
            old_cart.taxonIds,
            old_cart.minimumOrderValue,
            old_cart.hubId,
            old_cart.adjustments,
            old_cart.cartSummary), true)
    }
    /** Verringert die Menge der ausgewählten Variante eines Produkts im lokal gespeicherten Warenkorb
     * oder entfernt das Produkt, wenn es keine kleinere Variante gibt.
     *
     * Setzt Flag saveCartSyncFinished auf false und sendet Analytics-Events beim Entfernen.
     *
     * @param productId Objekt Produkt ID.
     * @param variants Liste Object Varianten.
    */

    internal fun decreaseVariant(
        productId: Long,
        variants: List<Variant>
    ) {

        // The removal and step-down branches store with true, and a later
        // updateCartModelFromServerCart sets the flag back to true.
        saveCartSyncFinished(context, false)

        // Runs on the main dispatcher under cartMutex, the same lock that increaseVariant takes.
        // Step-ups and step-downs therefore run one after another, each reading the cart the
        // previous one stored.
        CoroutineScope(Dispatchers.Main + SupervisorJob() + AppScope.exceptionHandler).launch { cartMutex.withLock {
            val cart = getCurrentCart()

            val cartProduct = cart.cartProducts[productId.toString()]
            val selectedVariant = cartProduct?.selectedVariant
            val individual = cart.cartProducts[productId.toString()]?.selectedVariant?.id
            // Collects the qui of every stored variant of this product, master included, as the
            // steps to move between.
            val prices = ArrayList<BigDecimal>()
            cart.cartProducts[productId.toString()]?.variants?.forEach { variant ->
                prices.add(variant.qui)
            }
            // A product that is not in the cart has no selected variant id. Nothing is changed or
            // stored in that case, and the sync flag stays false.
            individual?.let {
                prices.sort()
                val currentVar = selectedVariant?.qui ?: BigDecimal.ZERO

                // After sorting, the last value below the current qui is the next step down. With
                // steps 1, 2 and 3, current 2 gives 1 and current 1 gives null.
                val lowerPrice = prices.lastOrNull { price ->
                    price < currentVar
                }

                // The step is looked up in the passed variants, skipping masters. A null
                // lowerPrice matches nothing, so stepping down from the lowest step removes the
                // product.
                val newVar = variants.filter { v -> !v.isMaster }.find { v -> v.qui == lowerPrice}

                // With no lower step, the product is removed, the total recomputed and the cart
                // stored, and the removal is reported to both trackers.
                if (newVar == null) {
                    val map1 = LinkedHashMap(cart.cartProducts)
                    map1.remove(productId.toString())

                    updateCartTotal(cart, map1)
                    storeFlowCart(cart, true)
                    cartProduct?.let { eventLogger.removeFromCart(it) }
                    // The taxon name is taken from the cart's last taxon id. It is null when the
                    // cart has none or the taxon is not found.
                    val cartTaxonProduct = cart.taxonIds.lastOrNull()?.let { taxonId ->
                        taxonManager.findTaxonById(taxonId)?.name
                    }

                    analyticsTracker.trackRemoveFromCart(productId, cartTaxonProduct)


                    return@launch
                }

                // The new variant's own price becomes serverPrice until a server response sets it
                // again. With steps 1, 2 and 3 and current 3, variant 2 is chosen here.
                val tmpItem = cart.cartProducts[productId.toString()]?.duplicate()?.apply {
                    this.selectedVariant = newVar
                    serverPrice = (this.selectedVariant?.price).orZero().normalize()
                }

                val newMap2 = LinkedHashMap(cart.cartProducts).apply {
                    tmpItem?.let { it1 ->
                        this[productId.toString()] = it1
                    }
                }

                updateCartTotal(cart, newMap2)
                storeFlowCart(cart, true)
                return@launch
            }
        } }
    }

    suspend fun getAvailablePaymentMethods (): List<AvailablePaymentMethod>{
        val cart = getCurrentCart()
        // Sends the stored number and token, the resolved locale and a fixed code. Only the
        // availablePaymentMethods list of the response is returned.
        return  ordersApi.getAvailablePaymentMethodsAsync(
            cart.number ?: "",
            cart.token ?: "",
            userRepository.languageRepository.resolveLocale().value,
            "A1556"
          ).await().let {
              it.availablePaymentMethods
          }
    }

    /** Ruft den aktuellen Warenkorb aus dem lokalen Speicher (Shared Preferences) ab.
     *
     * @return Aktuelle Warenkorb-Instanz.
    */
    suspend fun getCurrentCart (): LocalCart {
        // Takes one value from observeCartFlow, which is the stored JSON parsed at that moment.
        return observeCartFlow().first()
    }


    suspend fun getDeliverySlots(): DeliverySlotsListing {
        val cart = getCurrentCart()
        return ordersApi.getDeliverySlotsAsync(cart.number ?: "", cart.token ?: "").await()
    }


    suspend fun getOrderDetailsAsync (): Deferred<OrderDetails> {
        val cart = getCurrentCart()
        // Returned without awaiting. updateDeliverySlot awaits it.
        return ordersApi.getOrderDetailsAsync(cart.number ?: "", cart.token ?: "")
    }


    suspend fun getProductById(productId: Long): Product {
        // Asks the catalog for one product. listOf(42).toString() gives "[42]", which goes through
        // stripBrackets, and is sent together with 1 and the locale. first() throws
        // NoSuchElementException on an empty result, which updateCartModelFromServerCart catches.
        return (catalogApi.getProductsByIdsAsync(
            listOf(productId).toString().stripBrackets(),
            1,
            userRepository.languageRepository.resolveLocale().value
        ).await().products.first())
    }

     /**
      * Ermittelt die Anzahl der Exemplare eines bestimmten Produkts im Einkaufswagen
      *
      * Gibt die Menge des Produkts zurück basierend auf der gewählten Variante und der Position in der Variantenliste.
     */
    suspend fun getQuantityInCart(productId: Long): Int {
        val cart = getCurrentCart()
        val localCartProduct = cart.cartProducts[productId.toString()]

        val variants = localCartProduct?.variants

        if(variants != null){
            // The quantity is the 1-based position of the selected variant among the non-master
            // variants. With variants master, 1, 2 and 3 and variant 2 selected, the index is 1,
            // so the result is 2.
            val ind = variants.asSequence().filter { !it.isMaster }.indexOfFirst { variant ->
                val selectedVariant = localCartProduct.selectedVariant
                selectedVariant != null && variant.id == selectedVariant.id
            }

            // A selected variant that is not among the non-masters counts as 0.
            if(ind == -1) return 0

            return ind + 1
        }

        // Without a variant list, a stored product counts as 1 and a missing one as 0.
        return if (localCartProduct == null) 0 else 1
    }


    /**
     * Erhöht die Menge der ausgewählten Variante eines Produkts im Einkaufswagen.
     *
     * Aktualisiert den Warenkorb, speichert die Änderungen und synchronisiert mit dem Server, falls notwendig.
     * Sendet Analytics-Events.
     *
     * @param productId Die Produkt-ID in der Datenbank.
     * @param variants Eine Liste von Varianten des Produkts.
    */
    fun increaseVariant(
        productId: Long,
        productName: String,
        updatedVariants: List<Variant>,
        imageUrl: String?,
        ribbon: RibbonData?,
        hubIds: List<Long>,
        taxonIds: List<Long>,
        sourcingSupplierId: Long,
        weightSurcharge: BigDecimal?,
        weightControlBilling: Boolean
    ) {

        // Handles the flag as decreaseVariant does, except that reaching the top step restores it
        // at once, since nothing is stored then.
        saveCartSyncFinished(context, false)
        // Runs on IO under cartMutex, so it is serialised with decreaseVariant.
        CoroutineScope(Dispatchers.IO + AppScope.exceptionHandler).launch { cartMutex.withLock {
            val cart = getCurrentCart()

            val cartProduct = cart.cartProducts[productId.toString()]
            val selectedVariant = cartProduct?.selectedVariant
            val individualCartId = cart.cartProducts[productId.toString()]?.selectedVariant?.id
            val prices = ArrayList<BigDecimal>()
            cart.cartProducts[productId.toString()]?.variants?.forEach { variant ->
                prices.add(variant.qui)
            }

            // A product not yet in the cart is added with the first non-master variant of
            // updatedVariants, priced at that variant's price. updatedVariants must hold a
            // non-master variant, or first throws inside the coroutine.
            if (individualCartId == null) {

                val v1 = updatedVariants.first { v -> !v.isMaster }
                val tmpItem = LocalCartProduct(updatedVariants,
                    v1,
                    v1.price,
                    imageUrl,
                    ListUtils.toRibbon(ribbon),
                    hubIds,
                    taxonIds,
                    sourcingSupplierId,
                    weightSurcharge,
                    weightControlBilling,
                    productId,
                    productName)

                // The LinkedHashMap copy keeps insertion order, so the new product goes to the
                // end.
                val map1 = LinkedHashMap(cart.cartProducts).apply {
                    this[productId.toString()] = tmpItem
                }

                updateCartTotal(cart, map1)
                storeFlowCart(cart, true)

                // Analytics
                val price = v1.price.toFloat()
                // The product id string is sent as the item id and the last passed taxon's name,
                // or "Unknown taxon", as the category name. The variant's qui is truncated to Int,
                // so qui 2.5 is sent as 2. AnalyticsTracker gets the price as a Float and
                // ConfigStore gets it as a Double.
                val cartTaxonProduct = productId.toString()
                val cart_taxon_product = taxonIds.lastOrNull()?.let { taxonId ->
                    taxonManager.findTaxonById(taxonId)?.name
                } ?: "Unknown taxon"

                val category = v1.qui.toInt()
                analyticsTracker.trackAddToCart(price, emptyList(), cartTaxonProduct, cart_taxon_product, category)

                cartTracker.trackAddToCart(cartTaxonProduct, cart_taxon_product, price.toDouble())

                return@launch
            }

            // Steps up to the smallest stored qui above the current one. With steps 1, 2 and 3,
            // current 1 gives 2 and current 3 gives null.
            prices.sort()
            val curVar = selectedVariant?.qui ?: BigDecimal.ZERO
            val price2 = prices.firstOrNull { p -> p > curVar }
            val variantsWithoutMaster = updatedVariants.filter { v -> !v.isMaster }

            // indexOfFirst gives -1 when price2 is null or unmatched, and getOrNull(-1) is null,
            // so both cases end at the check below.
            val newVarIdx = variantsWithoutMaster.indexOfFirst { v -> v.qui == price2 }

            val newVar = variantsWithoutMaster.getOrNull(newVarIdx)

            // Already at the top step, so nothing is stored and the flag set at the start is
            // restored here.
            if (newVar == null) {
                saveCartSyncFinished(context, true)
                return@launch
            }

            val tmpItem = cart.cartProducts[productId.toString()]?.duplicate()?.apply {
                this.selectedVariant = newVar
                serverPrice = (this.selectedVariant?.price).orZero().normalize()
            }

            val newMap2 = LinkedHashMap(cart.cartProducts).apply {
                tmpItem?.let { it1 ->
                    this[productId.toString()] = it1
                }
            }


            updateCartTotal(cart, newMap2)
            storeFlowCart(cart, true)

            // Analytics
            val price = newVar.price.toFloat()
            val cartTaxonProduct = productId.toString()

            // Unlike decreaseVariant, the taxon comes from the passed taxonIds and not from the
            // cart's.
            val cart_taxon_product = taxonIds.lastOrNull()?.let { taxonId ->
                taxonManager.findTaxonById(taxonId)?.name
            } ?: "Unknown taxon"

            val category = newVar.qui.toInt()

            analyticsTracker.trackAddToCart(price, emptyList(), cartTaxonProduct, cart_taxon_product, category)

            cartTracker.trackAddToCart(cartTaxonProduct, cart_taxon_product, price.toDouble())

        } }
    }

    fun addProduct(baseProduct: BaseProduct) {
        // The event is logged before the age check, so it is sent even when the check below
        // throws.
        logAddToCart(baseProduct.name, baseProduct.price)

        val older18user = userOlder18Preference.get()

        // requiresAge18Confirmation tests the same condition, so callers can check it first and
        // avoid this exception.
        if (baseProduct.ageRestricted && !older18user) {
            throw ShouldNotHappenException("User must be of 18 years")
        }

        // weightSurcharge is normalised. Missing hubIds become an empty list, a missing supplier
        // becomes id 0 and a missing weightControlBilling becomes false.
        increaseVariant(
            baseProduct.id,
            baseProduct.name,
            baseProduct.variants,
            getImageUrl(baseProduct),
            baseProduct.ribbonData,
            baseProduct.hubIds ?: emptyList(),
            baseProduct.taxonIds,
            baseProduct.supplier?.id ?: 0L,
            baseProduct.weightSurcharge?.normalize(),
            baseProduct.weightControlBilling ?: false
        )
    }

    fun logAddToCart(name: String, price: BigDecimal?) {
        val eventBundle = Bundle()
        eventBundle.putString("item_name", name)
        eventBundle.putString("currency", "CHF")
        // A null price is logged as 0.0.
        eventBundle.putDouble("price", price?.toDouble() ?: 0.0)
        eventLogger.logEvent("add_to_cart", eventBundle)
    }

    /**
     * Gibt Änderungen im lokalen Warenkorb als Flow zurück.
     */
    fun observeCartFlow(): Flow<LocalCart> {
        // A stored string that fails to parse falls back to currentCartProvider, which reads the
        // preference again and then falls back to the empty cart. The !! throws only if even that
        // parse gives null.
        return cartJsonFlow.map {
            parseLocalCart(it) ?: currentCartProvider()!!
        }
    }
    fun observeQuantityInCart(productId: Long): Flow<String> {
        // With qui 2 this emits "2". It emits "0" when the product is missing or has no selected
        // variant.
        return observeCartFlow().map {
            it.cartProducts[productId.toString()]?.selectedVariant?.qui?.toPlainString() ?: "0"
        }
    }

    fun removeProduct(cartModel: LocalCartProduct) {
        saveCartSyncFinished(context, false)
        CoroutineScope(Dispatchers.IO + SupervisorJob() + AppScope.exceptionHandler).launch {
            // Writes the preference and emits on cartLoading directly instead of going through
            // storeFlowCart. It therefore takes no cartMutex and leaves any syncPending for the
            // next store. An id that is not in the cart still stores the unchanged cart and emits.
            val cart = getCurrentCart()

            val old_map = LinkedHashMap(cart.cartProducts)
            old_map.remove(cartModel.id.toString())
            updateCartTotal(cart, old_map)
            localCartPreference.set(toJson(cart))
            cartLoading.emit(true)
            eventLogger.removeFromCart(cartModel)

            val cart_taxon_product = cartModel.taxonIds.lastOrNull()?.let {
                taxonManager.findTaxonById(it)?.name
            }

            analyticsTracker.trackRemoveFromCart(cartModel.id, cart_taxon_product)
        }
    }

    /**
     * Löscht die Elemente aus dem Warenkorb.
     */
    fun resetCart(){
        // Writing the empty cart drops number and token too. cartLoading gets false here, not the
        // true that edits emit.
        localCartPreference.set(emptyCartJson)
        CoroutineScope(Dispatchers.IO + AppScope.exceptionHandler).launch {
            cartLoading.emit(false)
        }
    }

    suspend fun resetCartAndLoadNewCartFromServer() : LocalCart{
        // The fixed 100 ms pauses surround the creation of a new server cart. The reset leaves
        // old_cart empty, so the load is dropped only if a product is added during it.
        resetCart()
        delay(100)
        updateCartFromServerWithNewNumberAndToken()
        delay(100)
        return getCurrentCart()
    }

    /** Makes the open order [number] the app's cart: the local cart is emptied and takes the shop's copy of it. */
    suspend fun useCart(number: String, token: String) {
        // The order matters. resetCart clears the products, the empty cart is stored with the new
        // number and token and false, and the load then fetches that order. Since old_cart is
        // empty, every server item goes through a catalog lookup.
        resetCart()
        storeFlowCart(getCurrentCart().apply { this.number = number; this.token = token }, false)
        updateCartFromServerWithOldNumberAndToken(null)
    }

    fun sendLocalCartToServer() {
        CoroutineScope(Dispatchers.IO + SupervisorJob() + AppScope.exceptionHandler).launch {
            // Each call builds a new scope with its own SupervisorJob, so separate calls are
            // neither joined nor cancelled together.
            SendLocalCartToServer(this@CartRepository)(this)
        }
    }

    suspend fun setNextState(): OrderDetails {
        val cart = getCurrentCart()
        val ord = ordersApi.setNextStateAsync(cart.number ?: "", cart.token ?: "").await()
        // A RECOMMEND result is skipped with exactly one more step. Any other state is returned as
        // is.
        return if (ord.state != OrderStatus.RECOMMEND){
            ord
        }else{
            ordersApi.setNextStateAsync(cart.number ?: "", cart.token ?: "").await()
        }
    }


    suspend fun setReplacementDesired(cartNumber: String?, cartToken: String?, targetFlag: Boolean) {
        // The flag is sent as "t" or "f", and true is emitted on cartLoading after the request
        // call.
        val flag = if (targetFlag) "t" else "f"
        ordersApi.setReplacementDesiredAsync(cartNumber, cartToken, flag)
        cartLoading.emit(true)
    }

    fun requiresAge18Confirmation(baseProduct: BaseProduct): Boolean {
        val requiresConfirmation = baseProduct.ageRestricted && !userOlder18Preference.get()
        return requiresConfirmation
    }

    /**
     * Reads the order without line items only to choose the address call by its state.
     */
    suspend fun startCheckout(address: BaseAddress): OrderDetails {
        val cart = getCurrentCart()
        var ord = ordersApi.getOrderDetailsWithoutLineItemsAsync(
            cart.number ?: "",
            cart.token ?: ""
        ).await()

        // CART and ADDRESS go through startCheckout, which also takes the locale. DELIVERY
        // updates the addresses without a state shift, and any other state sends no address at
        // all.
        val old_state = when (ord.state) {
            OrderStatus.CART -> 1
            OrderStatus.ADDRESS -> 2
            OrderStatus.DELIVERY -> 3
            else -> -1
        }
        // The billing address is the stored one when it parses, otherwise the delivery address.
        if (old_state == 1 || old_state == 2) {
            ord = ordersApi.startCheckoutAsync(
                ord.number,
                ord.token,
                userRepository.languageRepository.resolveLocale().value,
                StartCheckoutBody(
                    StartCheckoutAttributes(
                        address.toCheckoutAddress(),
                        getBillingAddress()?.toCheckoutAddress() ?: address.toCheckoutAddress()
                    )
                )
            ).await()
        } else if (old_state == 3) {
            ord = ordersApi.startCheckoutWithoutStateShiftAsync(
                ord.number,
                ord.token,
                StartCheckoutBody(
                    StartCheckoutAttributes(
                        address.toCheckoutAddress(),
                        getBillingAddress()?.toCheckoutAddress() ?: address.toCheckoutAddress()
                    )
                )
            ).await()
        }

        // An order still in CART or ADDRESS after the address call is moved on by setNextState,
        // which uses the stored number and token, not ord's. For example, an order in CART whose
        // address call returns ADDRESS ends one step further, or two steps if that step lands on
        // RECOMMEND.
        if (ord.state == OrderStatus.CART || ord.state == OrderStatus.ADDRESS) {
            ord = setNextState()
        }

        return ord
    }

    suspend fun startCheckoutWithoutMinimumCheck(address: Address): OrderDetails {
        val cart = getCurrentCart()
        // Sends the address with the fixed "t" flag and no check of the order's state. The billing
        // address falls back to the delivery address as in startCheckout.
        return ordersApi.startCheckoutWithoutMinimumCheckAsync(
            cart.number ?: "",
            cart.token ?: "",
            "t",
            StartCheckoutBody(
                StartCheckoutAttributes(
                    address.toCheckoutAddress(),
                    getBillingAddress()?.toCheckoutAddress() ?: address.toCheckoutAddress()
                )
            )
        ).await()
    }


    /** Starts the checkout with [address] as the order's delivery address. */
    fun addOrSplitFillOrderWithNewDeliveryAsync(address: Address): Job =
        CoroutineScope(Dispatchers.IO + AppScope.exceptionHandler).launch {
            // The Job completes when the request returns, and the OrderDetails result is not used.
            startCheckoutWithoutMinimumCheck(address)
        }

    /** Gives the order the user's stored current address, when one is stored. */
    suspend fun updateOrderAddress() {
        // When no stored address parses, no request is made.
        parseAddress(flowSharedPreferences.getString("current user address", "").get())
            ?.let { startCheckoutWithoutMinimumCheck(it) }
    }
}
