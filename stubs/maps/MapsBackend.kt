// Stand-in for the directions and distance-matrix web services that the app calls at their
// absolute https://maps.googleapis.com URLs (OrdersApi), which can't be had here: an HTTPS server
// on a loopback address of its own, port 443. The JVM reads its host mapping from the file that
// -Djdk.net.hosts.file names (pom.xml), where start writes maps.googleapis.com as that address, and
// trusts the certificate in maps-stand-in.p12 (-Djavax.net.ssl.trustStore), which the server
// serves. It computes a route between the given points along the town's streets, taken as a grid
// (north-south first, then east-west), with a point every 100 m, sent as an encoded polyline; the
// distance matrix gives that route's driving time at 18 km/h. A request without a key is denied.
package stubs.maps

import com.google.gson.GsonBuilder
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.nio.file.Paths
import java.security.KeyStore
import java.security.SecureRandom
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import kotlin.math.asin
import kotlin.math.ceil
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.roundToLong
import kotlin.math.sin
import kotlin.math.sqrt

class MapsBackend {
    private var server: HttpsServer? = null

    /** Serves on [ADDRESS]:443 and maps maps.googleapis.com to it in the JVM's hosts file. */
    @Synchronized
    fun start() {
        check(server == null) { "MapsBackend is already started" }
        val keys = KeyStore.getInstance("PKCS12").apply {
            Paths.get("stubs/maps/maps-stand-in.p12").toFile().inputStream().use { load(it, PASSWORD) }
        }
        val tls = SSLContext.getInstance("TLS").apply {
            init(KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm()).apply { init(keys, PASSWORD) }.keyManagers, null, null)
        }
        server = HttpsServer.create(InetSocketAddress(ADDRESS, 443), 0).apply {
            httpsConfigurator = HttpsConfigurator(tls)
            createContext("/maps/api/") { handle(it) }
            start()
        }
        System.getProperty("jdk.net.hosts.file")?.let {
            File(it).writeText("127.0.0.1 localhost\n${ADDRESS.hostAddress} maps.googleapis.com\n")
        }
    }

    @Synchronized
    fun stop() {
        server?.stop(0)
        server = null
    }

    private fun handle(exchange: HttpExchange) {
        val query = exchange.requestURI.rawQuery.orEmpty().split('&').filter { '=' in it }
            .associate { decode(it.substringBefore('=')) to decode(it.substringAfter('=')) }
        val answer = try {
            when {
                query["key"].isNullOrEmpty() -> mapOf("status" to "REQUEST_DENIED")
                exchange.requestURI.path == "/maps/api/directions/json" ->
                    mapOf("status" to "OK", "routes" to listOf(mapOf("overview_polyline" to mapOf("points" to encode(route(point(query["origin"]), point(query["destination"])))))))
                exchange.requestURI.path == "/maps/api/distancematrix/json" -> {
                    val metres = length(route(point(query["origins"]), point(query["destinations"])))
                    mapOf("status" to "OK", "rows" to listOf(mapOf("elements" to listOf(mapOf(
                        "distance" to mapOf("value" to metres.roundToLong()),
                        "duration" to mapOf("value" to (metres / SPEED).roundToLong()),
                    )))))
                }
                else -> mapOf("status" to "NOT_FOUND")
            }
        } catch (e: IllegalArgumentException) {
            mapOf("status" to "INVALID_REQUEST", "error_message" to e.message)
        }
        val bytes = GsonBuilder().create().toJson(answer).toByteArray()
        exchange.responseHeaders.set("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
        println("maps-backend: GET ${exchange.requestURI} -> ${answer["status"]}")
    }

    companion object {
        /** One loopback address for this JVM's runs, so that runs on one machine don't share port 443. */
        val ADDRESS: InetAddress = SecureRandom().let { r ->
            InetAddress.getByAddress(byteArrayOf(127, (1 + r.nextInt(250)).toByte(), r.nextInt(250).toByte(), (1 + r.nextInt(250)).toByte()))
        }
        private val PASSWORD = "stand-in".toCharArray()

        /** Driving speed in town, metres a second (18 km/h). */
        const val SPEED = 5.0

        /** "47.37,8.54" as a latitude and longitude. */
        fun point(text: String?): Pair<Double, Double> {
            val parts = text.orEmpty().split(',').map { it.trim().toDoubleOrNull() }
            require(parts.size == 2 && parts.all { it != null }) { "not a point: $text" }
            return parts[0]!! to parts[1]!!
        }

        /** From [from] north or south to [to]'s latitude, then east or west to [to], a point every 100 m or less. */
        fun route(from: Pair<Double, Double>, to: Pair<Double, Double>): List<Pair<Double, Double>> {
            val corner = to.first to from.second
            fun leg(a: Pair<Double, Double>, b: Pair<Double, Double>): List<Pair<Double, Double>> {
                val steps = maxOf(1, ceil(metres(a, b) / 100).toInt())
                return (1..steps).map { i -> (a.first + (b.first - a.first) * i / steps) to (a.second + (b.second - a.second) * i / steps) }
            }
            return listOf(from) + leg(from, corner) + leg(corner, to)
        }

        fun length(points: List<Pair<Double, Double>>): Double = points.zipWithNext { a, b -> metres(a, b) }.sum()

        fun metres(a: Pair<Double, Double>, b: Pair<Double, Double>): Double {
            val dLat = Math.toRadians(b.first - a.first)
            val dLng = Math.toRadians(b.second - a.second)
            val h = sin(dLat / 2).pow(2) + cos(Math.toRadians(a.first)) * cos(Math.toRadians(b.first)) * sin(dLng / 2).pow(2)
            return 2 * 6_371_000 * asin(sqrt(h))
        }

        /** The encoded polyline format: each coordinate in 1e-5 degrees as a delta from the last, in 5-bit chunks. */
        fun encode(points: List<Pair<Double, Double>>): String {
            val out = StringBuilder()
            var lastLat = 0L
            var lastLng = 0L
            for ((lat, lng) in points) {
                val eLat = (lat * 1e5).roundToLong()
                val eLng = (lng * 1e5).roundToLong()
                for (delta in listOf(eLat - lastLat, eLng - lastLng)) {
                    var value = if (delta < 0) (delta shl 1).inv() else delta shl 1
                    while (value >= 0x20) {
                        out.append(((0x20 or (value and 0x1f).toInt()) + 63).toChar())
                        value = value shr 5
                    }
                    out.append((value + 63).toInt().toChar())
                }
                lastLat = eLat
                lastLng = eLng
            }
            return out.toString()
        }

        private fun decode(s: String) = URLDecoder.decode(s, "UTF-8")
    }
}
