// Stand-in for the app's shop backend, used for the app's start and tests: the in-memory store
// behind ShopBackend. It is loaded from a seed JSON file (shop-data.json) and holds the catalog,
// hubs, users and orders; carts are created and changed here, and every total is computed from the
// line items and the product prices. Public mutators are synchronized on the store, which is also
// the lock ShopBackend holds while it answers a request.
package stubs.shop

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.math.BigDecimal
import java.math.RoundingMode
import java.nio.file.Files
import java.nio.file.Path
import java.security.SecureRandom
import java.text.Normalizer
import java.time.Clock
import java.time.LocalDate
import java.time.OffsetDateTime
import java.time.ZoneId
import java.time.ZonedDateTime
import java.util.Base64
import java.util.Locale
import java.util.UUID

class ShopStore private constructor(seed: JsonObject) {

    companion object {
        val ZONE: ZoneId = ZoneId.of("Europe/Zurich")

        /** A Swiss mobile number as +417xxxxxxxx, from +41, 0041 or 0 before it; null for any other text. */
        fun normalizePhone(phone: String): String? =
            Regex("(?:\\+41|0041|0)(7[5-9]\\d{7})").matchEntire(phone.replace(Regex("[\\s/-]"), ""))?.let { "+41" + it.groupValues[1] }

        fun load(path: Path): ShopStore = fromJson(String(Files.readAllBytes(path), Charsets.UTF_8))

        fun fromJson(json: String): ShopStore = ShopStore(JsonParser.parseString(json).asJsonObject)

        /** Money always carries two decimals, so "4.9" and "4.90" compare and print the same. */
        fun money(value: BigDecimal): BigDecimal = value.setScale(2, RoundingMode.HALF_UP)
    }

    /** Time source for created_at, updated_at and visits; a test may swap in a fixed clock. */
    var clock: Clock = Clock.system(ZONE)

    fun now(): ZonedDateTime = ZonedDateTime.now(clock).withZoneSameInstant(ZONE)

    // ---------------------------------------------------------------- model

    class Zipcode(val zipcode: String, val zone: String)

    class Hub(
        val id: Long,
        val code: String,
        val name: String,
        val defaultLocale: String,
        val minimumOrderValue: BigDecimal,
        val deliveryFee: BigDecimal,
        val freeDeliveryFrom: BigDecimal,
        val zipcodes: List<Zipcode>,
    )

    class Taxon(
        val id: Long,
        val name: String,
        val parentId: Long?,
        val position: Int,
        val permalink: String,
        val headerText: String?,
        val headerBody: String?,
        val image: String?,
        /** The name in other languages, by language code ("fr", "en"); [name] is the shop's own (German). */
        val names: Map<String, String> = emptyMap(),
    ) {
        /** The name in the language of [locale] ("fr-CH", "en"), else the shop's own. */
        fun name(locale: String?): String = locale?.take(2)?.lowercase(Locale.ROOT)?.let { names[it] } ?: name

        var parent: Taxon? = null
            internal set
        val children: MutableList<Taxon> = mutableListOf()
        val depth: Int get() = parent?.let { it.depth + 1 } ?: 0

        /** This taxon and all below it, parents before children. */
        fun subtree(): List<Taxon> = listOf(this) + children.flatMap { it.subtree() }
    }

    class Supplier(
        val id: Long,
        val name: String,
        val shortDescription: String?,
        val regionName: String?,
        val lat: String,
        val lng: String,
        val avatar: String?,
    )

    class Certificate(val id: Long, val name: String, val icon: String?)

    class Variant(
        val id: Long,
        val productId: Long,
        val isMaster: Boolean,
        /** quantity_in_units: how many packs of the product this variant stands for. */
        val quantity: BigDecimal,
        val price: BigDecimal,
        val strikeoutPrice: BigDecimal?,
        val label: String,
    )

    class Product(
        val id: Long,
        val name: String,
        val price: BigDecimal,
        val strikeoutPrice: BigDecimal?,
        val packaging: String,
        val unitName: String?,
        val image: String?,
        val taxonIds: List<Long>,
        val supplier: Supplier?,
        val certificates: List<Certificate>,
        val hubIds: List<Long>,
        val description: String?,
        val popularity: Int,
        val pricePer100g: BigDecimal?,
        val ageRestricted: Boolean,
        quantities: List<BigDecimal>,
        /** Packs in stock; null when the shop doesn't count them. */
        var stock: Int? = null,
        /** The product's properties (name to value), as its details list them. */
        val properties: List<Pair<String, String>> = emptyList(),
    ) {
        /** The master variant (one pack) first, then one variant per entry of quantities. */
        val variants: List<Variant>

        init {
            require(quantities.size <= 9) { "product $id: at most 9 quantities" }
            val master = Variant(id * 10, id, true, BigDecimal.ONE, price, strikeoutPrice, packaging)
            variants = listOf(master) + quantities.mapIndexed { i, q ->
                Variant(
                    id * 10 + i + 1, id, false, q, money(price * q),
                    strikeoutPrice?.let { money(it * q) },
                    "${q.stripTrailingZeros().toPlainString()} × $packaging",
                )
            }
        }

        val permalink: String get() = "products/$id"

        fun variant(id: Long): Variant? = variants.firstOrNull { it.id == id }

        /** The non-master variant for this many packs, if the product sells that quantity. */
        fun variantForQuantity(quantity: BigDecimal): Variant? =
            variants.firstOrNull { !it.isMaster && it.quantity.compareTo(quantity) == 0 }
    }

    class Address(
        val id: Long,
        val firstname: String,
        val lastname: String,
        val phone: String,
        val address1: String,
        val houseNumber: String?,
        val city: String,
        val zipcode: String,
        val countryId: Long?,
        val preferredFor: String?,
    )

    class User(
        val id: Long,
        var email: String,
        var password: String,
        val token: String,
        var firstName: String,
        var lastName: String,
        var birthDate: LocalDate?,
        val phone: String?,
        var phoneVerifiedAt: OffsetDateTime?,
        var hubId: Long,
        var cash: BigDecimal,
        var points: Long,
        val favorites: MutableList<Long>,
        val addresses: MutableList<Address>,
        val notifications: JsonArray,
    ) {
        /** When the account is to be deleted, once the user asked for it (ISO date); null until then. */
        var deleteAfter: String? = null

        /** The picture the user uploaded (JPEG bytes); null until then. */
        var profileImage: ByteArray? = null

        /** The payment cards saved with the user's orders, as the shop lists them (CreditCardDt). */
        val creditCards = JsonArray()
    }

