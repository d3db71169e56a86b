// Stand-in for the app's shop backend (part of ShopStore): where each order's courier is. A
// dispatched order's courier leaves the hub at the given time and drives along the planned stops
// (other customers' doors) to the order's address; his position, the shipment's state and the
// planned delivery time are computed from the store's clock. The seed gives the hubs' and
// addresses' locations and the couriers.
package stubs.shop

import com.google.gson.JsonObject
import java.time.Duration
import java.time.ZonedDateTime
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

class ShopTracking(private val store: ShopStore, seed: JsonObject) {

    class Point(val lat: Double, val lng: Double)

    class Courier(val id: Long, val firstName: String, val phone: String)

    /** A courier's round: from [stops]' first (the hub) through the others to the last, the order's address. */
    class Shipment(val order: ShopStore.Order, val courier: Courier, val departure: ZonedDateTime, val stops: List<Point>)

    /** The shipment's state ("pending", "en_route", "arrived", "shipped") and the courier's position on the way. */
    class Position(val state: String, val position: Point?, val courier: Courier)

    private val hubLocations: Map<Long, Point> =
        seed.list("hubs").mapNotNull { h -> h.obj("location")?.let { h.long("id")!! to point(it) } }.toMap()
    private val addressLocations: Map<Long, Point> = seed.list("users").flatMap { it.list("addresses") }
        .filter { it.has("latitude") }.associate { it.long("id")!! to Point(it.get("latitude").asDouble, it.get("longitude").asDouble) }
    val couriers: List<Courier> = seed.list("couriers").map { Courier(it.long("id")!!, it.str("first_name") ?: "", it.str("phone") ?: "") }
    val shipments: MutableList<Shipment> = mutableListOf()

    fun location(address: ShopStore.Address): Point? = addressLocations[address.id]

    /**
     * Sends [courier] off with [order] at [departure], from the order's hub via [via] to its address;
     * the order's delivery time becomes the planned arrival.
     */
    @Synchronized
    fun dispatch(order: ShopStore.Order, courier: Courier, departure: ZonedDateTime, via: List<Point>): Shipment {
        val hub = hubLocations[order.hub.id] ?: error("hub ${order.hub.id} has no location")
        val destination = order.shipAddress?.let { location(it) } ?: error("order ${order.number} has no located address")
        val shipment = Shipment(order, courier, departure, listOf(hub) + via + destination)
        shipments.removeAll { it.order === order }
        shipments.add(shipment)
        order.deliveryTime = departure.plusSeconds(plannedSeconds(shipment.stops).toLong())
        return shipment
    }

    /** Where the order's courier is now; null for an order no courier takes. */
    fun tracking(order: ShopStore.Order): Position? {
        val shipment = shipments.firstOrNull { it.order === order } ?: return null
        var left = Duration.between(shipment.departure, store.now()).seconds.toDouble()
        if (left < 0) return Position("pending", null, shipment.courier)
        val stops = shipment.stops
        for (i in 0 until stops.size - 1) {
            val legSeconds = metres(stops[i], stops[i + 1]) / SPEED
            if (left < legSeconds) return Position("en_route", between(stops[i], stops[i + 1], left / legSeconds), shipment.courier)
            left -= legSeconds
            if (i + 1 < stops.size - 1) {
                if (left < DWELL) return Position("en_route", stops[i + 1], shipment.courier)
                left -= DWELL
            }
        }
        return Position(if (left < HANDOVER) "arrived" else "shipped", stops.last(), shipment.courier)
    }

    private fun plannedSeconds(stops: List<Point>): Double =
        stops.zipWithNext { a, b -> metres(a, b) / SPEED }.sum() + DWELL * (stops.size - 2)

    private fun between(a: Point, b: Point, fraction: Double) =
        Point(a.lat + (b.lat - a.lat) * fraction, a.lng + (b.lng - a.lng) * fraction)

    private fun point(o: JsonObject) = Point(o.get("lat").asDouble, o.get("lng").asDouble)

    companion object {
        /** The courier's speed in town, in metres a second (18 km/h). */
        const val SPEED = 5.0
        /** Seconds at each planned stop before the order's address. */
        const val DWELL = 120.0
        /** Seconds the courier stays at the order's door before the order counts as shipped. */
        const val HANDOVER = 180.0

        /** The great-circle distance between [a] and [b] in metres. */
        fun metres(a: Point, b: Point): Double {
            val dLat = Math.toRadians(b.lat - a.lat)
            val dLng = Math.toRadians(b.lng - a.lng)
            val h = sin(dLat / 2).pow(2) + cos(Math.toRadians(a.lat)) * cos(Math.toRadians(b.lat)) * sin(dLng / 2).pow(2)
            return 2 * 6_371_000 * asin(sqrt(h))
        }
    }
}
