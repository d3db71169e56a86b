// Stand-in for the payment gateway that the payment SDK (ch.datatrans.payment) talks to, which is a
// payment service that can't be had here: a small HTTPS server on loopback with a certificate made
// for it at start (by the JDK's keytool), whose public key is the SDK's pin. configure() points the
// SDK's settings (system properties datatrans.baseUrl, datatrans.pins, datatrans.signKey) at it.
// It keeps the transactions that a merchant opens (open(), which the shop stand-in calls for the
// app's "frontend/transactions"), the card aliases it makes, and answers the SDK's requests from
// their content: the mobile token lookup, the alias request (signed with the merchant's key) and
// the authorisation. Like any billing stand-in it declines every authorisation (unpaid) unless a
// test sets acceptAuthorisations. Each request is logged as "payment-gateway: METHOD path -> STATUS".
package stubs.payment

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import java.io.File
import java.io.StringReader
import java.math.BigInteger
import java.net.InetAddress
import java.net.InetSocketAddress
import java.nio.file.Files
import java.security.KeyStore
import java.security.MessageDigest
import java.security.SecureRandom
import java.time.YearMonth
import java.util.Base64
import java.util.UUID
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import javax.xml.parsers.DocumentBuilderFactory
import org.w3c.dom.Element
import org.xml.sax.InputSource

class PaymentGateway {

    /** A transaction a merchant opened; [authorized] once the gateway accepted its authorisation. */
    class Transaction(
        val transactionId: String, val merchantId: String, val refno: String, val amount: Int, val currency: String,
        val paymentMethods: List<String>, val createAlias: Boolean, val card: Alias?
    ) {
        var authorized = false
        var authorizedAlias: String? = null
        /** The method whose own step (its payment page, a wallet's token) the customer completed; split authorisation needs it. */
        var preparedMethod: String? = null
        /** The customer left the method's page with its cancel link. */
        var cancelled = false
        /** The token issued for the method's page (PayPal), and the device data its page got. */
        var methodToken: String? = null
        var tokenMethod: String? = null
        var deviceData: String? = null
    }

    /** A card the gateway registered: the alias stands for the card, which it keeps masked. */
    class Alias(val alias: String, val masked: String, val type: String, val month: Int, val year: Int)

    val transactions = LinkedHashMap<String, Transaction>()
    val aliases = LinkedHashMap<String, Alias>()

    /** Off: every authorisation is declined. Only a test's own call sets it. */
    @Volatile var acceptAuthorisations = false

    private val signKey = ByteArray(16).also { SecureRandom().nextBytes(it) }
    private var server: HttpsServer? = null
    private lateinit var pin: String
    private val random = SecureRandom()

    val baseUrl: String get() = "https://localhost:${server!!.address.port}/"