    /** One product on an order; its price is the chosen variant's price (all packs together). */
    class LineItem(val id: Long, val product: Product, val variant: Variant) {
        val price: BigDecimal get() = variant.price
    }

    class Order(
        val id: Long,
        val number: String,
        val token: String,
        var userId: Long?,
        var hub: Hub,
        var state: String,
        val createdAt: ZonedDateTime,
        var updatedAt: ZonedDateTime,
        var completedAt: ZonedDateTime?,
        var deliveryTime: ZonedDateTime?,
        var shipAddress: Address?,
        var paymentMethodName: String?,
        var specialInstructions: String?,
        var noReplacementsDesired: Boolean = false,
    ) {
        /** The billing address the checkout sent (bill_address); the ship address bills an order without one. */
        var billAddress: Address? = null
        /** The courier's tip the customer chose at checkout, in CHF. */
        var courierTip: BigDecimal = BigDecimal.ZERO
        /** The voucher applied to the order (a promo push's code), if any. */
        var voucher: Voucher? = null
        /** Where the order was begun: this app ("app", "android") unless a test sets the website ("web", "website"). */
        var channel: String = "app"
        var subchannel: String = "android"
        val lineItems: MutableList<LineItem> = mutableListOf()

        /** Sum of the line item prices. */
        val itemTotal: BigDecimal
            get() = money(lineItems.fold(BigDecimal.ZERO) { sum, item -> sum + item.price })

        /** The hub's delivery fee, waived for an empty order or from the hub's free-delivery value. */
        val shipTotal: BigDecimal
            get() = when {
                lineItems.isEmpty() -> money(BigDecimal.ZERO)
                itemTotal >= hub.freeDeliveryFrom -> money(BigDecimal.ZERO)
                else -> money(hub.deliveryFee)
            }

        /** The voucher's amount off the items, at most the items' total. */
        val voucherOff: BigDecimal get() = money((voucher?.amount ?: BigDecimal.ZERO).min(itemTotal))

        /** The user's credit taken off the order at checkout, in CHF. */
        var creditApplied: BigDecimal = BigDecimal.ZERO

        /** The items, delivery and tip, less the voucher's amount off the items: what credit may cover. */
        val totalBeforeCredit: BigDecimal get() = money(itemTotal - voucherOff + shipTotal + courierTip)

        /** What is left to pay once the credit is taken off. */
        val total: BigDecimal get() = money((totalBeforeCredit - creditApplied).max(BigDecimal.ZERO))

        /** Packs over all line items, e.g. 2 x apples + 1 x bread = 3. */
        val totalQuantity: Int get() = lineItems.sumOf { it.variant.quantity.toInt() }

        val isCart: Boolean get() = state == "cart"
    }

    /** A product, variant and quantity as the app sends them in a cart PATCH. */
    data class CartLine(val productId: Long, val variantId: Long, val quantityInUnits: Double)

    /** A voucher code and the amount in CHF it takes off an order's items. */
    class Voucher(val code: String, val amount: BigDecimal)

    class Visit(val id: String, val visitorToken: String?, val startedAt: ZonedDateTime, val properties: JsonObject) {
        /** The events the app posted during this visit, in arrival order. */
        val events: MutableList<JsonElement> = mutableListOf()
    }

    class ProductQuery(
        val ids: List<Long>? = null,
        val taxonIds: List<Long> = emptyList(),
        val supplierIds: List<Long> = emptyList(),
        val certificateIds: List<Long> = emptyList(),
        val hubIds: List<Long> = emptyList(),
        val keywords: String? = null,
        val sortMode: String? = null,
        val page: Int = 1,
        val perPage: Int = 25,
    )

    /** One page of [matching], the products a query found, in the order asked. */
    class ProductPage(val products: List<Product>, val totalCount: Int, val page: Int, val perPage: Int, val matching: List<Product> = products) {
        val totalPages: Int get() = (totalCount + perPage - 1) / perPage
    }

    class JumboCard(val url: String, val thumbFile: String?, val resource: String?, val attrs: Map<String, String>)

    // ---------------------------------------------------------------- data

    val versionInfo: Map<String, JsonObject>
    val hubs: List<Hub>
    val suppliers: List<Supplier>
    val certificates: List<Certificate>
    /** Parents before children, siblings by position. */
    val taxons: List<Taxon>
    val products: List<Product>
    val users: MutableList<User>
    val orders: MutableList<Order> = mutableListOf()
    val visits: MutableList<Visit> = mutableListOf()
    val offerTaxonId: Long?
    val vouchers: List<Voucher>
    val jumboCards: List<JumboCard>
    /** The couriers and where they are with their orders. */
    val tracking: ShopTracking

    private val random = SecureRandom()
    private var nextLineItemId = 1L

