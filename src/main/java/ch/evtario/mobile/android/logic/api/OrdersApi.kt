/*
 * Declares the Retrofit endpoints for orders, carts, checkout, tracking and payment, plus two
 * absolute-URL calls to Google Maps web services. Most calls address an order by number or id in
 * the path and pass its order_token as a query parameter. Several checkout updates reuse one PUT
 * path and differ only in the fixed flags in the path string and in body type. Deferred-returning
 * methods need a coroutine call adapter on the Retrofit instance, while suspend methods use
 * Retrofit's own coroutine support and throw HttpException on non-2xx responses.
 */
package ch.evtario.mobile.android.logic.api

import ch.evtario.mobile.android.api.ApplyGuthabenResponse
import ch.evtario.mobile.android.api.AvailablePaymentMethodsResponse
import ch.evtario.mobile.android.api.BaseCartItemRequestBody
import ch.evtario.mobile.android.api.CartResponse
import ch.evtario.mobile.android.api.CreditCardRequestBody
import ch.evtario.mobile.android.api.DatatransMobileTokenBody
import ch.evtario.mobile.android.api.DatatransMobileTokenResponse
import ch.evtario.mobile.android.api.DeliverySlotsListing
import ch.evtario.mobile.android.api.GoogleRoutes
import ch.evtario.mobile.android.api.ItemIssue
import ch.evtario.mobile.android.api.OrderDetails
import ch.evtario.mobile.android.api.OrdersListingResult
import ch.evtario.mobile.android.api.ProductIds
import ch.evtario.mobile.android.api.ServerError
import ch.evtario.mobile.android.api.StartCheckoutBody
import ch.evtario.mobile.android.api.StateInfo
import ch.evtario.mobile.android.api.TrackingResult
import ch.evtario.mobile.android.api.UnavailableProducts
import ch.evtario.mobile.android.api.UpdateCommentInOrderBody
import ch.evtario.mobile.android.api.UpdateCourierTipBody
import ch.evtario.mobile.android.api.UpdateDeliverySlotBody
import ch.evtario.mobile.android.api.UpdatePaymentMethodBody
import ch.evtario.mobile.android.api.UpdatePaymentMethodWithByjunoBody
import ch.evtario.mobile.android.api.UpdateShippingMethodBody
import ch.evtario.mobile.android.api.UpdateVoucherInOrderBody
import ch.evtario.mobile.android.model.DistanceResponse
import kotlinx.coroutines.Deferred
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface OrdersApi {
	/**
	 * Page size is fixed at 50 with no page parameter, so callers get a single page of the current
	 * user's orders.
	 */
	@GET("users/current/orders.json?per_page=50")
	fun getOrdersAsync(): Deferred<OrdersListingResult>

	/**
	 * A leading slash makes Retrofit resolve this path from the host root, which drops any path
	 * segment of the base URL; the fixed no_* flags travel with every call.
	 */
	@GET("/api/frontend/orders/incomplete.json?no_addresses=t&no_payments=t&no_shipments=t&no_adjustments=t&no_min_order_value=t&no_delivery_slot&no_state_specific=t&no_line_items=t")
	fun getIncompleteOrdersAsync(@Query("locale") locale: String): Deferred<OrdersListingResult>

	@GET("orders/{orderNumber}.json?no_line_items=t&no_totals=t&no_payments=t&no_min_order_value=t&no_delivery_slot=t&no_adjustments=t")
	fun getOrderDetailsWithoutLineItemsAsync(@Path(value = "orderNumber") orderNumber: String, @Query("order_token") orderToken: String): Deferred<OrderDetails>

	/**
	 * Unlike getOrderDetailsAsync, this sends line_item_product_ids=t plus a longer list of no_*
	 * flags and decodes the reply as ProductIds.
	 */
	@GET("orders/{orderNumber}.json?line_item_product_ids=t&no_line_items=t&no_totals=t&no_payments=t&no_min_order_value=t&no_delivery_slot=t&no_adjustments=t&no_shipments=t")
	fun getOrderProductIdsAsync(@Path(value = "orderNumber") orderNumber: String, @Query("order_token") orderToken: String): Deferred<ProductIds>

	@GET("orders/{orderNumber}.json")
	fun getOrderDetailsAsync(@Path(value = "orderNumber") orderNumber: String, @Query("order_token") orderToken: String): Deferred<OrderDetails>

	/**
	 * Sends the same request as getOrderDetailsAsync; only the method name differs.
	 */
	@GET("orders/{orderNumber}.json")
	fun getOrderDetailsMaybeAsync(@Path(value = "orderNumber") orderNumber: String, @Query("order_token") orderToken: String): Deferred<OrderDetails>

	/**
	 * Suspend form that returns the decoded list directly and throws HttpException for a non-2xx
	 * status, instead of returning a Deferred.
	 */
	@GET("frontend/orders/product_issues.json")
	suspend fun getOrderIssues(@Query("number") number: String, @Query("order_token") orderToken: String): List<ItemIssue>

	/**
	 * amount is sent as a query parameter, not in a body.
	 */
	@POST("frontend/orders/{order_number}/add_discount_adjustment_from_account_balance.json?no_state_transition=true")
	fun updateGuthabenAsync(@Path(value = "order_number") orderNumber: String, @Query("order_token") orderToken: String, @Query("amount") amount: Double): Deferred<ApplyGuthabenResponse>

	@PUT("checkouts/{orderId}/next.json")
	fun setNextStateAsync(@Path(value = "orderId") orderId: String, @Query("order_token") orderToken: String): Deferred<OrderDetails>

	/**
	 * The body is serialized by the converter registered on the Retrofit instance.
	 */
	@PATCH("frontend/orders/{cartNumber}/cart.json?no_delete_incompat=t&no_line_items=t")
	fun updateCartAsync(@Path(value = "cartNumber") cartNumber: String, @Query("order_token") orderToken: String, @Body body: BaseCartItemRequestBody): Deferred<CartResponse>

	@GET("frontend/orders/new/cart.json")
	fun createCartAsync(): Deferred<CartResponse>

	@GET("frontend/orders/{cartNumber}/cart.json")
	fun getCartAsync(@Path(value = "cartNumber") cartNumber: String, @Query("order_token") orderToken: String): Deferred<CartResponse>

	/**
	 * Also rooted at the host by its leading slash; the hub id is passed as a String query value.
	 */
	@GET("/api/frontend/orders/can_safely_change_hub.json")
	suspend fun cartCheckOnHubChange(@Query("hub_id") hubId: String): UnavailableProducts

	/**
	 * Returns Unit, so any response body is discarded; errors still surface as HttpException.
	 */
	@PUT("checkouts/{orderId}.json?no_state_transition=true&no_line_items=t&no_delete_incompat=t&no_min_order_value=t")
	suspend fun setOrderState(@Path(value = "orderId") orderId: String, @Query("order_token") orderToken: String, @Body body: StateInfo)

	/**
	 * Retrofit rejects a null path value with IllegalArgumentException, so orderNumber must be set
	 * at call time, while a null orderToken is simply omitted.
	 */
	@PUT("frontend/orders/{orderNumber}/update_no_replacements_desired.json")
	suspend fun setReplacementDesiredAsync(@Path(value = "orderNumber") orderNumber: String?, @Query("order_token") orderToken: String?, @Query("no_replacements_desired") desired: String)

	/**
	 * Shares the PUT checkouts/{orderId}.json path with several calls below; only the body type
	 * and the fixed flags tell these requests apart.
	 */
	@PUT("checkouts/{orderId}.json?no_state_transition=true&no_delete_incompat=t&no_line_items=t")
	fun updateCommentAsync(@Path(value = "orderId") orderId: String, @Query("order_token") orderToken: String, @Body body: UpdateCommentInOrderBody): Deferred<OrderDetails>

	@PUT("checkouts/{orderId}.json?&no_line_items=t&no_state_specific=t&no_addresses=t&no_min_order_value=t&no_delivery_slot=t&no_adjustments=t&no_state_transition=true&noha=t")
	suspend fun updateCourierTipAsync(@Path(value = "orderId") orderId: String, @Query("order_token") orderToken: String, @Body body: UpdateCourierTipBody)

	/**
	 * The response is decoded as ServerError rather than OrderDetails.
	 */
	@PUT("checkouts/{orderId}.json?no_state_transition=true&no_delete_incompat=t&no_line_items=t")
	fun updateVoucherAsync(@Path(value = "orderId") orderId: String, @Query("order_token") orderToken: String, @Query("locale") locale: String, @Body body: UpdateVoucherInOrderBody): Deferred<ServerError>

	@POST("checkouts/{orderId}/update_shipping_method.json?no_line_items=t")
	fun updateShippingMethodAsync(@Path(value = "orderId") orderId: String, @Query("order_token") orderToken: String, @Body body: UpdateShippingMethodBody): Deferred<OrderDetails>

	@GET("checkouts/{orderId}/delivery_slots.json?no_supplier_restrictions=t&no_special_date_restrictions=t")
	fun getDeliverySlotsAsync(@Path(value = "orderId") orderId: String, @Query("order_token") orderToken: String): Deferred<DeliverySlotsListing>

	@POST("checkouts/{orderId}/update_delivery_slot.json?no_line_items=t")
	suspend fun updateDeliverySlotAsync(@Path(value = "orderId") orderId: String, @Query("order_token") orderToken: String, @Body body: UpdateDeliverySlotBody)

	/**
	 * appVer may be null, in which case the app_ver parameter is left out.
	 */
	@GET("checkouts/{order_number}/available_payment_methods.json")
	fun getAvailablePaymentMethodsAsync(@Path(value = "order_number") orderNumber: String, @Query("order_token") orderToken: String, @Query("locale") locale: String, @Query("app_ver") appVer: String?): Deferred<AvailablePaymentMethodsResponse>

	@PUT("checkouts/{orderId}.json?no_line_items=t&no_delete_incompat=t")
	fun updatePaymentMethodAsync(@Path(value = "orderId") orderId: String, @Query("order_token") orderToken: String, @Body body: UpdatePaymentMethodBody): Deferred<OrderDetails>

	/**
	 * Three start-checkout variants follow on one path: this one adds the no_min query value, the
	 * next omits locale, and the last leaves out no_state_transition.
	 */
	@PUT("checkouts/{orderId}.json?no_state_transition=true&no_delete_incompat=t&no_line_items=t")
	fun startCheckoutWithoutMinimumCheckAsync(@Path(value = "orderId") orderId: String, @Query("order_token") orderToken: String, @Query("no_min") noMin: String, @Body body: StartCheckoutBody): Deferred<OrderDetails>

	@PUT("checkouts/{orderId}.json?no_line_items=t&no_delete_incompat=t&no_state_transition=true")
	fun startCheckoutWithoutStateShiftAsync(@Path(value = "orderId") orderId: String, @Query("order_token") orderToken: String, @Body body: StartCheckoutBody): Deferred<OrderDetails>

	@PUT("checkouts/{orderId}.json?no_line_items=t&no_delete_incompat=t")
	fun startCheckoutAsync(@Path(value = "orderId") orderId: String, @Query("order_token") orderToken: String, @Query("locale") locale: String, @Body body: StartCheckoutBody): Deferred<OrderDetails>

	/**
	 * orderId is a Long here, unlike the String ids on the checkout calls.
	 */
	@GET("frontend/orders/{orderId}/positional_tracking.json")
	fun getTrackingInfoAsync(@Path(value = "orderId") orderId: Long, @Query("order_token") orderToken: String): Deferred<TrackingResult>

	/**
	 * This absolute URL to the Google Distance Matrix web service bypasses the base URL; a null
	 * key is dropped from the query.
	 */
	@GET("https://maps.googleapis.com/maps/api/distancematrix/json")
	fun getDistanceAsync(@Query("key") key: String?, @Query("origins") origins: String, @Query("destinations") destinations: String): Deferred<DistanceResponse>

	/**
	 * Directions call to Google, with a non-null key required by the signature.
	 */
	@GET("https://maps.googleapis.com/maps/api/directions/json")
	fun getRouteAsync(@Query("origin") origins: String, @Query("destination") destinations: String, @Query("key") key: String): Deferred<GoogleRoutes>

	/**
	 * Result type Any leaves the response shape to whatever the converter produces.
	 */
	@POST("payone/{order_id}/check3ds.json")
	fun checkCreditCardAsync(@Path(value = "order_id") orderId: String, @Body body: CreditCardRequestBody): Deferred<Any>

	@PUT("checkouts/{orderId}.json?no_line_items=t&no_delete_incompat=t")
	fun updatePaymentMethodWithByjunoAsync(@Path(value = "orderId") orderId: String, @Query("order_token") orderToken: String, @Body body: UpdatePaymentMethodWithByjunoBody): Deferred<OrderDetails>

	/**
	 * Host-rooted path; the result is untyped Any.
	 */
	@GET("/api/frontend/orders/{order_number}/recommended_products_ids.json")
	fun recommendedProductIdsAsync(@Path(value = "order_number") orderNumber: String): Deferred<Any>

	@POST("frontend/transactions")
	fun getDatatransTokenAsync(@Body body: DatatransMobileTokenBody): Deferred<DatatransMobileTokenResponse>

	/**
	 * The map is serialized as the request body, so an empty map still attaches a body to the
	 * POST.
	 */
	@POST("orders/{order_number}/repeat.json")
	fun repeatOrderAsync(@Path(value = "order_number") orderNumber: String, @Body empty: HashMap<String, String>): Deferred<Any>
}