    fun start(): PaymentGateway {
        val keyStore = makeKeyStore()
        val keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm()).apply { init(keyStore, PASSWORD) }
        val tls = SSLContext.getInstance("TLS").apply { init(keys.keyManagers, null, null) }
        val certificate = keyStore.getCertificate("gateway")
        pin = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-256").digest(certificate.publicKey.encoded))
        val https = HttpsServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        https.httpsConfigurator = HttpsConfigurator(tls)
        https.createContext("/") { handle(it) }
        https.start()
        server = https
        return this
    }

    fun stop() {
        server?.stop(0)
        server = null
    }

    /** Points the SDK's settings at this server, its certificate and the merchant's signing key. */
    fun configure() {
        System.setProperty("datatrans.baseUrl", baseUrl)
        System.setProperty("datatrans.pins", pin)
        System.setProperty("datatrans.signKey", signKey.joinToString("") { "%02x".format(it) })
    }

    /** A card registered earlier (the cards the shop keeps for its users). */
    fun registerAlias(alias: String, masked: String, type: String, month: Int, year: Int) {
        aliases[alias] = Alias(alias, masked, type, month, year)
    }

    /**
     * Opens a transaction as the merchant's server asks (refno, amount, currency, paymentMethods,
     * option.createAlias, card.alias) and returns its mobile token; a card alias the gateway doesn't
     * know is refused.
     */
    @Synchronized
    fun open(body: JsonObject): String {
        val card = body.getAsJsonObject("card")?.let { aliases[it.get("alias").asString] ?: throw IllegalArgumentException("unknown alias") }
        val methods = body.getAsJsonArray("paymentMethods")?.map { it.asString }.orEmpty()
        require(methods.isNotEmpty()) { "no payment methods" }
        val transaction = Transaction(
            newId(), body.get("merchantId").asString, body.get("refno").asString, body.get("amount").asInt,
            body.get("currency").asString, methods, body.getAsJsonObject("option")?.get("createAlias")?.asBoolean == true, card
        )
        val token = UUID.randomUUID().toString()
        transactions[token] = transaction
        return token
    }

    private fun handle(exchange: HttpExchange) {
        val line = exchange.requestMethod + " " + exchange.requestURI.path
        var status = 500
        try {
            val (code, type, body) = try {
                synchronized(this) { route(exchange) }
            } catch (e: Exception) {
                Triple(400, "text/plain", e.message ?: e.javaClass.simpleName)
            }
            status = code
            val bytes = body.toByteArray(Charsets.UTF_8)
            exchange.responseHeaders.set("Content-Type", "$type; charset=utf-8")
            exchange.sendResponseHeaders(status, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        } finally {
            println("payment-gateway: $line -> $status")
            exchange.close()
        }
    }

    private fun route(exchange: HttpExchange): Triple<Int, String, String> {
        val path = exchange.requestURI.path
        val method = exchange.requestMethod
        return when {
            method == "GET" && path == "/v1/transactions/mobile/" -> mobileTransaction(exchange.requestHeaders.getFirst("Authorization"))
            method == "POST" && path == "/upp/jsp/XML_AliasGateway.jsp" -> xml(alias(parse(exchange)))
            method == "POST" && path == "/upp/jsp/XML_authorize.jsp" -> xml(authorize(parse(exchange)))
            method == "POST" && path == "/upp/jsp/XML_authorizeSplit.jsp" -> xml(authorizeSplit(parse(exchange)))
            method == "POST" && path == "/upp/jsp/upStart.jsp" -> paymentPage(form(exchange))
            method == "POST" && path == "/upp/jsp/XML_WalletTransactionService.jsp" -> xml(walletTransaction(parse(exchange)))
            method == "GET" && path == "/upp/jsp/cancel.jsp" -> cancelPage(exchange.requestURI.rawQuery.orEmpty())
            else -> Triple(404, "text/plain", "not found")
        }
    }

    /** The transaction behind the bearer mobile token. */
    private fun mobileTransaction(authorization: String?): Triple<Int, String, String> {
        val transaction = transactions[authorization?.removePrefix("Bearer ")]
            ?: return Triple(401, "application/json", "{\"error\":\"unknown mobile token\"}")
        val json = JsonObject().apply {
            addProperty("transactionId", transaction.transactionId)
            addProperty("merchantId", transaction.merchantId)
            addProperty("refno", transaction.refno)
            addProperty("amount", transaction.amount)
            addProperty("currency", transaction.currency)
            add("paymentMethods", JsonArray().apply { transaction.paymentMethods.forEach { add(it) } })
            transaction.card?.let { card ->
                add("card", JsonObject().apply {
                    addProperty("paymentMethod", card.type)
                    addProperty("aliasCC", card.alias)
                    addProperty("maskedCC", card.masked)
                    addProperty("expm", card.month)
                    addProperty("expy", card.year)
                })
            }
        }
        return Triple(200, "application/json", json.toString())
    }

    /** Registers a card: the signature must be the merchant's, the number pass the Luhn check and the card not be expired. */
    private fun alias(request: Element): String {
        val merchantId = (request.getElementsByTagName("body").item(0) as Element).getAttribute("merchantId")
        val number = text(request, "cardno") ?: return error("aliasService", 2021, "cardno missing", null)
        val sign = hmacMd5("$merchantId$number")
        if (text(request, "sign") != sign) return error("aliasService", 2004, "invalid signature", null)
        if (!luhn(number)) return error("aliasService", 1004, "card number invalid", null)
        val month = text(request, "expm")!!.toInt()
        val year = 2000 + text(request, "expy")!!.toInt()
        if (month !in 1..12 || YearMonth.of(year, month) < YearMonth.now()) return error("aliasService", 1006, "card expired", null)
        val masked = number.take(6) + "x".repeat(number.length - 10) + number.takeLast(4)
        val alias = Alias("7" + (1..15).map { random.nextInt(10) }.joinToString(""), masked, text(request, "pmethod")!!, month, year % 100)
        aliases[alias.alias] = alias
        return "<aliasService version=\"1\"><body merchantId=\"$merchantId\"><card><aliasCC>${alias.alias}</aliasCC>" +
            "<maskedCC>${alias.masked}</maskedCC></card></body></aliasService>"
    }

    /**
     * Authorises a transaction with a card alias: the transaction, amount, currency and alias must
     * match what the gateway keeps; then it is declined unless acceptAuthorisations is on.
     */
    private fun authorize(request: Element): String {
        if (text(request, "uppTransactionId") == null && text(request, "aliasCC") == null) return methodToken(request)
        val id = text(request, "uppTransactionId")
        val transaction = transactions.values.firstOrNull { it.transactionId == id }
            ?: return error("authorizationService", 2022, "unknown transaction", id)
        val alias = aliases[text(request, "aliasCC")] ?: return error("authorizationService", 2021, "unknown alias", id)
        if (text(request, "amount")?.toInt() != transaction.amount || text(request, "currency") != transaction.currency) {
            return error("authorizationService", 2000, "amount or currency differ from the transaction", id)
        }
        if (transaction.authorized) return error("authorizationService", 2002, "already authorized", id)
        if (!acceptAuthorisations) return error("authorizationService", 1403, "declined", id)
        transaction.authorized = true
        transaction.authorizedAlias = alias.alias
        return "<authorizationService version=\"5\"><body><transaction refno=\"${transaction.refno}\"><response>" +
            "<responseCode>01</responseCode><responseMessage>Authorized</responseMessage>" +
            "<uppTransactionId>${transaction.transactionId}</uppTransactionId>" +
            "<authorizationCode>${(100000..999999).random()}</authorizationCode><maskedCC>${alias.masked}</maskedCC>" +
            "</response></transaction></body></authorizationService>"
    }

    // --- Redirect methods: the method's payment page and the split authorisation after it ---

    /**
     * The payment page of a redirect method (the web process posts its form here): for a known
     * transaction that offers the method, it stands for the customer completing the provider's step
     * and redirects to the success URL; its cancel link leads to the cancel URL. A transaction or
     * method that doesn't match redirects to the error URL.
     */
    private fun paymentPage(form: Map<String, String>): Triple<Int, String, String> {
        val id = form["uppTransactionId"]
        val transaction = transactions.values.firstOrNull { it.transactionId == id }
        val method = form["paymentmethod"]
        val (target, code) = when {
            transaction == null -> form["errorUrl"] to 2022
            method !in transaction.paymentMethods -> form["errorUrl"] to 2023
            else -> form["successUrl"] to 0
        }
        val query = if (code == 0) "uppTransactionId=$id" else "uppTransactionId=$id&errorCode=$code&errorMessage=" +
            (if (code == 2022) "unknown+transaction" else "method+not+offered")
        if (code == 0 && method == "PAP" && form["token"] != transaction!!.methodToken) {
            return Triple(200, "text/html", "<html><head><meta http-equiv=\"refresh\" content=\"0; url=${form["errorUrl"]}?uppTransactionId=$id&errorCode=2026&errorMessage=invalid+token\"></head></html>")
        }
        if (code == 0) {
            transaction!!.preparedMethod = method
            transaction.deviceData = form["deviceData"]
        }
        val cancel = "${baseUrl}upp/jsp/cancel.jsp?uppTransactionId=$id&cancelUrl=" + java.net.URLEncoder.encode(form["cancelUrl"].orEmpty(), "UTF-8")
        val page = "<html><head><meta http-equiv=\"refresh\" content=\"2; url=$target?$query\"></head><body>" +
            "<p>${method.orEmpty()}</p><a id=\"cancel\" href=\"$cancel\">Cancel</a></body></html>"
        return Triple(200, "text/html", page)
    }

    /**
     * A token for a method whose account the customer confirms on the gateway's page (PayPal): for
     * the merchant's transaction by reference, which must offer the method.
     */
    private fun methodToken(request: Element): String {
        val merchantId = (request.getElementsByTagName("body").item(0) as Element).getAttribute("merchantId")
        val refno = (request.getElementsByTagName("transaction").item(0) as Element).getAttribute("refno")
        val transaction = transactions.values.firstOrNull { it.merchantId == merchantId && it.refno == refno }
            ?: return error("authorizationService", 2022, "unknown transaction", null)
        if (text(request, "pmethod") !in transaction.paymentMethods) return error("authorizationService", 2023, "method not offered", transaction.transactionId)
        val token = "EC-" + (1..17).map { "ABCDEFGHJKLMNPQRSTUVWXYZ0123456789"[random.nextInt(34)] }.joinToString("")
        transaction.methodToken = token
        transaction.tokenMethod = text(request, "pmethod")
        return "<authorizationService version=\"5\"><body merchantId=\"$merchantId\"><transaction refno=\"$refno\"><response>" +
            "<uppTransactionId>${transaction.transactionId}</uppTransactionId><token>$token</token>" +
            "</response></transaction></body></authorizationService>"
    }

    /**
     * An app-switch wallet's server telling the gateway that the customer paid in the wallet's app
     * with the token (the Melrivel app's part, which a test plays): the transaction is then ready
     * for split authorisation.
     */
    @Synchronized
    fun confirmAppPayment(token: String) {
        val transaction = transactions.values.single { it.methodToken == token }
        transaction.preparedMethod = transaction.tokenMethod
    }

    /** The page's cancel link: the transaction's method step is withdrawn, then the cancel URL. */
    private fun cancelPage(query: String): Triple<Int, String, String> {
        val parameters = decodeForm(query)
        val transaction = transactions.values.firstOrNull { it.transactionId == parameters["uppTransactionId"] }
        transaction?.preparedMethod = null
        transaction?.cancelled = true
        val target = parameters["cancelUrl"].orEmpty() + "?uppTransactionId=" + parameters["uppTransactionId"].orEmpty()
        return Triple(200, "text/html", "<html><head><meta http-equiv=\"refresh\" content=\"0; url=$target\"></head></html>")
    }

    /**
     * Authorises a transaction whose method's own step was completed (a payment page, a wallet's
     * token); declined unless acceptAuthorisations is on.
     */
    private fun authorizeSplit(request: Element): String {
        val id = text(request, "uppTransactionId")
        val transaction = transactions.values.firstOrNull { it.transactionId == id }
            ?: return error("authorizationSplit", 2022, "unknown transaction", id)
        val method = transaction.preparedMethod ?: return error("authorizationSplit", 2024, "no payment to authorize", id)
        if (transaction.authorized) return error("authorizationSplit", 2002, "already authorized", id)
        if (!acceptAuthorisations) return error("authorizationSplit", 1403, "declined", id)
        transaction.authorized = true
        return "<authorizationSplit version=\"4\"><body><transaction refno=\"${transaction.refno}\"><response>" +
            "<responseCode>01</responseCode><responseMessage>Authorized</responseMessage>" +
            "<uppTransactionId>${transaction.transactionId}</uppTransactionId><pmethod>$method</pmethod>" +
            "</response></transaction></body></authorizationSplit>"
    }

    /**
     * A wallet's token for a transaction (Google Pay): the transaction is found by merchant and
     * reference and must offer the wallet; the token must name this merchant, the transaction's
     * amount and currency. The wallet's card then prepares the transaction for split authorisation.
     */
    private fun walletTransaction(request: Element): String {
        val merchantId = (request.getElementsByTagName("body").item(0) as Element).getAttribute("merchantId")
        val transaction = transactions.values.firstOrNull { it.merchantId == merchantId && it.refno == text(request, "refno") }
            ?: return error("walletTransactionService", 2022, "unknown transaction", null)
        val id = transaction.transactionId
        val method = text(request, "pmethod")
        if (method !in transaction.paymentMethods) return error("walletTransactionService", 2023, "method not offered", id)
        val message = try {
            val token = JsonParser.parseString(text(request, "walletToken")).asJsonObject
            JsonParser.parseString(String(Base64.getDecoder().decode(token.get("signedMessage").asString))).asJsonObject
        } catch (e: Exception) {
            return error("walletTransactionService", 2025, "wallet token unreadable", id)
        }
        val amount = java.math.BigDecimal(message.get("totalPrice").asString).movePointRight(2).toInt()
        if (message.get("gatewayMerchantId").asString != merchantId || amount != transaction.amount ||
            message.get("currencyCode").asString != transaction.currency
        ) return error("walletTransactionService", 2000, "token doesn't match the transaction", id)
        transaction.preparedMethod = method
        return "<walletTransactionService version=\"3\"><body merchantId=\"$merchantId\"><walletTransaction><response>" +
            "<uppTransactionId>$id</uppTransactionId><isTokenized>false</isTokenized>" +
            "<expm>${message.get("expirationMonth").asInt}</expm><expy>${message.get("expirationYear").asInt % 100}</expy>" +
            "</response></walletTransaction></body></walletTransactionService>"
    }

    private fun form(exchange: HttpExchange): Map<String, String> = decodeForm(exchange.requestBody.readBytes().toString(Charsets.UTF_8))

    private fun decodeForm(text: String): Map<String, String> = text.split('&').filter { it.contains('=') }.associate {
        java.net.URLDecoder.decode(it.substringBefore('='), "UTF-8") to java.net.URLDecoder.decode(it.substringAfter('='), "UTF-8")
    }

    private fun error(root: String, code: Int, message: String, transactionId: String?) =
        "<$root><body><error><errorCode>$code</errorCode><errorMessage>$message</errorMessage>" +
            (transactionId?.let { "<uppTransactionId>$it</uppTransactionId>" } ?: "") + "</error></body></$root>"

    private fun xml(body: String) = Triple(200, "text/xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>$body")

    private fun parse(exchange: HttpExchange): Element =
        DocumentBuilderFactory.newInstance().newDocumentBuilder()
            .parse(InputSource(StringReader(exchange.requestBody.readBytes().toString(Charsets.UTF_8)))).documentElement

    private fun text(element: Element, tag: String): String? = element.getElementsByTagName(tag).item(0)?.textContent

    private fun hmacMd5(value: String): String {
        val mac = Mac.getInstance("HmacMD5").apply { init(SecretKeySpec(signKey, "HmacMD5")) }
        val bytes = mac.doFinal(value.toByteArray(Charsets.UTF_8))
        return String.format("%0" + (bytes.size * 2) + "x", BigInteger(1, bytes))
    }

    private fun luhn(number: String): Boolean =
        number.all { it.isDigit() } && number.reversed().mapIndexed { i, c ->
            val d = c - '0'
            if (i % 2 == 1) (d * 2).let { if (it > 9) it - 9 else it } else d
        }.sum() % 10 == 0

    private fun newId(): String = (1..18).map { random.nextInt(10) }.joinToString("").trimStart('0').ifEmpty { "1" }

    /** A key pair and certificate for localhost, made by the JDK's keytool into a temporary key store. */
    private fun makeKeyStore(): KeyStore {
        val dir = Files.createTempDirectory("payment-gateway").toFile()
        val file = File(dir, "gateway.p12")
        val keytool = File(System.getProperty("java.home"), "bin/keytool").path
        val process = ProcessBuilder(
            keytool, "-genkeypair", "-alias", "gateway", "-keyalg", "EC", "-groupname", "secp256r1", "-validity", "2",
            "-dname", "CN=localhost", "-ext", "SAN=dns:localhost", "-storetype", "PKCS12",
            "-keystore", file.path, "-storepass", String(PASSWORD), "-keypass", String(PASSWORD)
        ).redirectErrorStream(true).start()
        val output = process.inputStream.readBytes().toString(Charsets.UTF_8)
        check(process.waitFor() == 0) { "keytool failed: $output" }
        return KeyStore.getInstance("PKCS12").apply { file.inputStream().use { load(it, PASSWORD) } }
            .also { dir.deleteRecursively() }
    }

    private companion object {
        val PASSWORD = "gateway".toCharArray()
    }
}