    init {
        versionInfo = seed.obj("version_info")?.entrySet()?.associate { it.key to it.value.asJsonObject } ?: emptyMap()

        hubs = seed.list("hubs").map { h ->
            Hub(
                id = h.long("id")!!,
                code = h.str("code") ?: "",
                name = h.str("name") ?: "",
                defaultLocale = h.str("default_locale") ?: "de",
                minimumOrderValue = money(h.dec("minimum_order_value") ?: BigDecimal.ZERO),
                deliveryFee = money(h.dec("delivery_fee") ?: BigDecimal.ZERO),
                freeDeliveryFrom = money(h.dec("free_delivery_from") ?: BigDecimal("1000000")),
                zipcodes = h.list("zipcodes").map { Zipcode(it.str("zipcode")!!, it.str("zone") ?: "") },
            )
        }
        require(hubs.isNotEmpty()) { "the seed needs at least one hub" }

        suppliers = seed.list("suppliers").map { s ->
            Supplier(
                s.long("id")!!, s.str("name") ?: "", s.str("short_description"), s.str("region_name"),
                s.str("lat") ?: "", s.str("lng") ?: "", s.str("avatar"),
            )
        }
        certificates = seed.list("certificates").map { Certificate(it.long("id")!!, it.str("name") ?: "", it.str("icon")) }

        val seededTaxons = seed.list("taxons").map { t ->
            Taxon(
                t.long("id")!!, t.str("name") ?: "", t.long("parent_id"), t.long("position")?.toInt() ?: 0,
                t.str("permalink") ?: "taxons/${t.long("id")}", t.str("header_text"), t.str("header_body"), t.str("image"),
                t.getAsJsonObject("names")?.entrySet()?.associate { (language, name) -> language to name.asString }.orEmpty(),
            )
        }
        val taxonsById = seededTaxons.associateBy { it.id }
        for (taxon in seededTaxons) {
            val parent = taxon.parentId?.let { taxonsById[it] ?: error("taxon ${taxon.id}: unknown parent $it") }
            taxon.parent = parent
            parent?.children?.add(taxon)
        }
        seededTaxons.forEach { t -> t.children.sortBy { it.position } }
        taxons = seededTaxons.filter { it.parent == null }.sortedBy { it.position }.flatMap { it.subtree() }

        val allHubIds = hubs.map { it.id }
        products = seed.list("products").map { p ->
            val id = p.long("id")!!
            val taxonIds = p.longs("taxon_ids")
            taxonIds.forEach { require(it in taxonsById) { "product $id: unknown taxon $it" } }
            Product(
                id = id,
                name = p.str("name") ?: "",
                price = money(p.dec("price")!!),
                strikeoutPrice = p.dec("strikeout_price")?.let { money(it) },
                packaging = p.str("packaging") ?: "",
                unitName = p.str("unit_name"),
                image = p.str("image"),
                taxonIds = taxonIds,
                supplier = p.long("supplier_id")?.let { sid -> suppliers.firstOrNull { it.id == sid } },
                certificates = p.longs("certificate_ids").mapNotNull { cid -> certificates.firstOrNull { it.id == cid } },
                hubIds = if (p.has("hub_ids")) p.longs("hub_ids") else allHubIds,
                description = p.str("description"),
                popularity = p.long("popularity")?.toInt() ?: 0,
                pricePer100g = p.dec("price_per_100g")?.let { money(it) },
                ageRestricted = p.bool("age_restricted") ?: false,
                stock = p.long("stock")?.toInt(),
                quantities = if (p.has("quantities")) p.list("quantities", JsonElement::getAsBigDecimal)
                else (1..5).map { BigDecimal(it) },
                properties = p.obj("properties")?.entrySet()?.map { it.key to it.value.asString }.orEmpty(),
            )
        }

        users = seed.list("users").map { u ->
            User(
                id = u.long("id")!!,
                email = u.str("email")!!,
                password = u.str("password") ?: "",
                token = u.str("token") ?: newToken(),
                firstName = u.str("first_name") ?: "",
                lastName = u.str("last_name") ?: "",
                birthDate = u.str("birth_date")?.let { LocalDate.parse(it) },
                phone = u.str("phone"),
                phoneVerifiedAt = u.str("phone_verified_at")?.let { OffsetDateTime.parse(it) },
                hubId = u.long("hub_id") ?: hubs.first().id,
                cash = money(u.dec("cash") ?: BigDecimal.ZERO),
                points = u.long("points") ?: 0,
                favorites = u.longs("favorites").toMutableList(),
                addresses = u.list("addresses").map { a ->
                    Address(
                        a.long("id")!!, a.str("firstname") ?: "", a.str("lastname") ?: "", a.str("phone") ?: "",
                        a.str("address1") ?: "", a.str("house_number"), a.str("city") ?: "", a.str("zipcode") ?: "",
                        a.long("country_id"), a.str("preferred_for"),
                    )
                }.toMutableList(),
                notifications = u.get("notifications")?.takeIf { it.isJsonArray }?.asJsonArray ?: JsonArray(),
            ).apply { u.get("credit_cards")?.takeIf { it.isJsonArray }?.asJsonArray?.let { creditCards.addAll(it) } }
        }.toMutableList()

        for (o in seed.list("orders")) {
            val user = o.long("user_id")?.let { uid -> users.firstOrNull { it.id == uid } }
            val order = Order(
                id = o.long("id")!!,
                number = o.str("number")!!,
                token = o.str("token") ?: newToken(),
                userId = user?.id,
                hub = hub(o.long("hub_id") ?: user?.hubId ?: hubs.first().id) ?: error("order ${o.str("number")}: unknown hub"),
                state = o.str("state") ?: "complete",
                createdAt = time(o.str("created_at")!!),
                updatedAt = time(o.str("updated_at") ?: o.str("completed_at") ?: o.str("created_at")!!),
                completedAt = o.str("completed_at")?.let { time(it) },
                deliveryTime = o.str("delivery_time")?.let { time(it) },
                shipAddress = o.long("ship_address_id")?.let { aid -> user?.addresses?.firstOrNull { it.id == aid } },
                paymentMethodName = o.str("payment_method_name"),
                specialInstructions = o.str("special_instructions"),
            )
            for (item in o.list("line_items")) {
                val product = product(item.long("product_id")!!) ?: error("order ${order.number}: unknown product")
                val variant = product.variantForQuantity(item.dec("quantity") ?: BigDecimal.ONE)
                    ?: error("order ${order.number}: product ${product.id} has no variant for that quantity")
                order.lineItems.add(LineItem(nextLineItemId++, product, variant))
            }
            orders.add(order)
        }

        val home = seed.obj("home")
        offerTaxonId = home?.long("offer_taxon_id")
        vouchers = seed.list("vouchers").map { Voucher(it.str("code")!!, BigDecimal(it.str("amount")!!)) }
        jumboCards = home?.list("jumbo_cards")?.map { c ->
            JumboCard(
                c.str("url") ?: "", c.str("thumb_file"), c.str("resource"),
                c.obj("attrs")?.entrySet()?.associate { it.key to it.value.asString } ?: emptyMap(),
            )
        } ?: emptyList()
        tracking = ShopTracking(this, seed)
    }

    fun tracking(order: Order): ShopTracking.Position? = tracking.tracking(order)

    fun location(address: Address): ShopTracking.Point? = tracking.location(address)

    /** Adds the items of [repeated] to the cart, a product already in the cart taking the repeated order's packs. */
    @Synchronized
    fun repeatOrder(cart: Order, repeated: Order): Order = replaceCartItems(cart, (cart.lineItems + repeated.lineItems).map {
        CartLine(it.product.id, it.variant.id, it.variant.quantity.toDouble())
    })

    // ---------------------------------------------------------------- lookups

    fun hub(id: Long): Hub? = hubs.firstOrNull { it.id == id }

