// Stand-in for the app's shop backend, used for the app's start and tests: a small HTTP server on
// 127.0.0.1 that answers the app's Retrofit calls under /api/ from a ShopStore, with JSON shaped
// like the app's response models. Each request is logged to stdout as one line:
// "shop-backend: METHOD /path?query -> STATUS".
package stubs.shop

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.math.BigDecimal
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.nio.file.Path
import java.nio.file.Paths
import java.time.LocalDate
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class ShopBackend(seed: Path) {

    /** The data behind every answer; a test may read or change it while the server runs. */
    val store: ShopStore = ShopStore.load(seed)

    /** The payment gateway stand-in that "frontend/transactions" opens transactions at; none: the call fails. */
    var paymentGateway: stubs.payment.PaymentGateway? = null

    private var server: HttpServer? = null
    private var executor: ExecutorService? = null

    /** The bound port; only valid after start. */
    val port: Int get() = server?.address?.port ?: error("ShopBackend is not started")

    /** The Retrofit base URL for this server, e.g. http://127.0.0.1:8080/api/. */
    val baseUrl: String get() = "http://127.0.0.1:$port/api/"

    private val origin: String get() = "http://127.0.0.1:$port"

    /** Binds 127.0.0.1 on the given port (0 picks a free one) and returns the bound port. */
    @Synchronized
    fun start(port: Int = 0): Int {
        check(server == null) { "ShopBackend is already started" }
        val loopback = InetAddress.getByAddress(byteArrayOf(127, 0, 0, 1))
        val http = HttpServer.create(InetSocketAddress(loopback, port), 0)
        val pool = Executors.newFixedThreadPool(4) { r -> Thread(r, "shop-backend").apply { isDaemon = true } }
        http.executor = pool
        http.createContext("/") { exchange -> handle(exchange) }
        http.start()
        server = http
        executor = pool
        return http.address.port
    }

    @Synchronized
    fun stop() {
        server?.stop(0)
        executor?.shutdownNow()
        server = null
        executor = null
    }

    // ---------------------------------------------------------------- HTTP

    private class Request(
        val method: String,
        /** Decoded path below /api/, e.g. "products/101.json"; null for paths outside /api/. */
        val apiPath: String?,
        val path: String,
        val query: Map<String, List<String>>,
        val user: ShopStore.User?,
        val body: ByteArray,
        /** The Ahoy visit the app names in its Ahoy-Visit header. */
        val visitId: String? = null,
    ) {
        fun param(name: String): String? = query[name]?.firstOrNull()
        fun params(vararg names: String): List<String> = names.flatMap { query[it] ?: emptyList() }
        fun flag(name: String): Boolean = param(name)?.lowercase(Locale.ROOT) in setOf("t", "true", "1")
        fun jsonBody(): JsonElement? =
            if (body.isEmpty()) null else try { JsonParser.parseString(String(body, Charsets.UTF_8)) } catch (e: Exception) { null }
    }

    /** A JSON answer, or [image] bytes (a profile picture). */
    private class Response(val status: Int, val body: JsonElement, val image: ByteArray? = null)

    private fun handle(exchange: HttpExchange) {
        val uri = exchange.requestURI
        val line = exchange.requestMethod + " " + uri.rawPath + (uri.rawQuery?.let { "?$it" } ?: "")
        var status = 500
        try {
            val response = try {
                val path = uri.path
                val request = Request(
                    method = exchange.requestMethod.uppercase(Locale.ROOT),
                    apiPath = if (path.startsWith("/api/")) path.removePrefix("/api/") else null,
                    path = path,
                    query = parseQuery(uri.rawQuery),
                    user = store.userByToken(authToken(exchange.requestHeaders.getFirst("Authorization"))),
                    body = exchange.requestBody.readBytes(),
                    visitId = exchange.requestHeaders.getFirst("Ahoy-Visit"),
                )
                synchronized(store) { route(request) }
            } catch (e: Exception) {
                Response(500, json("error" to (e.message ?: e.javaClass.simpleName)))
            }
            status = response.status
            val bytes = response.image ?: GSON.toJson(response.body).toByteArray(Charsets.UTF_8)
            exchange.responseHeaders.set("Content-Type", if (response.image != null) "image/jpeg" else "application/json; charset=utf-8")
            exchange.sendResponseHeaders(status, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        } finally {
            println("shop-backend: $line -> $status")
            exchange.close()
        }
    }

    private fun route(r: Request): Response {
        if (r.method == "GET" && r.path == "/wp-api/ffamily_partners") return familyPartners(r)
        val p = r.apiPath ?: return urlInspector(r)
        val m = r.method
        rewardsRoute(r, "$m $p")?.let { return it }
        fun match(regex: String): MatchResult? = Regex(regex).matchEntire(p)
        match("frontend/orders/new/cart\\.json")?.let { if (m == "GET") return newCart(r) }
        match("frontend/orders/([^/]+)/cart\\.json")?.let {
            if (m == "GET") return getCart(r, it.groupValues[1])
            if (m == "PATCH") return patchCart(r, it.groupValues[1])
        }
        match("orders/([^/]+)\\.json")?.let { if (m == "GET") return orderDetails(r, it.groupValues[1]) }
        match("orders/([^/]+)/repeat\\.json")?.let { if (m == "POST") return repeatOrder(r, it.groupValues[1]) }
        match("frontend/orders/(\\d+)/positional_tracking\\.json")?.let { if (m == "GET") return positionalTracking(r, it.groupValues[1].toLong()) }
        match("frontend/orders/([^/]+)/update_no_replacements_desired\\.json")?.let { if (m == "PUT") return setNoReplacements(r, it.groupValues[1]) }
        match("checkouts/([^/]+)\\.json")?.let { if (m == "PUT") return updateCheckout(r, it.groupValues[1]) }
        match("checkouts/([^/]+)/next\\.json")?.let { if (m == "PUT") return nextCheckoutStep(r, it.groupValues[1]) }
        match("checkouts/([^/]+)/delivery_slots\\.json")?.let { if (m == "GET") return deliverySlots(r, it.groupValues[1]) }
        match("checkouts/([^/]+)/update_delivery_slot\\.json")?.let { if (m == "POST") return updateDeliverySlot(r, it.groupValues[1]) }
        match("checkouts/([^/]+)/available_payment_methods\\.json")?.let { if (m == "GET") return availablePaymentMethods(r, it.groupValues[1]) }
        match("frontend/orders/([^/]+)/add_discount_adjustment_from_account_balance\\.json")?.let { if (m == "POST") return applyCredit(r, it.groupValues[1]) }
        match("frontend/addresses/(\\d+)\\.json")?.let { if (m == "PATCH") return patchAddress(r, it.groupValues[1].toLong()) }
        match("products/([^/]+)\\.json")?.let { if (m == "GET") return productDetails(it.groupValues[1]) }
        match("frontend/suppliers/([^/]+)/multimedia_contents\\.json")?.let { if (m == "GET") return supplierContents(it.groupValues[1]) }
        match("frontend/favorites/([^/]+)/toggle\\.json")?.let { if (m == "POST") return toggleFavorite(r, it.groupValues[1]) }
        match("frontend/profiles/(\\d+)/update_profile_image\\.json")?.let { if (m == "POST") return uploadProfileImage(r, it.groupValues[1].toLong()) }
        match("frontend/users/(\\d+)/user_ratings\\.json")?.let { if (m == "GET") return userRatings(r, it.groupValues[1].toLong()) }
        match("frontend/users/(\\d+)/user_ratings/submit\\.json")?.let { if (m == "POST") return submitRatings(r, it.groupValues[1].toLong()) }
        match("frontend/notifications/(\\d+)/set_delivered\\.json")?.let { if (m == "POST") return setNotificationDelivered(r, it.groupValues[1].toLong()) }
        match("users/(\\d+)\\.json")?.let { if (m == "PATCH") return updateFamilyChildren(r, it.groupValues[1].toLong()) }
        match("frontend/users/(\\d+)\\.json")?.let { if (m == "GET") return moreUserInfo(r, it.groupValues[1].toLong()) }
        match("frontend/paid_subscriptions/(\\d+)\\.json")?.let { if (m == "GET") return paidSubscription(r, it.groupValues[1].toLong()) }
        match("frontend/smart_pass_subscriptions/(\\d+)\\.json")?.let { if (m == "PUT") return setPassRenewal(r, it.groupValues[1].toLong()) }
        match("frontend/profiles/(\\d+)/image\\.jpg")?.let { if (m == "GET") return profileImage(it.groupValues[1].toLong()) }
        return when ("$m $p") {
            "POST frontend/tracking/register_visit.json" -> registerVisit(r)
            "POST frontend/tracking/event.json" -> trackEvents(r)
            "GET app_data/version_info.json" -> versionInfo(r)
            "GET frontend/hubs/known_zipcodes.json" -> knownZipcodes()
            "GET frontend/hubs/from_zipcode.json" -> hubFromZipcode(r)
            "GET frontend/taxons/flatten.json" -> taxonsFlatten(r)
            "GET frontend/orders/incomplete.json" -> incompleteOrders(r)
            "GET users/current.json" -> currentUser(r)
            "PUT users/current.json" -> updateCurrentUser(r)
            "POST users/mark_as_deleted.json" -> markAsDeleted(r)
            "POST frontend/payments/remove_card.json" -> removeCard(r)
            "POST login.json" -> login(r)
            "POST signup.json" -> signup(r)
            "POST frontend/user_registrations/validate_phone_number.json" -> validatePhoneNumber(r)
            "GET users/current/orders.json" -> ordersOfUser(r)
            "GET app_data/home.json" -> home(r)
            "GET frontend/featured_contents/jumbo_cards.json" -> jumboCards()
            "GET products.json", "GET products" -> products(r)
            "GET frontend/products/autosuggest.json" -> autosuggest(r)
            "GET frontend/user_accounts/my.json" -> userAccount(r)
            "GET frontend/notifications.json" -> notifications(r)
            "GET frontend/orders/product_issues.json" -> productIssues(r)
            "GET frontend/users/check_phone_verified.json" -> r.user?.let { ok(json("phone_validated" to (it.phoneVerifiedAt != null))) } ?: unauthorized()
            "POST frontend/users/send_phone_token.json" -> r.user?.let { store.sendPhoneToken(it); ok(json("success" to true)) } ?: unauthorized()
            "POST frontend/users/verify_phone_token.json" -> r.user?.let { ok(json("success" to store.verifyPhoneToken(it, r.param("token") ?: ""))) } ?: unauthorized()
            "GET frontend/referral_invitations.json" -> referralInvitations(r)
            "POST frontend/transactions" -> openPaymentTransaction(r)
            "POST frontend/addresses.json" -> addAddress(r)
            "GET frontend/orders/can_safely_change_hub.json" -> canSafelyChangeHub(r)
            "GET frontend/smart_pass_subscriptions.json" -> passSubscriptions(r)
            "GET frontend/smart_pass_subscriptions/available_smart_passes.json" -> ok(toJson(store.passPlans))
            "POST frontend/paid_subscriptions.json" -> startPassPurchase(r)
            else -> notFound()
        }
    }

    // ---------------------------------------------------------------- endpoints

    private fun registerVisit(r: Request): Response {
        val properties = r.jsonBody()?.takeIf { it.isJsonObject }?.asJsonObject ?: JsonObject()
        val visit = store.registerVisit(properties)
        return ok(json("visit" to json("id" to visit.id, "started_at" to visit.startedAt)))
    }

    private fun trackEvents(r: Request): Response {
        val visit = r.visitId?.let { store.visit(it) } ?: return unprocessable("an Ahoy-Visit of a registered visit is required")
        val body = r.jsonBody() ?: return badRequest("a JSON body is required")
        return if (store.recordEvents(visit, body)) ok(JsonObject()) else badRequest("each event needs its eventName")
    }

    private fun versionInfo(r: Request): Response =
        store.versionInfo[r.param("platform") ?: "android"]?.let { ok(it.deepCopy()) } ?: notFound()

    /** Each row is [zipcode, hub id, zone], all strings, as CatalogRepository reads them. */
    private fun knownZipcodes(): Response = ok(
        json("zipcodes" to store.hubs.flatMap { hub -> hub.zipcodes.map { listOf(it.zipcode, hub.id.toString(), it.zone) } })
    )

    private fun hubFromZipcode(r: Request): Response {
        val hub = r.param("zipcode")?.let { store.hubForZipcode(it) }
            ?: return ok(json("success" to false, "id" to 0, "name" to "", "default_locale" to ""))
        return ok(json("success" to true, "id" to hub.id, "name" to hub.name, "default_locale" to hub.defaultLocale))
    }

    private fun taxonsFlatten(r: Request): Response {
        val counts = r.flag("include_counts")
        return ok(json("taxons" to store.taxons.map { t ->
            json(
                "id" to t.id,
                "name" to t.name(r.param("locale")),
                "url" to t.permalink,
                "is_vegan" to false,
                "parent_id" to t.parentId,
                "depth" to t.depth,
                "mini_image_url" to t.image,
                "position" to t.position,
                "position_index" to (t.parent?.children?.indexOf(t) ?: 0),
                "parent_name" to t.parent?.name(r.param("locale")),
                "offer_count" to if (counts) store.productsInTaxon(t.id).size else null,
                "app_header_text" to t.headerText,
                "app_header_body" to t.headerBody,
                "app_banner_image" to t.image,
            )
        }))
    }

    private fun currentUser(r: Request): Response = r.user?.let { ok(profileJson(it)) } ?: unauthorized()

    /** ProfileChangeBody: {"user": {first_name, last_name, email, birth_date, password_old, password, password_confirmation}}. */
    private fun updateCurrentUser(r: Request): Response {
        val user = r.user ?: return unauthorized()
        val u = r.jsonBody()?.takeIf { it.isJsonObject }?.asJsonObject?.obj("user") ?: return badRequest("user is required")
        val errors = store.updateAccount(
            user, u.str("email"), u.str("first_name"), u.str("last_name"), u.str("birth_date")?.let { parseBirthDate(it) },
            u.str("password_old"), u.str("password"), u.str("password_confirmation"),
        )
        if (errors.isEmpty()) u.bool("only_basic_communication")?.let { only ->
            synchronized(store) { if (only) store.onlyBasicCommunication.add(user.id) else store.onlyBasicCommunication.remove(user.id) }
        }
        // ServerError: the app reads refusals from friendly_errors.
        return ok(json("friendly_errors" to errors))
    }

    /** The app's Gson writes dates as "Apr 12, 1988, 12:00:00 AM"; ISO dates are read too. */
    private fun parseBirthDate(text: String): LocalDate? =
        runCatching { LocalDate.parse(text.take(10)) }.getOrNull()
            ?: runCatching { LocalDate.parse(text.split(",").take(2).joinToString(",").trim(), DateTimeFormatter.ofPattern("MMM d, yyyy", Locale.US)) }.getOrNull()

    /** The multipart body's one part ("file") becomes the user's picture. */
    private fun uploadProfileImage(r: Request, userId: Long): Response {
        val user = r.user ?: return unauthorized()
        if (user.id != userId) return unauthorized()
        val body = String(r.body, Charsets.ISO_8859_1)
        val boundary = body.substringBefore("\r\n")
        val start = body.indexOf("\r\n\r\n")
        val end = body.indexOf("\r\n" + boundary, start)
        if (!boundary.startsWith("--") || start < 0 || end < 0) return badRequest("a multipart file is required")
        user.profileImage = r.body.copyOfRange(start + 4, end)
        val url = profileImageUrl(user)
        return ok(json("success" to true, "profile_image" to json("profile" to url, "original" to url)))
    }

    private fun profileImage(userId: Long): Response =
        store.users.firstOrNull { it.id == userId }?.profileImage?.let { Response(200, JsonObject(), it) } ?: notFound()

    private fun profileImageUrl(u: ShopStore.User): String? =
        u.profileImage?.let { origin + "/api/frontend/profiles/${u.id}/image.jpg?size=${it.size}" }

    private fun removeCard(r: Request): Response {
        val user = r.user ?: return unauthorized()
        val cardId = r.param("card_id")?.toLongOrNull() ?: return badRequest("card_id is required")
        return if (store.removeCard(user, cardId)) ok(json("success" to true)) else notFound()
    }

    private fun markAsDeleted(r: Request): Response {
        val user = r.user ?: return unauthorized()
        store.markForDeletion(user)
        return ok(JsonObject())
    }

    private fun login(r: Request): Response {
        val spreeUser = r.jsonBody()?.takeIf { it.isJsonObject }?.asJsonObject?.obj("spree_user")
            ?: return badRequest("spree_user is required")
        val user = store.login(spreeUser.str("email") ?: "", spreeUser.str("password") ?: "")
            ?: return Response(401, json("error" to "Invalid email or password."))
        return ok(json("user" to user.email, "token" to user.token))
    }

    /** A new account from the registration's spree_user; its e-mail must be new and its postal code served. */
    private fun signup(r: Request): Response {
        val u = r.jsonBody()?.takeIf { it.isJsonObject }?.asJsonObject?.obj("spree_user")
            ?: return badRequest("spree_user is required")
        val email = u.str("email")?.trim().orEmpty()
        if (email.isEmpty() || (u.str("password") ?: "").isEmpty()) return unprocessable("E-mail and password are required.")
        if (store.user(email) != null) return unprocessable("This e-mail is already registered.")
        val hub = store.hubForZipcode(u.str("zipcode") ?: "") ?: return unprocessable("We don't deliver to this postal code.")
        // address1 holds the street and house number as the app joins them.
        val user = store.register(
            email, u.str("password")!!, u.str("first_name") ?: "", u.str("last_name") ?: "", u.str("phone_no"),
            hub, u.str("address1") ?: "", u.str("house_number"), u.str("city") ?: "", u.str("zipcode")!!,
        )
        return ok(json("user" to user.email, "token" to user.token))
    }

    /** A Swiss mobile number that no account has yet may sign up. */
    private fun validatePhoneNumber(r: Request): Response {
        val phone = r.param("phone") ?: ""
        val error = when {
            ShopStore.normalizePhone(phone) == null -> "invalid_phone_number"
            store.users.any { it.phone != null && ShopStore.normalizePhone(it.phone) == ShopStore.normalizePhone(phone) } -> "phone_number_taken"
            else -> null
        }
        val phoneJson = json("original" to phone, "sanitized" to ShopStore.normalizePhone(phone))
        return ok(json("phone" to phoneJson, "can_signup" to (error == null), "error" to error))
    }

    /** Sends (here: notes) a reset link to a known e-mail; an unknown one gets success false. */
    private fun recoverPassword(r: Request): Response {
        val email = r.jsonBody()?.takeIf { it.isJsonObject }?.asJsonObject?.obj("user")?.str("email")
            ?: return badRequest("user.email is required")
        val user = store.user(email) ?: return ok(json("success" to false, "sent_to" to emptyList<String>()))
        return ok(json("success" to true, "sent_to" to listOf(user.email)))
    }

    private fun newCart(r: Request): Response = ok(cartResponse(store.createCart(r.user)))

    private fun getCart(r: Request, number: String): Response {
        val order = store.order(number) ?: return notFound()
        if (!mayAccess(r, order)) return unauthorized()
        if (!order.isCart) return unprocessable("order $number is not a cart")
        return ok(cartResponse(order))
    }

    /** The body is BaseCartItemRequestBody: {"line_items": [{product_id, variant_id, quantity_in_units}, ...]}. */
    private fun patchCart(r: Request, number: String): Response {
        val order = store.order(number) ?: return notFound()
        if (!mayAccess(r, order)) return unauthorized()
        if (!order.isCart) return unprocessable("order $number is not a cart")
        val items = r.jsonBody()?.takeIf { it.isJsonObject }?.asJsonObject?.get("line_items")
            ?.takeIf { it.isJsonArray }?.asJsonArray ?: return badRequest("line_items is required")
        val lines = items.map { item ->
            if (!item.isJsonObject) return@map null
            val o = item.asJsonObject
            val productId = o.long("product_id") ?: return@map null
            ShopStore.CartLine(productId, o.long("variant_id") ?: 0L, o.get("quantity_in_units")?.takeUnless { it.isJsonNull }?.asDouble ?: 0.0)
        }
        store.replaceCartItems(order, lines)
        return ok(cartResponse(order))
    }

    private fun orderDetails(r: Request, number: String): Response {
        val order = store.order(number) ?: return notFound()
        if (!mayAccess(r, order)) return unauthorized()
        settleCardPayment(order)
        val details = orderJson(order)
        details.add("state", JsonPrimitive(order.state))
        details.add("ship_address", order.shipAddress?.let { addressJson(it) } ?: JsonNull.INSTANCE)
        details.add("bill_address", (order.billAddress ?: order.shipAddress)?.let { addressJson(it) } ?: JsonNull.INSTANCE)
        if (!r.flag("no_line_items")) details.add("line_items", JsonArray().apply { order.lineItems.forEach { add(orderItemJson(it)) } })
        if (r.flag("line_item_product_ids")) details.add("line_item_product_ids", toJson(order.lineItems.map { it.product.id }))
        val extra = json(
            "payment_method_name" to order.paymentMethodName,
            "planned_delivery_time_in_words" to (order.deliveryTime?.let { plannedInWords(it) } ?: ""),
            "delivery_slot" to order.deliveryTime?.let { deliverySlotJson(order, it) },
            "special_instructions" to order.specialInstructions,
            "user_id" to order.userId,
            "adjustments" to adjustmentsJson(order),
            "total_including_surcharges" to money(order.total),
            "weight_control_surcharge_total" to money(BigDecimal.ZERO),
            "coupon_code" to order.voucher?.code,
            "completed_at" to order.completedAt,
            "no_replacements_desired" to order.noReplacementsDesired,
        )
        extra.entrySet().forEach { details.add(it.key, it.value) }
        return ok(details)
    }

    /** The user's open carts (OrdersListingResult), the one edited last first. */
    private fun incompleteOrders(r: Request): Response {
        val user = r.user ?: return unauthorized()
        val carts = store.orders.filter { it.userId == user.id && it.isCart }.sortedByDescending { it.updatedAt }
        return ok(json("orders" to carts.map { orderJson(it) }, "count" to carts.size, "total_count" to carts.size, "current_page" to 1, "per_page" to carts.size, "pages" to 1))
    }

    private fun ordersOfUser(r: Request): Response {
        val user = r.user ?: return unauthorized()
        val perPage = r.param("per_page")?.toIntOrNull()?.coerceAtLeast(1) ?: 25
        val page = r.param("page")?.toIntOrNull()?.coerceAtLeast(1) ?: 1
        val all = store.ordersOf(user)
        val shown = all.drop((page - 1) * perPage).take(perPage)
        return ok(json(
            "orders" to shown.map { o -> orderJson(o).also { it.add("state", JsonPrimitive(o.state)) } },
            "count" to shown.size, "total_count" to all.size, "current_page" to page, "per_page" to perPage,
            "pages" to (all.size + perPage - 1) / perPage,
        ))
    }

    /** DiscoveryResponse: the user's last order and favourites, and each top category with its children. */
    private fun home(r: Request): Response {
        val user = r.user
        val lastOrder = user?.let { u -> store.ordersOf(u).firstOrNull { it.state == "complete" } }
        val root = store.taxons.firstOrNull { it.parent == null }
        val categories = root?.children?.filter { it.id != store.offerTaxonId } ?: emptyList()
        return ok(json(
            "last_order" to lastOrder?.let { lastOrderJson(it) },
            "favorite_products" to (user?.favorites ?: emptyList<Long>()),
            "categories_overview" to categories.map { json("taxon" to categoryTaxonJson(it), "children" to it.children.map { c -> categoryTaxonJson(c) }) },
        ))
    }

    private fun jumboCards(): Response = ok(json("jumbo_cards" to store.jumboCards.map { card ->
        json("url" to absolute(card.url), "thumb_file" to card.thumbFile)
    }))

    /**
     * The app fetches each visible jumbo card's url with url_inspector=t to learn what the card
     * points at ({"resource": ..., "attrs": {...}}); card urls are relative in the seed and sent
     * as urls on this server, so those requests land here.
     */
    private fun urlInspector(r: Request): Response {
        if (r.method == "POST" && r.path == "/password/recover.json") return recoverPassword(r)
        if (r.method != "GET" || !r.flag("url_inspector")) return notFound()
        val card = store.jumboCards.firstOrNull { it.url.substringBefore('?') == r.path } ?: return notFound()
        return ok(json("resource" to card.resource, "attrs" to card.attrs))
    }

    private fun products(r: Request): Response {
        val idParams = r.params("ids", "s[ids]", "s[ids][]")
        val query = ShopStore.ProductQuery(
            ids = if (idParams.isEmpty()) null else idList(idParams),
            taxonIds = idList(r.params("s[taxon_ids]", "s[taxon_ids][]")),
            supplierIds = idList(r.params("s[supplier_id]", "s[supplier_id][]")),
            certificateIds = idList(r.params("s[certificate_ids]", "s[certificate_ids][]")),
            hubIds = idList(r.params("s[hub_ids]", "s[hub_ids][]")),
            keywords = r.param("keywords"),
            sortMode = r.param("sort_mode"),
            page = r.param("page")?.toIntOrNull() ?: 1,
            perPage = r.param("per_page")?.toIntOrNull() ?: 25,
        )
        val page = store.findProducts(query)
        return ok(json(
            "count" to page.products.size,
            "total_count" to page.totalCount,
            "current_page" to page.page,
            "per_page" to page.perPage,
            "total_pages" to page.totalPages,
            "products" to page.products.map { productJson(it) },
            "filters" to if (!r.flag("filters")) null else store.facets(page.matching, query.taxonIds).map { facet ->
                json(
                    "display_name" to facet.displayName, "search_param" to facet.searchParam, "total_results" to page.totalCount,
                    "values" to facet.values.map { v ->
                        json("name" to v.name, "result_count" to v.count, "value" to v.value, "search_param" to facet.searchParam, "parent_id" to v.parentId)
                    },
                )
            },
        ))
    }

    private fun productDetails(idOrPermalink: String): Response {
        val p = store.product(idOrPermalink) ?: return notFound()
        return ok(json(
            "id" to p.id,
            "name" to p.name,
            "price" to money(p.price),
            "strikeout_price" to p.strikeoutPrice?.let { money(it) },
            "packaging" to p.packaging,
            "age_restricted" to p.ageRestricted,
            "taxon_ids" to p.taxonIds,
            "variants" to p.variants.map { v ->
                json(
                    "id" to v.id, "price" to money(v.price), "is_master" to v.isMaster, "hidden" to false,
                    "quantity_label" to v.label, "quantity_in_units" to v.quantity.toDouble(),
                    "strikeout_price" to v.strikeoutPrice?.let { money(it) },
                    "images" to listOfNotNull(p.image).map { json("thumb_url" to it) },
                    "label" to v.label,
                )
            },
            "certificate_icon_url" to p.certificates.firstOrNull()?.icon,
            "certificates" to p.certificates.map { certificateJson(it) },
            "supplier" to p.supplier?.let { supplierJson(it) },
            "ribbon" to null,
            "permalink" to p.permalink,
            "hub_ids" to p.hubIds,
            "remaining_quantity_in_units" to maxQuantity(p),
            "from_inventory" to false,
            "weight_control_billing" to false,
            "weight_control_deviation" to null,
            "product_properties" to p.properties.map { (name, value) ->
                json("value" to value, "property" to json("name" to name, "locale_presentation" to name))
            },
            "description" to p.description,
            "price_per_100g" to p.pricePer100g?.let { money(it) },
            "should_display_100g_price" to (p.pricePer100g != null),
        ))
    }

    /**
     * A producer's page: the producer, its avatar as its one image, and the labels of the products
     * it sells, each once.
     */
    private fun supplierContents(id: String): Response {
        val s = store.suppliers.firstOrNull { it.id == id.toLongOrNull() } ?: return notFound()
        val labels = store.products.filter { it.supplier?.id == s.id }.flatMap { it.certificates }.distinctBy { it.id }
        return ok(json(
            "supplier" to supplierJson(s),
            "multimedia" to json(
                "images" to listOfNotNull(s.avatar).map { json("large" to it, "original" to it, "thumb" to it) },
                "certificate_images" to labels.map { json("small" to (it.icon ?: "")) },
            ),
        ))
    }

    /** The search's suggestions: a page of the products that [r]'s keywords find, and the taxons they name. */
    private fun autosuggest(r: Request): Response {
        val keywords = r.param("keywords") ?: return badRequest("keywords missing")
        val page = store.findProducts(ShopStore.ProductQuery(
            keywords = keywords,
            sortMode = "popularity",
            page = r.param("page")?.toIntOrNull() ?: 1,
            perPage = r.param("per_page")?.toIntOrNull() ?: 32,
        ))
        return ok(json(
            "products" to page.products.map { productJson(it) },
            "taxons" to store.searchTaxons(keywords).map { categoryTaxonJson(it) },
            "total_pages" to page.totalPages,
            "total_count" to page.totalCount,
        ))
    }

    /** Marks the product a favourite of the signed-in user, or unmarks it when it was one. */
    private fun toggleFavorite(r: Request, productId: String): Response {
        val user = r.user ?: return unauthorized()
        val product = productId.toLongOrNull()?.let { store.product(it) } ?: return notFound()
        if (!user.favorites.remove(product.id)) user.favorites.add(product.id)
        return ok(json("favorite" to (product.id in user.favorites), "favorite_products" to user.favorites))
    }

    private fun userAccount(r: Request): Response {
        val user = r.user ?: return unauthorized()
        return ok(json("account" to json(
            "id" to user.id, "cash" to user.cash.toDouble(), "points" to user.points, "transactions" to emptyList<Any>(),
        )))
    }

    private fun notifications(r: Request): Response {
        val user = r.user ?: return unauthorized()
        val last = r.param("last")?.toIntOrNull()
        val all = store.notificationsOf(user)
        return ok(toJson(if (last != null) all.take(last.coerceAtLeast(0)) else all))
    }

    private fun productIssues(r: Request): Response {
        val order = r.param("number")?.let { store.order(it) } ?: return notFound()
        if (!mayAccess(r, order)) return unauthorized()
        return ok(toJson(store.productIssues(order).map { (item, key) ->
            json(
                "line_item_id" to item.id,
                "product_id" to item.product.id,
                "issue_key" to key,
                "issue_label" to "${item.product.name} is not available",
                "taxon_ids" to item.product.taxonIds,
            )
        }))
    }

    /** The customer's choice to get no replacements for sold-out products, kept on the order. */
    private fun setNoReplacements(r: Request, number: String): Response {
        val order = store.order(number) ?: return notFound()
        if (!mayAccess(r, order)) return unauthorized()
        synchronized(store) { order.noReplacementsDesired = r.flag("no_replacements_desired") }
        return ok(json("no_replacements_desired" to order.noReplacementsDesired))
    }

    /** A checkout update; the cart screen sends the courier's tip (body {"courier_tip": x}). */
    private fun updateCheckout(r: Request, number: String): Response {
        val order = store.order(number) ?: return notFound()
        if (!mayAccess(r, order)) return unauthorized()
        r.jsonBody()?.takeIf { it.isJsonObject }?.asJsonObject?.obj("order")?.str("coupon_code")?.let { code ->
            // ServerError: the app reads a refusal from friendly_errors.
            return if (store.applyVoucher(order, code)) ok(json("friendly_errors" to emptyList<String>()))
            else unprocessable("The voucher code $code is not valid.")
        }
        r.jsonBody()?.takeIf { it.isJsonObject }?.asJsonObject?.obj("order")?.obj("ship_address")?.let { address ->
            return startCheckout(r, order, address)
        }
        r.jsonBody()?.takeIf { it.isJsonObject }?.asJsonObject?.obj("order")?.let { update ->
            if (update.has("special_instructions")) return updateComment(r, order, update.str("special_instructions"))
            if (update.has("payments_attributes")) return payOrder(r, order, update.list("payments_attributes").firstOrNull()?.long("payment_method_id"))
        }
        val tip = r.jsonBody()?.takeIf { it.isJsonObject }?.asJsonObject?.dec("courier_tip")
            ?: return badRequest("courier_tip is required")
        if (tip < BigDecimal.ZERO) return unprocessable("the tip can't be negative")
        synchronized(store) { order.courierTip = ShopStore.money(tip) }
        return ok(orderJson(order))
    }

    // ---------------------------------------------------------------- checkout

    /**
     * The checkout's addresses: the order gets the ship address, and a cart moves on to the address
     * step unless no_state_transition is asked (no_min skips the minimum order value).
     */
    private fun startCheckout(r: Request, order: ShopStore.Order, address: JsonObject): Response {
        store.setCheckoutAddress(order, address)?.let { return unprocessable(it) }
        r.jsonBody()?.asJsonObject?.obj("order")?.obj("bill_address")?.let { store.setBillAddress(order, it) }
        if (order.state == "cart" && !r.flag("no_state_transition")) store.nextCheckoutStep(order, r.flag("no_min"))?.let { return unprocessable(it) }
        return orderDetails(r, order.number)
    }

    private fun nextCheckoutStep(r: Request, number: String): Response {
        val order = store.order(number) ?: return notFound()
        if (!mayAccess(r, order)) return unauthorized()
        store.nextCheckoutStep(order)?.let { return unprocessable(it) }
        return orderDetails(r, number)
    }

    /** DeliverySlotsListing: the slots the order can still get. */
    private fun deliverySlots(r: Request, number: String): Response {
        val order = store.order(number) ?: return notFound()
        if (!mayAccess(r, order)) return unauthorized()
        return ok(json("delivery_slots" to store.deliverySlots(order).map { deliverySlotJson(order, it) }))
    }

    /** Books the slot of the body's order.delivery_slot_id for the order, when it is still free. */
    private fun updateDeliverySlot(r: Request, number: String): Response {
        val order = store.order(number) ?: return notFound()
        if (!mayAccess(r, order)) return unauthorized()
        val id = r.jsonBody()?.takeIf { it.isJsonObject }?.asJsonObject?.obj("order")?.long("delivery_slot_id")
            ?: return badRequest("order.delivery_slot_id is required")
        val slot = store.deliverySlots(order).firstOrNull { it.toEpochSecond() / 3600 == id }
            ?: return unprocessable("This delivery slot is no longer available.")
        order.deliveryTime = slot
        order.updatedAt = store.now()
        return orderDetails(r, number)
    }

    /** The comment for the courier, kept on the order. */
    private fun updateComment(r: Request, order: ShopStore.Order, comment: String?): Response {
        synchronized(store) { order.specialInstructions = comment }
        return orderDetails(r, order.number)
    }

    /** Pays the order with one of the shop's own methods (payments_attributes[0].payment_method_id). */
    private fun payOrder(r: Request, order: ShopStore.Order, methodId: Long?): Response {
        store.payWith(order, methodId)?.let { return unprocessable(it) }
        return orderDetails(r, order.number)
    }

    /** AvailablePaymentMethodsResponse: a card through the payment gateway, and credit for a signed-in user. */
    private fun availablePaymentMethods(r: Request, number: String): Response {
        val order = store.order(number) ?: return notFound()
        if (!mayAccess(r, order)) return unauthorized()
        val methods = listOf(json("id" to store.cardMethodId, "type" to "Datatrans", "name" to "Card", "locale_name" to "Card")) +
            listOfNotNull(r.user?.let { json("id" to store.creditMethodId, "type" to "AccountBalance", "name" to "Credit", "locale_name" to "Guthaben") })
        return ok(json("payment_methods" to methods))
    }

    /** Takes the query's amount of the user's credit off the order; ApplyGuthabenResponse with what is left to pay. */
    private fun applyCredit(r: Request, number: String): Response {
        val user = r.user ?: return unauthorized()
        val order = store.order(number) ?: return notFound()
        if (!mayAccess(r, order)) return unauthorized()
        val amount = r.param("amount")?.toBigDecimalOrNull() ?: return badRequest("amount is required")
        // A signed-in user takes over the guest cart they pay.
        if (order.userId != null && order.userId != user.id) return unauthorized()
        synchronized(store) { order.userId = user.id }
        store.applyCredit(order, user, amount)?.let { return unprocessable(it) }
        return ok(json("order" to json("total" to money(order.total))))
    }

    /**
     * An order waiting for its payment is paid once the payment gateway authorised a transaction
     * for it (refno: the order's id) over its total, as the gateway reports to the shop.
     */
    private fun settleCardPayment(order: ShopStore.Order) {
        val gateway = paymentGateway ?: return
        if (order.state != "payment") return
        val cents = order.total.movePointRight(2).toInt()
        val paid = synchronized(gateway) {
            gateway.transactions.values.any { it.authorized && it.refno == order.id.toString() && it.amount == cents && it.currency == "CHF" }
        }
        if (paid) store.completeOrder(order, "Credit card")
    }

    /** The order's summary rows after its items (Adjustment): delivery, tip, voucher and credit; amounts as numbers. */
    private fun adjustmentsJson(o: ShopStore.Order): List<JsonObject> = listOfNotNull(
        o.shipTotal.takeIf { it > BigDecimal.ZERO }?.let { adjustmentJson("Delivery", it, "shipping") },
        o.courierTip.takeIf { it > BigDecimal.ZERO }?.let { adjustmentJson("Courier tip", it, "courier_tip") },
        o.voucher?.let { adjustmentJson("Voucher ${it.code}", o.voucherOff.negate(), "promotion") },
        o.creditApplied.takeIf { it > BigDecimal.ZERO }?.let { adjustmentJson("Credit", it.negate(), "account_balance") },
    )

    private fun adjustmentJson(label: String, amount: BigDecimal, rawLabel: String) =
        json("label" to label, "display_amount" to "CHF ${money(amount)}", "amount" to amount.toDouble(), "raw_label" to rawLabel)
    // ---------------------------------------------------------------- addresses

    /** Adds the body's address (the app's Address JSON) to the user's; 422 with the reason when it can't be saved. */
    private fun addAddress(r: Request): Response {
        val user = r.user ?: return unauthorized()
        val body = r.jsonBody()?.takeIf { it.isJsonObject }?.asJsonObject ?: return badRequest("an address is required")
        return store.addAddress(user, body)?.let { ok(addressJson(it)) } ?: unprocessable(store.addressProblem(body)!!)
    }

    /** Changes one of the user's addresses to the body's; another user's address is not found. */
    private fun patchAddress(r: Request, id: Long): Response {
        val user = r.user ?: return unauthorized()
        if (user.addresses.none { it.id == id }) return notFound()
        val body = r.jsonBody()?.takeIf { it.isJsonObject }?.asJsonObject ?: return badRequest("an address is required")
        return store.updateAddress(user, id, body)?.let { ok(addressJson(it)) } ?: unprocessable(store.addressProblem(body)!!)
    }

    /** Whether the user's open order keeps all its products when it moves to the hub hub_id (UnavailableProducts). */
    private fun canSafelyChangeHub(r: Request): Response {
        val user = r.user ?: return unauthorized()
        val hub = r.param("hub_id")?.toLongOrNull()?.let { store.hub(it) } ?: return badRequest("a known hub_id is required")
        val missing = store.openOrderOf(user)?.let { store.unavailableIn(it, hub) }.orEmpty()
        return ok(json(
            "is_safe" to missing.isEmpty(),
            "unavailable_count" to missing.size,
            "unavailable_products" to missing.map { json("id" to it.id, "name" to it.name) },
        ))
    }

    /** The user's invite code (first name and id) and the accounts that signed up with it: none are recorded here. */
    private fun userRatings(r: Request, userId: Long): Response {
        val user = r.user?.takeIf { it.id == userId } ?: return unauthorized()
        val pending = store.pendingRatings(user)
        return ok(json("user_id" to user.id, "total_count" to pending.size, "user_ratings" to pending))
    }

    /** The profile's extra data of the signed-in user (UserMoreInfo): the birth date. */
    private fun moreUserInfo(r: Request, userId: Long): Response {
        val user = r.user?.takeIf { it.id == userId } ?: return unauthorized()
        return ok(json("id" to user.id, "birth_date" to user.birthDate))
    }

    /** {"user_ratings": [{id, score, comments} or {id, dismiss: true}]}: each must be one of the user's pending ratings. */
    private fun submitRatings(r: Request, userId: Long): Response {
        val user = r.user?.takeIf { it.id == userId } ?: return unauthorized()
        val given = r.jsonBody()?.takeIf { it.isJsonObject }?.asJsonObject?.list("user_ratings")
            ?.takeIf { it.isNotEmpty() && it.all { g -> g.long("id") != null && (g.bool("dismiss") == true || g.long("score") in 1L..5L) } }
            ?: return badRequest("user_ratings need an id and a score from 1 to 5, or dismiss")
        return if (store.submitRatings(user, given)) ok(JsonObject()) else unprocessable("a rating is not pending for this user")
    }

    private fun setNotificationDelivered(r: Request, id: Long): Response {
        val user = r.user ?: return unauthorized()
        return if (store.setNotificationDelivered(user, id)) ok(JsonObject()) else notFound()
    }

    // ---------------------------------------------------------------- family and pass

    /** {"user": {"evtario_family": {"children": [...]}}}: the user's children, all of them; answers the profile. */
    private fun updateFamilyChildren(r: Request, userId: Long): Response {
        val user = r.user?.takeIf { it.id == userId } ?: return unauthorized()
        val children = r.jsonBody()?.takeIf { it.isJsonObject }?.asJsonObject?.obj("user")?.obj("evtario_family")
            ?.takeIf { it.get("children")?.isJsonArray == true }?.list("children")
            ?: return badRequest("user.evtario_family.children is required")
        return if (store.setFamilyChildren(user, children)) ok(profileJson(user)) else unprocessable("each child needs a first name")
    }

    /** The user's pass: active only once a purchase was paid at the gateway. */
    private fun passSubscriptions(r: Request): Response {
        val user = r.user ?: return unauthorized()
        val active = store.activePass(user)
        return ok(json(
            "has_active_subscription" to (active != null),
            "first_free_month_eligible" to false,
            "ever_had_farmypass_subscription" to store.passSubscriptions.any { it.userId == user.id },
            "purchasing" to store.paidSubscriptions.any { it.userId == user.id && it.state == "pending" },
            "active_zipcodes" to emptyList<String>(),
            "subscriptions" to listOfNotNull(active?.let { passJson(it) }),
        ))
    }

    /**
     * {"subscription": {"default_amount", "source_parameters": {"smart_pass_subscription": {"user_id",
     * "duration", "price"}}}}: the purchase of the plan of that duration and total, to be paid under
     * its ref_number; refused while the user's pass runs.
     */
    private fun startPassPurchase(r: Request): Response {
        val user = r.user ?: return unauthorized()
        val pass = r.jsonBody()?.takeIf { it.isJsonObject }?.asJsonObject?.obj("subscription")
            ?.obj("source_parameters")?.obj("smart_pass_subscription") ?: return badRequest("subscription.source_parameters.smart_pass_subscription is required")
        if (pass.long("user_id") != user.id) return unprocessable("the pass is for another user")
        if (store.activePass(user) != null) return unprocessable("your Evtario Pass is active already")
        val purchase = store.startPassPurchase(user, pass.long("duration"), pass.dec("price"))
            ?: return unprocessable("no pass plan of this duration and price")
        return ok(paidJson(purchase))
    }

    /** A purchase's state: it turns "active" once the gateway authorised its total under its ref_number. */
    private fun paidSubscription(r: Request, id: Long): Response {
        val user = r.user ?: return unauthorized()
        val purchase = store.paidSubscriptions.firstOrNull { it.id == id && it.userId == user.id } ?: return notFound()
        val cents = purchase.plan.dec("total")!!.movePointRight(2).toInt()
        val paid = paymentGateway?.transactions?.values?.any { it.refno == purchase.refNumber && it.amount == cents && it.authorized } == true
        store.settlePassPurchase(purchase, paid)
        return ok(paidJson(purchase))
    }

    /** {"is_renewable": false} stops the pass's renewal, until its renewal_cancellable_until; true renews it again. */
    private fun setPassRenewal(r: Request, id: Long): Response {
        val user = r.user ?: return unauthorized()
        val pass = store.activePass(user)?.takeIf { it.id == id } ?: return notFound()
        val renewable = r.jsonBody()?.takeIf { it.isJsonObject }?.asJsonObject?.bool("is_renewable") ?: return badRequest("is_renewable is required")
        if (!renewable && !store.now().isBefore(pass.renewalCancellableUntil)) return unprocessable("the pass can no longer be cancelled for this period")
        pass.isRenewable = renewable
        return ok(passJson(pass))
    }

    private fun paidJson(p: ShopStore.PaidSubscription) = json(
        "id" to p.id, "ref_number" to p.refNumber, "state" to p.state, "active" to (p.state == "active"),
        "type" to "Spree::PaidSubscription::SmartPass", "created_at" to p.createdAt,
    )

    private fun passJson(p: ShopStore.PassSubscription) = json(
        "id" to p.id, "user_id" to p.userId, "level" to p.plan.str("level"), "duration" to p.plan.long("duration"),
        "price" to p.plan.dec("total"), "is_renewable" to p.isRenewable, "started_at" to p.startedAt,
        "finished_at" to p.finishedAt, "renewal_cancellable_until" to p.renewalCancellableUntil, "state" to "active",
        "marketing_zone" to "A", "paid_subscription" to paidJson(p.paid),
    )

    /** Answers https://[host]/ too, as the site's stand-in (SiteStandIn); the caller stops it. */
    fun serveSite(host: String): SiteStandIn = SiteStandIn.start(host) { handle(it) }

    /** The Evtario Family partners' offers in the language asked for (the site's wp-api). */
    private fun familyPartners(r: Request): Response =
        ok(toJson(store.familyPartners.filter { it.str("locale") == (r.param("locale") ?: "de") }))

    private fun referralInvitations(r: Request): Response {
        val user = r.user ?: return unauthorized()
        val code = user.firstName.uppercase(Locale.ROOT) + user.id
        return ok(json("user" to json("referral_token" to code, "user_name" to user.firstName), "referrals" to store.referrals[user.id].orEmpty()))
    }

    // ---------------------------------------------------------------- rewards: bonus eggs and gift codes

    private fun rewardsRoute(r: Request, call: String): Response? = when (call) {
        "POST frontend/rewards/convert_points_to_cash.json" -> convertPointsToCash(r)
        "POST frontend/rewards/convert_points_to_donation.json" -> convertPointsToDonation(r)
        "GET frontend/donations_recipients.json" -> donationRecipients()
        "POST frontend/user_accounts/activate_code.json" -> activateCode(r)
        else -> null
    }

    /** RewardsResponse: the user's bonus eggs left once [num_of_points] are credit. */
    private fun convertPointsToCash(r: Request): Response {
        val user = r.user ?: return unauthorized()
        val eggs = r.param("num_of_points")?.toLongOrNull() ?: return badRequest("num_of_points is required")
        store.convertEggsToCredit(user, eggs)?.let { return unprocessable(it) }
        return ok(json("rewards" to json("points" to user.points)))
    }

    private fun convertPointsToDonation(r: Request): Response {
        val user = r.user ?: return unauthorized()
        val eggs = r.param("num_of_points")?.toLongOrNull() ?: return badRequest("num_of_points is required")
        val project = r.param("social_project_id")?.toLongOrNull() ?: return badRequest("social_project_id is required")
        store.donateEggs(user, eggs, project)?.let { return unprocessable(it) }
        return ok(json("rewards" to json("points" to user.points)))
    }

    /** DonationInfo rows: each project with what it has raised so far. */
    private fun donationRecipients(): Response = ok(toJson(store.socialProjects.map { p ->
        json(
            "id" to p.id,
            "image_url" to "/social_projects/${p.id}/profile_image_${p.id}.jpg",
            "social_project" to json(
                "id" to p.id, "title" to p.title, "description" to p.description, "image_path" to p.imagePath,
                "raised_amount" to p.raised.toDouble(), "goal_amount" to p.goal.toDouble(),
            ),
        )
    }))

    /** UserGuthabenActivateCodeResponse: the app reads success, the amount added, or the error. */
    private fun activateCode(r: Request): Response {
        val user = r.user ?: return unauthorized()
        val result = store.redeemGiftCode(user, r.param("code") ?: "")
        return ok(result.fold({ json("success" to true, "amount" to money(it)) }, { json("success" to false, "error" to it.message) }))
    }

    // ---------------------------------------------------------------- orders

    /**
     * Copies the items of the signed-in user's order named in the body's repeat_order_number into the
     * cart [number], which is the user's or a guest's that the user takes over.
     */
    private fun repeatOrder(r: Request, number: String): Response {
        val user = r.user ?: return unauthorized()
        val cart = store.order(number) ?: return notFound()
        if (cart.userId != null && cart.userId != user.id) return unauthorized()
        if (!cart.isCart) return unprocessable("Order $number is not a cart")
        val repeatNumber = r.jsonBody()?.takeIf { it.isJsonObject }?.asJsonObject?.str("repeat_order_number")
            ?: return badRequest("repeat_order_number is missing")
        val repeated = store.order(repeatNumber) ?: return notFound()
        if (repeated.userId != user.id) return unauthorized()
        cart.userId = user.id
        store.repeatOrder(cart, repeated)
        return ok(cartResponse(cart))
    }

    /** Where the order's courier is now, on the way along the planned stops to the order's address. */
    private fun positionalTracking(r: Request, id: Long): Response {
        val order = store.orders.firstOrNull { it.id == id } ?: return notFound()
        if (!mayAccess(r, order)) return unauthorized()
        val tracking = store.tracking(order)
        val destination = order.shipAddress?.let { store.location(it) }
        return ok(json(
            "shipment_state" to tracking?.state,
            "location" to tracking?.position?.let { json("lat" to it.lat.toString(), "lng" to it.lng.toString()) },
            "destination" to json("latitude" to destination?.lat, "longitude" to destination?.lng),
            "courier" to tracking?.let { t -> json("first_name" to t.courier.firstName, "phone" to t.courier.phone) },
        ))
    }

    // ---------------------------------------------------------------- rendering

    private fun cartResponse(o: ShopStore.Order): JsonObject = json("cart" to json(
        "id" to o.id,
        "number" to o.number,
        "token" to o.token,
        "state" to o.state,
        "total" to money(o.total),
        "item_total" to money(o.itemTotal),
        "ship_total" to money(o.shipTotal),
        "co2_saving" to 0.0,
        "minimum_order_value" to money(o.hub.minimumOrderValue),
        "hub_id" to o.hub.id,
        "line_items" to o.lineItems.map { item ->
            json(
                "id" to item.id,
                "product_id" to item.product.id,
                "price" to money(item.price),
                "variant" to json("id" to item.variant.id, "quantity_in_units" to item.variant.quantity.toDouble()),
                "weight_control_billing" to false,
                "weight_control_deviation" to null,
            )
        },
        "no_replacements_desired" to o.noReplacementsDesired,
        "adjustments" to emptyList<Any>(),
        "cart_summary" to json(
            "cut_by_hand_range_details" to null,
            "weight_control_surcharge_total" to 0.0,
            "item_total" to o.itemTotal.toDouble(),
            "item_total_incl_wc_surcharge" to o.itemTotal.toDouble(),
            "adjustments" to emptyList<Any>(),
        ),
        "smart_pass_purchase_order" to false,
    ))

    /** The Order fields; OrderDetails adds to these. */
    private fun orderJson(o: ShopStore.Order): JsonObject = json(
        "id" to o.id,
        "number" to o.number,
        "token" to o.token,
        "total" to money(o.total),
        "item_total" to money(o.itemTotal),
        "ship_total" to money(o.shipTotal),
        "co2_saving" to 0.0,
        "minimum_order_value" to money(o.hub.minimumOrderValue),
        "hub_id" to o.hub.id,
        "total_quantity" to o.totalQuantity,
        "created_at" to o.createdAt,
        "updated_at" to o.updatedAt,
        "delivery_time" to o.deliveryTime,
        "canceled" to (o.state == "canceled"),
        "en_route" to (store.tracking(o)?.state in setOf("en_route", "arrived")),
        "shipped" to (store.tracking(o)?.let { it.state == "shipped" } ?: (o.state == "complete" && o.deliveryTime?.isBefore(store.now()) == true)),
        "channel" to o.channel,
        "subchannel" to o.subchannel,
        "channel_human_name" to "App",
    )

    private fun orderItemJson(item: ShopStore.LineItem): JsonObject = json(
        "product_id" to item.product.id,
        "price" to money(item.price),
        "quantity_label" to item.variant.label,
        "weight_control_billing" to false,
        "weight_control_deviation" to null,
        "cart_image" to item.product.image,
        "variant_based_quantity" to item.variant.quantity.toInt(),
        "variant" to json("id" to item.variant.id, "name" to item.product.name, "quantity_in_units" to item.variant.quantity.toDouble()),
        "remaining_quantity_in_units" to null,
    )

    private fun deliverySlotJson(o: ShopStore.Order, time: ZonedDateTime): JsonObject = json(
        "id" to time.toEpochSecond() / 3600,
        "delivery_time" to time,
        "available_until" to time.minusHours(12),
        "shipping_cost" to o.shipTotal.toDouble(),
        "label_without_date" to slotHours(time),
        "label" to time.format(DateTimeFormatter.ofPattern("EE, dd.MM.", Locale.GERMAN)) + " " + slotHours(time),
    )

    private fun lastOrderJson(o: ShopStore.Order): JsonObject {
        val address = o.shipAddress
        return json("order" to json(
            "id" to o.id,
            "number" to o.number,
            "item_total" to money(o.itemTotal),
            "token" to o.token,
            "total" to money(o.total),
            "completed_at" to (o.completedAt ?: o.createdAt),
            "marketing_zone" to (store.zoneOf(o.hub, address?.zipcode) ?: ""),
            "planned_delivery_time" to (o.deliveryTime ?: o.createdAt),
            "planned_delivery_time_in_words" to (o.deliveryTime?.let { plannedInWords(it) } ?: ""),
            "visual_fulfillment_state" to when {
                store.tracking(o)?.state in setOf("en_route", "arrived") -> "en_route"
                o.deliveryTime?.isBefore(store.now()) == true -> "delivered"
                else -> "confirmed"
            },
            "ship_address" to json("google_maps_address" to (address?.let {
                listOfNotNull(it.address1, it.houseNumber).joinToString(" ") + ", " + it.zipcode + " " + it.city
            } ?: "")),
        ), "products" to o.lineItems.map { it.product.id }.distinct())
    }

    private fun productJson(p: ShopStore.Product): JsonObject = json(
        "id" to p.id,
        "name" to p.name,
        "price" to money(p.price),
        "strikeout_price" to p.strikeoutPrice?.let { money(it) },
        "taxon_ids" to p.taxonIds,
        "certificates" to p.certificates.map { certificateJson(it) },
        "variants" to p.variants.map { v ->
            json(
                "id" to v.id, "is_master" to v.isMaster, "label" to v.label, "price" to money(v.price),
                "quantity_in_units" to v.quantity.toDouble(), "strikeout_price" to v.strikeoutPrice?.let { money(it) },
            )
        },
        "remaining_quantity_in_units" to maxQuantity(p),
        "weight_control_billing" to false,
        "image" to p.image?.let { json("xs" to it, "md" to it, "preview" to it) },
        "packaging" to p.packaging,
        "age_restricted" to p.ageRestricted,
        "certificate_icon_url" to p.certificates.firstOrNull()?.icon,
        "supplier" to p.supplier?.let { supplierJson(it) },
        "permalink" to p.permalink,
        "hub_ids" to p.hubIds,
        "ribbon_data" to null,
        "from_inventory" to false,
        "weight_control_deviation" to null,
        "description" to p.description,
        "price_per_100g" to p.pricePer100g?.let { money(it) },
        "unit_name" to p.unitName,
        "eligible_for_ffamily" to false,
        "should_display_100g_price" to (p.pricePer100g != null),
        "available_to_add_to_cart" to (p.stock?.let { it > 0 } ?: true),
    )

    private fun supplierJson(s: ShopStore.Supplier): JsonObject = json(
        "id" to s.id,
        "name" to s.name,
        "avatar" to json("url" to (s.avatar ?: "")),
        "short_description" to s.shortDescription,
        "long_description" to s.shortDescription,
        "lat" to s.lat,
        "lng" to s.lng,
        "url" to null,
        "sales_regions" to null,
        "flag_url" to null,
        "region_name" to s.regionName,
    )

    private fun certificateJson(c: ShopStore.Certificate): JsonObject =
        json("id" to c.id, "name" to c.name, "icon" to c.icon, "bg_color" to null, "fg_color" to null)

    /** The app's Taxon class has no names for most fields, so Gson reads its Kotlin field names. */
    private fun categoryTaxonJson(t: ShopStore.Taxon): JsonObject = json(
        "id" to t.id,
        "parentId" to t.parentId,
        "taxons" to t.children.map { categoryTaxonJson(it) },
        "permalink" to t.permalink,
        "name" to t.name,
        "headerText" to t.headerText,
        "headerBody" to t.headerBody,
        "depth" to t.depth,
        "regions" to null,
        "offer_count" to store.productsInTaxon(t.id).size,
        "bestseller_img" to t.image,
        "url" to t.permalink,
    )

    private fun addressJson(a: ShopStore.Address): JsonObject = json(
        "id" to a.id,
        "firstname" to a.firstname,
        "lastname" to a.lastname,
        "phone" to a.phone,
        "preferred_for" to a.preferredFor,
        "address1" to a.address1,
        "house_number" to a.houseNumber,
        "city" to a.city,
        "zipcode" to a.zipcode,
        "company" to null,
        "country_id" to a.countryId,
        "title" to null,
    )

    private fun profileJson(u: ShopStore.User): JsonObject {
        val hub = store.hub(u.hubId)
        return json(
            "id" to u.id,
            "email" to u.email,
            "first_name" to u.firstName,
            "last_name" to u.lastName,
            "birth_date" to u.birthDate,
            "preference_addresses" to u.addresses.map { addressJson(it) },
            "profile_image_url" to profileImageUrl(u),
            "should_apply_handling_fee" to false,
            "only_basic_communication" to (u.id in store.onlyBasicCommunication),
            "delete_after" to u.deleteAfter,
            "phone_verified_at" to u.phoneVerifiedAt?.atZoneSameInstant(ShopStore.ZONE),
            "ff_subscriber" to store.isFamilySubscriber(u),
            "additional_attributes" to json("evtario_family" to json("children" to (store.familyChildren[u.id] ?: JsonArray()))),
            "roles" to listOf("user"),
            "hub" to hub?.let { json("id" to it.id, "code" to it.code, "name" to it.name) },
            "hub_id" to u.hubId,
            "saved_cards" to emptyList<Any>(),
            "credit_cards" to u.creditCards,
            "complete_orders_count" to store.completeOrdersCount(u),
        )
    }

    // ---------------------------------------------------------------- helpers

    /** The user's token may come bare (as the app sends it) or after "Bearer ". */
    private fun authToken(header: String?): String? = header?.substringAfterLast("Bearer ")?.trim()

    /** The order's token opens it; so does being its owner. */
    private fun mayAccess(r: Request, order: ShopStore.Order): Boolean =
        r.param("order_token") == order.token || (r.user != null && order.userId == r.user.id)

    private fun absolute(url: String): String = if (url.startsWith("/")) origin + url else url

    /** The most packs one may order: the largest variant, or fewer when the stock holds fewer. */
    private fun maxQuantity(p: ShopStore.Product): Double =
        minOf(p.variants.maxOf { it.quantity }.toDouble(), p.stock?.toDouble() ?: Double.MAX_VALUE)

    private fun slotHours(time: ZonedDateTime): String =
        time.format(HOURS) + "–" + time.plusHours(2).format(HOURS)

    private fun plannedInWords(time: ZonedDateTime): String =
        time.format(DateTimeFormatter.ofPattern("EEEE, d. MMMM", Locale.GERMAN)) + ", " + slotHours(time)

    /** "1,2, 3" and "[1, 2]" (a Kotlin list's toString, as the app sends ids) both give 1, 2, 3. */
    private fun idList(values: List<String>): List<Long> =
        values.flatMap { it.split(',') }.mapNotNull { it.trim().trim('[', ']').trim().toLongOrNull() }

    private fun parseQuery(raw: String?): Map<String, List<String>> {
        if (raw.isNullOrEmpty()) return emptyMap()
        val result = LinkedHashMap<String, MutableList<String>>()
        for (pair in raw.split('&')) {
            if (pair.isEmpty()) continue
            val key = decode(pair.substringBefore('='))
            val value = if ('=' in pair) decode(pair.substringAfter('=')) else ""
            result.getOrPut(key) { mutableListOf() }.add(value)
        }
        return result
    }

    private fun decode(s: String): String = try { URLDecoder.decode(s, "UTF-8") } catch (e: IllegalArgumentException) { s }

    // ---------------------------------------------------------------- payment

    /** Opens the transaction the app's body describes at the payment gateway and returns its mobile token. */
    private fun openPaymentTransaction(r: Request): Response {
        val gateway = paymentGateway ?: return Response(503, json("error" to "no payment gateway"))
        val body = r.jsonBody()?.takeIf { it.isJsonObject }?.asJsonObject ?: return badRequest("a JSON body is required")
        return try {
            ok(json("mobileToken" to gateway.open(body)))
        } catch (e: IllegalArgumentException) {
            badRequest(e.message ?: "invalid transaction")
        }
    }

    private fun ok(body: JsonElement) = Response(200, body)
    private fun notFound() = Response(404, json("error" to "not found"))
    private fun badRequest(message: String) = Response(400, json("error" to message))
    private fun unprocessable(message: String) = Response(422, json("error" to message, "friendly_errors" to listOf(message)))
    private fun unauthorized() = Response(401, json("error" to "You need to sign in or sign up before continuing."))

    companion object {
        private val GSON: Gson = GsonBuilder().serializeNulls().disableHtmlEscaping().create()
        /**
         * "2025-11-29T09:00:00+0100": the app's date reader tries "yyyy-MM-dd'T'HH:mm:ssZ" first and
         * prints a stack trace for every format that fails, so this form parses without noise.
         */
        private val DATE_TIME: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssxx")
        private val HOURS: DateTimeFormatter = DateTimeFormatter.ofPattern("HH:mm")

        /** Prices go out as strings with two decimals, e.g. "12.50". */
        private fun money(value: BigDecimal): String = ShopStore.money(value).toPlainString()

        private fun json(vararg pairs: Pair<String, Any?>): JsonObject =
            JsonObject().apply { pairs.forEach { (k, v) -> add(k, toJson(v)) } }

        private fun toJson(value: Any?): JsonElement = when (value) {
            null -> JsonNull.INSTANCE
            is JsonElement -> value
            is String -> JsonPrimitive(value)
            is Boolean -> JsonPrimitive(value)
            is Number -> JsonPrimitive(value)
            is ZonedDateTime -> JsonPrimitive(value.withZoneSameInstant(ShopStore.ZONE).format(DATE_TIME))
            is LocalDate -> JsonPrimitive(value.toString())
            is Map<*, *> -> JsonObject().apply { value.forEach { (k, v) -> add(k.toString(), toJson(v)) } }
            is Iterable<*> -> JsonArray().apply { value.forEach { add(toJson(it)) } }
            else -> JsonPrimitive(value.toString())
        }
    }
}

/**
 * Starts the stand-in on 127.0.0.1. Arguments: [port (default 8080)] [seed file (default
 * stubs/shop/shop-data.json, relative to the working directory)].
 */
fun main(args: Array<String>) {
    val port = args.getOrNull(0)?.toInt() ?: 8080
    val seed = Paths.get(args.getOrNull(1) ?: "stubs/shop/shop-data.json")
    val backend = ShopBackend(seed)
    val bound = backend.start(port)
    Runtime.getRuntime().addShutdownHook(Thread { backend.stop() })
    println("shop-backend: listening on ${backend.baseUrl} (port $bound, seed $seed)")
}
