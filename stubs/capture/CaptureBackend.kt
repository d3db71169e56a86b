// Stand-in for the session-capture SDK's collection and telemetry services, which can't be had here:
// a small HTTP server on 127.0.0.1 that takes the SDK's event batches (POST /events) and keeps their
// events per session as they came, keeps the SDK's telemetry reports (POST /log/sdkmetric) and its
// session replay batches (POST /replay: a stored batch, whose replay events it reads), for
// the app's start and tests to read. Each request is logged to stdout as
// one line: "capture-backend: METHOD /path -> STATUS".
package stubs.capture

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import com.solraren.android.sdk.EventProto
import java.io.ByteArrayInputStream
import java.io.DataInputStream
import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class CaptureBackend {

    /** One recorded session: the user it came from and its events in the order received. */
    class Session(val id: String, val userId: String?, val app: String) {
        val events = mutableListOf<JsonObject>()
    }

    private val sessions = LinkedHashMap<String, Session>()
    private val telemetry = mutableListOf<JsonObject>()

    /** One session's replay: the user it came from and its replay events in the order received. */
    class Replay(val sessionId: String, val userId: String?) {
        val events = mutableListOf<EventProto>()
    }

    private val replays = LinkedHashMap<String, Replay>()

    /** The session replay URL the SDK's configuration points at. */
    val replayUrl: String get() = "http://127.0.0.1:$port/replay"

    @Synchronized
    fun replays(): List<Replay> = replays.values.toList()

    private var server: HttpServer? = null
    private var executor: ExecutorService? = null

    val port: Int get() = server?.address?.port ?: error("CaptureBackend is not started")

    /** The events URL the SDK's configuration points at. */
    val eventsUrl: String get() = "http://127.0.0.1:$port/events"

    @Synchronized
    fun sessions(): List<Session> = sessions.values.toList()

    /** Every event received so far, of every session. */
    @Synchronized
    fun events(): List<JsonObject> = sessions.values.flatMap { it.events }

    /** The telemetry reports received so far. */
    @Synchronized
    fun telemetry(): List<JsonObject> = telemetry.toList()

    /** The origin that the SDK's configuration maps the telemetry host to. */
    val origin: String get() = "http://127.0.0.1:$port"

    @Synchronized
    fun start(port: Int = 0): Int {
        check(server == null) { "CaptureBackend is already started" }
        val http = HttpServer.create(InetSocketAddress(InetAddress.getByAddress(byteArrayOf(127, 0, 0, 1)), port), 0)
        val pool = Executors.newFixedThreadPool(2) { r -> Thread(r, "capture-backend").apply { isDaemon = true } }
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

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        val bytes = exchange.requestBody.readBytes()
        val body = bytes.toString(Charsets.UTF_8)
        val (status, answer) = when {
            exchange.requestMethod != "POST" -> 405 to "only POST"
            path == "/events" -> receiveEvents(body)
            path == "/log/sdkmetric" -> receiveTelemetry(body)
            path == "/replay" -> receiveReplay(bytes, exchange.requestURI.rawQuery)
            else -> 404 to "no such endpoint"
        }
        println("capture-backend: ${exchange.requestMethod} $path -> $status")
        val answerBytes = answer.toByteArray(Charsets.UTF_8)
        exchange.sendResponseHeaders(status, answerBytes.size.toLong())
        exchange.responseBody.use { it.write(answerBytes) }
    }

    /** Keeps a batch's events under its session; a batch without session id or events is refused. */
    private fun receiveEvents(body: String): Pair<Int, String> {
        val batch = try {
            JsonParser.parseString(body).asJsonObject
        } catch (e: RuntimeException) {
            return 400 to "not a JSON object"
        }
        val sessionId = batch.get("sid")?.takeIf { it.isJsonPrimitive }?.asString
        val events = batch.get("events")?.takeIf { it.isJsonArray }?.asJsonArray
        if (sessionId.isNullOrEmpty() || events == null) return 400 to "sid and events are required"
        val userId = batch.get("uid")?.takeIf { it.isJsonPrimitive }?.asString
        synchronized(this) {
            val session = sessions.getOrPut("$userId/$sessionId") {
                Session(sessionId, userId, batch.get("app")?.asString ?: "")
            }
            events.forEach { if (it.isJsonObject) session.events += it.asJsonObject }
        }
        return 200 to "{\"received\":${events.size()}}"
    }

    /** Keeps a telemetry report; one that is no telemetry log or has no report object is refused. */
    private fun receiveTelemetry(body: String): Pair<Int, String> {
        val log = try {
            JsonParser.parseString(body).asJsonObject
        } catch (e: RuntimeException) {
            return 400 to "not a JSON object"
        }
        if (log.get("log_type")?.takeIf { it.isJsonPrimitive }?.asString != "telemetry" || log.get("report")?.isJsonObject != true) {
            return 400 to "a telemetry log with its report is required"
        }
        synchronized(this) { telemetry += log }
        return 200 to "{}"
    }

    /**
     * Reads a stored replay batch (format version 1: the session id's length and bytes, then the
     * body's length and bytes, lengths as four bytes, highest first), whose body is the replay's
     * events, each length-delimited, and keeps them under the user ([query]'s uu) and session; a
     * batch of another version, cut short, or whose body holds no events is refused.
     */
    private fun receiveReplay(bytes: ByteArray, query: String?): Pair<Int, String> {
        val userId = query?.split('&')?.firstOrNull { it.startsWith("uu=") }?.substringAfter('=')
            ?.let { java.net.URLDecoder.decode(it, "UTF-8") }
        val events = mutableListOf<EventProto>()
        val sessionId = try {
            val input = DataInputStream(ByteArrayInputStream(bytes))
            if (input.readInt() != 1) return 400 to "format version 1 is required"
            val sessionId = ByteArray(input.readInt()).also { input.readFully(it) }.toString(Charsets.UTF_8)
            val body = ByteArrayInputStream(ByteArray(input.readInt()).also { input.readFully(it) })
            while (true) events += EventProto.parseDelimitedFrom(body) ?: break
            sessionId
        } catch (e: IOException) {
            return 400 to "not a replay batch: $e"
        }
        if (sessionId.isEmpty() || events.isEmpty()) return 400 to "a session id and events are required"
        synchronized(this) {
            replays.getOrPut("$userId/$sessionId") { Replay(sessionId, userId) }.events += events
        }
        return 200 to "{\"received\":${events.size}}"
    }
}