    fun hubForZipcode(zipcode: String): Hub? = hubs.firstOrNull { h -> h.zipcodes.any { it.zipcode == zipcode.trim() } }

    fun zoneOf(hub: Hub, zipcode: String?): String? = hub.zipcodes.firstOrNull { it.zipcode == zipcode }?.zone

    fun taxon(id: Long): Taxon? = taxons.firstOrNull { it.id == id }

    fun product(id: Long): Product? = products.firstOrNull { it.id == id }

    /** By numeric id or by permalink ("products/101"), as getProductByNameAsync may send either. */
    fun product(idOrPermalink: String): Product? =
        idOrPermalink.toLongOrNull()?.let { product(it) } ?: products.firstOrNull { it.permalink.endsWith("/$idOrPermalink") }

    fun user(email: String): User? = users.firstOrNull { it.email.equals(email.trim(), ignoreCase = true) }

    /** The user of an Authorization value; null (a guest) for a missing, empty, "null" or unknown token. */
    fun userByToken(token: String?): User? {
        if (token.isNullOrBlank() || token == "null") return null
        return users.firstOrNull { it.token == token }
    }

    @Synchronized
    /**
     * Changes [user]'s names, e-mail and birthday, and the password when a new one comes with the
     * current one; the reasons it refuses, none when the change is stored.
     */
    fun updateAccount(
        user: User, email: String?, firstName: String?, lastName: String?, birthDate: LocalDate?,
        passwordOld: String?, password: String?, passwordConfirmation: String?,
    ): List<String> {
        val errors = mutableListOf<String>()
        if (email != null && users.any { it !== user && it.email.equals(email.trim(), ignoreCase = true) }) errors += "This e-mail is already registered."
        if (!password.isNullOrEmpty()) {
            if (passwordOld != user.password) errors += "The current password is wrong."
            if (password != passwordConfirmation) errors += "The new passwords differ."
            if (password.length < 6) errors += "The new password needs at least 6 characters."
        }
        if (errors.isNotEmpty()) return errors
        email?.let { user.email = it.trim() }
        firstName?.let { user.firstName = it }
        lastName?.let { user.lastName = it }
        birthDate?.let { user.birthDate = it }
        if (!password.isNullOrEmpty()) user.password = password
        return errors
    }

    /** Removes [user]'s saved card [cardId]; false when the user has no such card. */
    fun removeCard(user: User, cardId: Long): Boolean =
        user.creditCards.removeAll { it.asJsonObject.get("id")?.asLong == cardId }

    /** Marks [user]'s account for deletion in 30 days. */
    fun markForDeletion(user: User) {
        user.deleteAfter = LocalDate.now(ZONE).plusDays(30).toString()
    }

    fun login(email: String, password: String): User? = user(email)?.takeIf { it.password == password }

    /** A new user with a fresh token, served by [hub], whose one address is the registration's. */
    fun register(
        email: String, password: String, firstName: String, lastName: String, phone: String?,
        hub: Hub, address1: String, houseNumber: String?, city: String, zipcode: String,
    ): User {
        val address = Address(nextAddressId(), firstName, lastName, phone ?: "", address1, houseNumber, city, zipcode, null, "delivery")
        return User(
            (users.maxOfOrNull { it.id } ?: 0) + 1, email.trim(), password, newToken(), firstName, lastName, null, phone,
            null, hub.id, BigDecimal.ZERO, 0, mutableListOf(), mutableListOf(address), JsonArray(),
        ).also { users += it }
    }

    // ---------------------------------------------------------------- checkout

    /** A checkout's steps in order; the shop moves an order one step on when the step before is done. */
    val checkoutSteps = listOf("cart", "address", "delivery", "payment", "complete")

    /** Slots last two hours and start at these hours, on today and the next days; each takes [slotCapacity] orders. */
    val slotStartHours = listOf(8, 10, 17, 19)
    val slotDays = 5
    var slotCapacity = 2

    /** The slots [order] can still get: bookable until 12 hours before, and not yet full with other orders. */
    fun deliverySlots(order: Order): List<ZonedDateTime> {
        val now = now()
        return (0L until slotDays).flatMap { day -> slotStartHours.map { now.toLocalDate().plusDays(day).atTime(it, 0).atZone(ZONE) } }
            .filter { it.minusHours(12).isAfter(now) && slotLoad(it, order) < slotCapacity }
    }

    /** How many orders other than [order] are to be delivered at [time]. */
    fun slotLoad(time: ZonedDateTime, order: Order): Int =
        orders.count { it !== order && it.state != "canceled" && it.deliveryTime?.toInstant() == time.toInstant() }

    /** Why [order] can't move on from its step, or null when it can. */
    fun checkoutBlocker(order: Order, skipMinimum: Boolean = false): String? = when (order.state) {
        "cart" -> when {
            order.lineItems.isEmpty() -> "The cart is empty."
            !skipMinimum && order.itemTotal < order.hub.minimumOrderValue -> "The minimum order value is CHF ${order.hub.minimumOrderValue}."
            else -> null
        }
        "address" -> if (order.shipAddress == null) "A delivery address is required." else null
        "delivery" -> if (order.deliveryTime == null) "A delivery slot is required." else null
        "payment" -> "A payment is required."
        else -> "Order ${order.number} is ${order.state}."
    }

    /** Moves [order] one checkout step on; the reason when it can't. */
    fun nextCheckoutStep(order: Order, skipMinimum: Boolean = false): String? {
        checkoutBlocker(order, skipMinimum)?.let { return it }
        order.state = checkoutSteps[checkoutSteps.indexOf(order.state) + 1]
        order.updatedAt = now()
        return null
    }

    /** Gives [order] the delivery address of the checkout's [json] (NewAddressBody); the reason when the shop doesn't deliver there. */
    fun setCheckoutAddress(order: Order, json: JsonObject): String? {
        val zipcode = json.str("zipcode")?.trim().orEmpty()
        // The order follows the hub whose zone holds its delivery address.
        order.hub = hubForZipcode(zipcode) ?: return "We don't deliver to $zipcode."
        order.shipAddress = checkoutAddressOf(json, "delivery")
        order.updatedAt = now()
        return null
    }

    /** Gives [order] the billing address of the checkout's [json] (NewAddressBody). */
    fun setBillAddress(order: Order, json: JsonObject) {
        order.billAddress = checkoutAddressOf(json, "billing")
    }

    private fun checkoutAddressOf(json: JsonObject, kind: String) = Address(
        nextAddressId(), json.str("firstname").orEmpty(), json.str("lastname").orEmpty(), json.str("phone").orEmpty(),
        json.str("address1").orEmpty(), json.str("house_number"), json.str("city").orEmpty(), json.str("zipcode")?.trim().orEmpty(), json.long("country_id"), kind,
    )

    // ---------------------------------------------------------------- addresses

    /** Why an address form (the app's Address JSON) can't be saved: a required field left empty, or a zipcode no hub serves. */
    fun addressProblem(json: JsonObject): String? {
        val missing = listOf("firstname", "lastname", "address1", "house_number", "zipcode", "city").filter { json.str(it).isNullOrBlank() }
        if (missing.isNotEmpty()) return "Required: ${missing.joinToString()}."
        val zipcode = json.str("zipcode")!!.trim()
        return if (hubForZipcode(zipcode) == null) "We don't deliver to $zipcode." else null
    }

    private fun addressOf(id: Long, json: JsonObject, preferredFor: String?) = Address(
        id, json.str("firstname")!!.trim(), json.str("lastname")!!.trim(), json.str("phone").orEmpty(), json.str("address1")!!.trim(),
        json.str("house_number")!!.trim(), json.str("city")!!.trim(), json.str("zipcode")!!.trim(), json.long("country_id"), preferredFor,
    )

    /** Adds the form's address to [user]'s addresses; null when it can't be saved ([addressProblem]). */
    fun addAddress(user: User, json: JsonObject): Address? {
        if (addressProblem(json) != null) return null
        return addressOf(nextAddressId(), json, json.str("preferred_for") ?: "delivery").also {
            user.addresses += it
            if (user.addresses.size == 1) user.hubId = hubForZipcode(it.zipcode)!!.id
        }
    }

    /** Changes [user]'s address [id] to the form's; the user's hub follows their first (default) address. */
    fun updateAddress(user: User, id: Long, json: JsonObject): Address? {
        val index = user.addresses.indexOfFirst { it.id == id }
        if (index < 0 || addressProblem(json) != null) return null
        return addressOf(id, json, user.addresses[index].preferredFor).also {
            user.addresses[index] = it
            if (index == 0) user.hubId = hubForZipcode(it.zipcode)!!.id
        }
    }

    /** The user's order still in checkout (cart to payment), the newest. */
    fun openOrderOf(user: User): Order? =
        orders.filter { it.userId == user.id && it.state in checkoutSteps.dropLast(1) }.maxByOrNull { it.updatedAt }

    /** The products of [order] that [hub] doesn't sell: a move to [hub] leaves them unavailable. */
    fun unavailableIn(order: Order, hub: Hub): List<Product> =
        order.lineItems.map { it.product }.distinct().filter { hub.id !in it.hubIds }

    private fun nextAddressId(): Long = (users.flatMap { it.addresses }.maxOfOrNull { it.id } ?: 0) + 1

    fun order(number: String): Order? = orders.firstOrNull { it.number == number }

    /** Orders that are no longer carts, newest first. */
    fun ordersOf(user: User): List<Order> =
        orders.filter { it.userId == user.id && !it.isCart }.sortedByDescending { it.createdAt }

    fun completeOrdersCount(user: User): Int = orders.count { it.userId == user.id && it.state == "complete" }

    /** Products in the taxon or any taxon below it. */
    fun productsInTaxon(taxonId: Long): List<Product> {
        val ids = taxon(taxonId)?.subtree()?.map { it.id }?.toSet() ?: return emptyList()
        return products.filter { p -> p.taxonIds.any { it in ids } }
    }

    fun findProducts(query: ProductQuery): ProductPage {
        var found: List<Product> = if (query.ids != null) query.ids.mapNotNull { product(it) }.distinct() else products
        if (query.taxonIds.isNotEmpty()) {
            val wanted = query.taxonIds.flatMap { id -> taxon(id)?.subtree()?.map { it.id } ?: emptyList() }.toSet()
            found = found.filter { p -> p.taxonIds.any { it in wanted } }
        }
        if (query.supplierIds.isNotEmpty()) found = found.filter { it.supplier?.id in query.supplierIds }
        if (query.certificateIds.isNotEmpty()) {
            found = found.filter { p -> p.certificates.any { it.id in query.certificateIds } }
        }
        if (query.hubIds.isNotEmpty()) found = found.filter { p -> p.hubIds.any { it in query.hubIds } }
        val terms = query.keywords?.let { foldText(it) }?.split(Regex("\\s+"))?.filter { it.isNotEmpty() } ?: emptyList()
        if (terms.isNotEmpty()) {
            found = found.filter { p ->
                val text = searchText(p)
                terms.all { text.contains(it) }
            }
        }
        found = when (query.sortMode) {
            "popularity" -> found.sortedByDescending { it.popularity }
            "price_asc" -> found.sortedBy { it.price }
            "price_desc" -> found.sortedByDescending { it.price }
            "newest", "new" -> found.sortedByDescending { it.id }
            "price_per_100_asc" -> found.sortedWith(compareBy(nullsLast()) { it.pricePer100g })
            "price_per_100_desc" -> found.sortedWith(compareByDescending(nullsFirst()) { it.pricePer100g })
            "name", "name_asc" -> found.sortedBy { it.name.lowercase(Locale.ROOT) }
            else -> found
        }
        val perPage = query.perPage.coerceAtLeast(1)
        val page = query.page.coerceAtLeast(1)
        val from = ((page - 1).toLong() * perPage).coerceAtMost(found.size.toLong()).toInt()
        val to = (from + perPage).coerceAtMost(found.size)
        return ProductPage(found.subList(from, to), found.size, page, perPage, found)
    }

    /** A filter of a product list: its values with the number of [products] that each matches. */
    class Facet(val displayName: String, val searchParam: String, val values: List<FacetValue>)
    class FacetValue(val name: String, val value: Long, val count: Int, val parentId: Long?)

    /**
     * The filters of [products]: their labels, their producers and, below each taxon of
     * [taxonIds], the subtaxons that hold some of them. Values that match none are left out.
     */
    fun facets(products: List<Product>, taxonIds: List<Long>): List<Facet> {
        fun count(values: List<Pair<Long, String>>, parentId: Long? = null, matches: (Product, Long) -> Boolean) =
            values.distinct().map { (id, name) -> FacetValue(name, id, products.count { matches(it, id) }, parentId) }.filter { it.count > 0 }
        val subtaxons = taxonIds.mapNotNull { taxon(it) }.flatMap { parent ->
            count(parent.children.map { it.id to it.name }, parent.id) { p, id ->
                val ids = taxon(id)!!.subtree().map { it.id }
                p.taxonIds.any { it in ids }
            }
        }
        return listOf(
            Facet("Labels", "certificate_ids", count(certificates.map { it.id to it.name }) { p, id -> p.certificates.any { it.id == id } }),
            Facet("Producers", "supplier_id", count(suppliers.map { it.id to it.name }) { p, id -> p.supplier?.id == id }),
            Facet("Categories", "taxon_ids", subtaxons),
        ).filter { it.values.isNotEmpty() }
    }

    private fun searchText(p: Product): String =
        listOfNotNull(p.name, p.packaging, p.description, p.supplier?.name)
            .plus(p.certificates.map { it.name })
            .plus(p.taxonIds.mapNotNull { taxon(it)?.name })
            .joinToString(" ")
            .let { foldText(it) }

    /** The taxons below the root whose names hold every word of [keywords]. */
    fun searchTaxons(keywords: String): List<Taxon> {
        val terms = foldText(keywords).split(Regex("\\s+")).filter { it.isNotEmpty() }
        return taxons.filter { t -> t.parent != null && terms.isNotEmpty() && terms.all { foldText(t.name).contains(it) } }
    }

    /** Lower case without accents, so "apfel" finds "Äpfel". */
    private fun foldText(text: String): String =
        Normalizer.normalize(text, Normalizer.Form.NFD).replace(Regex("\\p{M}+"), "").lowercase(Locale.ROOT)

    // ---------------------------------------------------------------- carts

    /** A new, empty cart with a fresh number and token, owned by user (null for a guest). */
    @Synchronized
    fun createCart(user: User?, hubId: Long? = null): Order {
        val now = now()
        val order = Order(
            id = (orders.maxOfOrNull { it.id } ?: 1000L) + 1,
            number = nextOrderNumber(),
            token = newToken(),
            userId = user?.id,
            hub = hub(hubId ?: user?.hubId ?: hubs.first().id) ?: hubs.first(),
            state = "cart",
            createdAt = now,
            updatedAt = now,
            completedAt = null,
            deliveryTime = null,
            shipAddress = user?.addresses?.firstOrNull(),
            paymentMethodName = null,
            specialInstructions = null,
        )
        orders.add(order)
        return order
    }

    /**
     * Replaces every line item of the cart. Null lines, unknown products and zero quantities are
     * dropped; a variant id that is not the product's falls back to the variant with the same
     * quantity_in_units, and a line with neither is dropped. A product listed twice keeps its last
     * line, since the app keys its cart by product.
     */
    @Synchronized
    fun replaceCartItems(order: Order, lines: List<CartLine?>): Order {
        check(order.isCart) { "order ${order.number} is not a cart" }
        val byProduct = LinkedHashMap<Long, Variant>()
        for (line in lines) {
            if (line == null || line.quantityInUnits <= 0.0) continue
            val product = product(line.productId) ?: continue
            val variant = product.variant(line.variantId)?.takeIf { !it.isMaster }
                ?: product.variantForQuantity(BigDecimal.valueOf(line.quantityInUnits))
                ?: continue
            byProduct.remove(product.id)
            byProduct[product.id] = variant
        }
        // Items that stay with the same variant keep their line item id.
        val kept = order.lineItems.associateBy { it.product.id to it.variant.id }
        order.lineItems.clear()
        for ((productId, variant) in byProduct) {
            order.lineItems.add(kept[productId to variant.id] ?: LineItem(nextLineItemId++, product(productId)!!, variant))
        }
        order.updatedAt = now()
        return order
    }

    /**
     * Test helper: a new cart for the user with this email (null for a guest) holding the given
     * products, each as productId to packs (the quantity_in_units of one of its variants).
     */
    @Synchronized
    fun seedCart(email: String?, vararg items: Pair<Long, Int>): Order {
        val user = email?.let { user(it) ?: error("no user $it") }
        val order = createCart(user)
        val lines = items.map { (productId, packs) ->
            val product = product(productId) ?: error("no product $productId")
            val variant = product.variantForQuantity(BigDecimal(packs)) ?: error("product $productId is not sold as $packs packs")
            CartLine(productId, variant.id, packs.toDouble())
        }
        return replaceCartItems(order, lines)
    }

    /**
     * The cart's product issues: a line item whose product the cart's hub doesn't sell is
     * unavailable there ("hub_unavailable"), one with more packs than the stock holds is sold out
     * ("unavailable").
     */
    fun productIssues(order: Order): List<Pair<LineItem, String>> = order.lineItems.mapNotNull { item ->
        when {
            order.hub.id !in item.product.hubIds -> item to "hub_unavailable"
            item.product.stock?.let { item.variant.quantity > BigDecimal(it) } == true -> item to "unavailable"
            else -> null
        }
    }

    // ---------------------------------------------------------------- phone verification

    /** The code last sent by SMS to each phone number; no SMS goes out, a test reads it here. */
    val phoneCodes: MutableMap<String, String> = mutableMapOf()

    /** A new six-digit code for the user's phone, which replaces the one sent before. */
    @Synchronized
    fun sendPhoneToken(user: User): String {
        val code = (100000 + random.nextInt(900000)).toString()
        phoneCodes[user.phone ?: ""] = code
        return code
    }

    /** Whether [code] is the one last sent to the user's phone; a right code verifies the phone. */
    @Synchronized
    fun verifyPhoneToken(user: User, code: String): Boolean {
        val right = code.isNotEmpty() && phoneCodes[user.phone ?: ""] == code
        if (right) {
            user.phoneVerifiedAt = now().toOffsetDateTime()
            phoneCodes.remove(user.phone ?: "")
        }
        return right
    }

    // ---------------------------------------------------------------- tracking

    @Synchronized
    fun registerVisit(properties: JsonObject): Visit {
        val visit = Visit(
            UUID.randomUUID().toString(),
            properties.str("visitor_token"),
            now(),
            properties,
        )
        visits.add(visit)
        return visit
    }

    // ---------------------------------------------------------------- checkout payment

    /** The shop's ids of its payment methods: a card through the payment gateway, and the user's credit. */
    val cardMethodId = 17L
    val creditMethodId = 12L

    /** Takes [amount] of [user]'s credit off [order]; the reason when it can't. */
    @Synchronized
    fun applyCredit(order: Order, user: User, amount: BigDecimal): String? = when {
        order.userId != user.id -> "This order is not yours."
        order.state != "payment" -> "Order ${order.number} is ${order.state}."
        amount <= BigDecimal.ZERO -> "The amount must be above zero."
        amount > user.cash -> "You don't have that much credit."
        amount > order.total -> "That is more than the order's total."
        else -> {
            user.cash = money(user.cash - amount)
            order.creditApplied = money(order.creditApplied + amount)
            order.updatedAt = now()
            null
        }
    }

    /**
     * Pays [order] with the shop's method [methodId]: the credit completes an order that it covers
     * whole; a card is paid at the payment gateway instead (completeOrder). The reason when it can't.
     */
    @Synchronized
    fun payWith(order: Order, methodId: Long?): String? = when {
        order.state != "payment" -> "Order ${order.number} is ${order.state}."
        methodId != creditMethodId -> "This payment method is not available here."
        order.total > BigDecimal.ZERO -> "The credit doesn't cover the order."
        else -> { completeOrder(order, "Guthaben"); null }
    }

    /** The order is paid: it is complete and waits for its delivery. */
    @Synchronized
    fun completeOrder(order: Order, paymentMethodName: String) {
        order.state = "complete"
        order.paymentMethodName = paymentMethodName
        order.completedAt = now()
        order.updatedAt = now()
    }

    /** Applies the voucher named [code] (any case) to [order]; false when no voucher has that code. */
    @Synchronized
    fun applyVoucher(order: Order, code: String): Boolean {
        order.voucher = vouchers.firstOrNull { it.code.equals(code.trim(), ignoreCase = true) } ?: return false
        return true
    }

    fun visit(id: String): Visit? = visits.firstOrNull { it.id == id }

    /** Adds the posted events (an array, or one event) to the visit's; an event must name itself. */
    @Synchronized
    fun recordEvents(visit: Visit, body: JsonElement): Boolean {
        val events = if (body.isJsonArray) body.asJsonArray.filterNot { it.isJsonNull } else listOf(body)
        if (events.any { !it.isJsonObject || it.asJsonObject.str("eventName").isNullOrEmpty() }) return false
        visit.events.addAll(events)
        return true
    }

    // ---------------------------------------------------------------- helpers

    private fun nextOrderNumber(): String {
        val highest = orders.mapNotNull { it.number.removePrefix("R").toLongOrNull() }.maxOrNull() ?: 100000000L
        return "R" + (highest + 1).toString().padStart(9, '0')
    }

    // ---------------------------------------------------------------- profile extras

    /** When the seed's notifications were as old as their created_seconds_ago say. */
    private val seededAt = now()

    /** The users who asked for only the basic e-mails (only_basic_communication), by id. */
    val onlyBasicCommunication = mutableSetOf<Long>()

    /** The user's notifications, newest first, each aged by the time since the store was seeded. */
    @Synchronized
    fun notificationsOf(user: User): List<JsonObject> = user.notifications.map { n ->
        n.asJsonObject.deepCopy().apply {
            val age = java.time.Duration.between(seededAt, now()).seconds
            addProperty("created_seconds_ago", (long("created_seconds_ago") ?: 0) + age)
            addProperty("user_id", user.id)
        }
    }.sortedBy { it.long("created_seconds_ago") }

    /** Marks the user's notification [id] delivered; false when the user has none with that id. */
    @Synchronized
    fun setNotificationDelivered(user: User, id: Long): Boolean =
        user.notifications.map { it.asJsonObject }.firstOrNull { it.long("id") == id }
            ?.also { it.addProperty("delivered", true) } != null

    /** What users gave for their ratings by rating id: score and comments, or dismissed. */
    val givenRatings = mutableMapOf<Long, JsonObject>()

    /**
     * The ratings the shop asks the user for: two for each of their orders delivered in the last
     * 14 days (the delivery and the products), until each is submitted or dismissed.
     */
    @Synchronized
    fun pendingRatings(user: User): List<JsonObject> = ordersOf(user)
        .filter { o -> o.state == "complete" && (o.deliveryTime ?: o.completedAt)?.isAfter(now().minusDays(14)) == true }
        .flatMap { o ->
            listOf("delivery" to "The delivery", "products" to "The products").mapIndexed { i, (service, subtitle) ->
                JsonObject().apply {
                    addProperty("id", o.id * 10 + i + 1)
                    addProperty("title", "Your order ${o.number}")
                    addProperty("subtitle", subtitle)
                    addProperty("rated_service", service)
                    addProperty("score_max", 5)
                    addProperty("order_number", o.number)
                    addProperty("order_id", o.id)
                }
            }
        }.filter { it.long("id") !in givenRatings }

    /** Keeps what the user gave for their pending ratings; false, and nothing kept, when one is not theirs. */
    @Synchronized
    fun submitRatings(user: User, given: List<JsonObject>): Boolean {
        val pending = pendingRatings(user).mapNotNull { it.long("id") }.toSet()
        if (given.any { it.long("id") !in pending }) return false
        given.forEach { givenRatings[it.long("id")!!] = it }
        return true
    }

    // ---------------------------------------------------------------- rewards: referrals, bonus eggs, gift codes

    /** The bonus eggs that make one franc, converted to credit or donated. */
    val eggsPerFranc = 100L

    /** The egg amounts that convert to credit. */
    val eggConversions = setOf(500L, 2000L, 4000L)

    /** A project that users donate bonus eggs to; [raised] grows with each donation (CHF). */
    class SocialProject(val id: Long, val title: String, val description: String, val imagePath: String?, val goal: BigDecimal, var raised: BigDecimal)

    val socialProjects: List<SocialProject> = seed.list("social_projects").map {
        SocialProject(it.long("id")!!, it.str("title") ?: "", it.str("description") ?: "", it.str("image_path"),
            money(it.dec("goal_amount") ?: BigDecimal.ZERO), money(it.dec("raised_amount") ?: BigDecimal.ZERO))
    }

    /** The gift codes (upper case) and the credit each adds, once. */
    val giftCodes: Map<String, BigDecimal> = seed.list("gift_codes").associate { it.str("code")!!.uppercase(Locale.ROOT) to money(it.dec("amount")!!) }

    /** The gift codes already redeemed, with the id of the user who redeemed each. */
    val redeemedGiftCodes = mutableMapOf<String, Long>()

    /** The friends each user brought, by user id, as the seed lists them under the user. */
    val referrals: Map<Long, List<JsonObject>> = seed.list("users").associate { it.long("id")!! to it.list("referrals") }

    /** Converts [eggs] of the user's bonus eggs to credit at [eggsPerFranc]; the refusal's reason, or null when done. */
    @Synchronized
    fun convertEggsToCredit(user: User, eggs: Long): String? {
        if (eggs !in eggConversions) return "eggs convert in amounts of ${eggConversions.joinToString()}"
        if (user.points < eggs) return "not enough bonus eggs"
        user.points -= eggs
        user.cash = money(user.cash + BigDecimal(eggs).divide(BigDecimal(eggsPerFranc)))
        return null
    }

    /** Donates [eggs] of the user's bonus eggs to the project [projectId], worth their francs; the refusal's reason, or null. */
    @Synchronized
    fun donateEggs(user: User, eggs: Long, projectId: Long): String? {
        val project = socialProjects.firstOrNull { it.id == projectId } ?: return "no such project"
        if (eggs <= 0) return "a number of eggs is required"
        if (user.points < eggs) return "not enough bonus eggs"
        user.points -= eggs
        project.raised = money(project.raised + BigDecimal(eggs).divide(BigDecimal(eggsPerFranc)))
        return null
    }

    /** Adds the gift code's credit to the user's once; the amount, or the refusal's reason. */
    @Synchronized
    fun redeemGiftCode(user: User, code: String): Result<BigDecimal> {
        val key = code.trim().uppercase(Locale.ROOT)
        val amount = giftCodes[key] ?: return Result.failure(IllegalArgumentException("This code is not valid"))
        if (key in redeemedGiftCodes) return Result.failure(IllegalStateException("This code was already redeemed"))
        redeemedGiftCodes[key] = user.id
        user.cash = money(user.cash + amount)
        return Result.success(amount)
    }

    // ---------------------------------------------------------------- family and pass

    /** The children each user registered for Evtario Family (the app's "children" objects), by user id. */
    val familyChildren = mutableMapOf<Long, JsonArray>()

    /** Replaces the user's children; false, and nothing kept, when one has no first name. */
    @Synchronized
    fun setFamilyChildren(user: User, children: List<JsonObject>): Boolean {
        if (children.any { it.str("first_name").isNullOrBlank() }) return false
        familyChildren[user.id] = JsonArray().apply { children.forEach { add(it.deepCopy()) } }
        return true
    }

    /** A user with registered children takes part in Evtario Family. */
    fun isFamilySubscriber(user: User): Boolean = (familyChildren[user.id]?.size() ?: 0) > 0

    /** The Evtario Family partners' offers, each in its language ("locale"). */
    val familyPartners: List<JsonObject> = seed.list("family_partners")

    /** The pass plans on sale: duration in months, monthly price and total. */
    val passPlans: List<JsonObject> = seed.list("pass_plans")

    /** A pass purchase, paid through the payment gateway under its refNumber; "active" once paid. */
    class PaidSubscription(val id: Long, val userId: Long, val refNumber: String, val plan: JsonObject, val createdAt: ZonedDateTime) {
        var state = "pending"
    }

    /** A user's pass: valid from [startedAt] to [finishedAt], renewed then unless the user cancelled it. */
    class PassSubscription(val id: Long, val userId: Long, val plan: JsonObject, val paid: PaidSubscription, val startedAt: ZonedDateTime) {
        val finishedAt: ZonedDateTime = startedAt.plusMonths(plan.long("duration")!!)
        /** Renewal can be stopped until a day before the pass ends. */
        val renewalCancellableUntil: ZonedDateTime = finishedAt.minusDays(1)
        var isRenewable = true
    }

    val paidSubscriptions = mutableListOf<PaidSubscription>()
    val passSubscriptions = mutableListOf<PassSubscription>()

    /** The user's pass that runs now; none until a purchase was paid. */
    @Synchronized
    fun activePass(user: User): PassSubscription? = passSubscriptions.firstOrNull { it.userId == user.id && it.finishedAt.isAfter(now()) }

    /** Starts the purchase of the plan of [duration] months at [price]; null when no plan matches it. */
    @Synchronized
    fun startPassPurchase(user: User, duration: Long?, price: BigDecimal?): PaidSubscription? {
        val plan = passPlans.firstOrNull { it.long("duration") == duration && price != null && it.dec("total")!!.compareTo(price) == 0 } ?: return null
        val id = 500L + paidSubscriptions.size + 1
        return PaidSubscription(id, user.id, "SP$id", plan, now()).also { paidSubscriptions += it }
    }

    /**
     * The purchase becomes active, and its pass starts, once [paid] says that the gateway
     * authorised its payment (the plan's total, under its refNumber).
     */
    @Synchronized
    fun settlePassPurchase(purchase: PaidSubscription, paid: Boolean) {
        if (purchase.state != "pending" || !paid) return
        purchase.state = "active"
        passSubscriptions += PassSubscription(900L + passSubscriptions.size + 1, purchase.userId, purchase.plan, purchase, now())
    }

    private fun newToken(): String {
        val bytes = ByteArray(16).also { random.nextBytes(it) }
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes)
    }

    private fun time(iso: String): ZonedDateTime = OffsetDateTime.parse(iso).atZoneSameInstant(ZONE)
}

// Seed reading: absent keys and JSON nulls both read as null.

private fun JsonObject.value(key: String): JsonElement? = get(key)?.takeUnless { it.isJsonNull }

internal fun JsonObject.str(key: String): String? = value(key)?.asString

internal fun JsonObject.long(key: String): Long? = value(key)?.asLong

internal fun JsonObject.bool(key: String): Boolean? = value(key)?.asBoolean

internal fun JsonObject.dec(key: String): BigDecimal? = value(key)?.asBigDecimal

internal fun JsonObject.obj(key: String): JsonObject? = value(key)?.takeIf { it.isJsonObject }?.asJsonObject

internal fun JsonObject.list(key: String): List<JsonObject> = list(key) { it.asJsonObject }

internal fun <T> JsonObject.list(key: String, read: (JsonElement) -> T): List<T> =
    value(key)?.takeIf { it.isJsonArray }?.asJsonArray?.filterNot { it.isJsonNull }?.map(read) ?: emptyList()

internal fun JsonObject.longs(key: String): List<Long> = list(key) { it.asLong }
