/*
 * Declares Retrofit GET endpoints for the product catalog, taxons, suppliers, search hints and
 * known zip codes, each returning a Deferred that needs a coroutine call adapter on the Retrofit
 * instance. Fixed query flags sit in the path strings, and Retrofit appends the annotated
 * parameters after them. Relative paths resolve against the configured base URL.
 */
package ch.evtario.mobile.android.logic.api

import ch.evtario.mobile.android.api.ProductDetails
import ch.evtario.mobile.android.api.ProductsListingResult
import ch.evtario.mobile.android.api.SupplierInfoResponse
import ch.evtario.mobile.android.api.TaxonsFlattenResponse
import ch.evtario.mobile.android.logic.db.AllZipcodes
import evtario.model.EvtarioFamilyPartner
import evtario.model.ProductsAndTaxonsListingResult
import kotlinx.coroutines.Deferred
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.http.Url

interface CatalogApi {
	/**
	 * Page size is fixed at 300 in the path and no page parameter is declared.
	 */
	@GET("products.json?template=product_in_catalog&per_page=300&include_unaddable=t")
	fun getProductsByIdsAsync(@Query("ids") ids: String?, @Query("s[hub_ids]") hubId: Int, @Query("locale") locale: String): Deferred<ProductsListingResult>

	@GET("products.json?template=product_in_catalog&filters=t")
	fun getProductsBySupplierAsync(@Query("page") page: Int?, @Query("per_page") qty: Int, @Query("s[supplier_id]") supplierId: Long, @Query("s[hub_ids]") hubId: Int): Deferred<ProductsListingResult>

	@GET("products.json?template=product_in_catalog")
	fun getProductsByCertificateAsync(@Query("page") page: Int?, @Query("per_page") qty: Int, @Query("s[certificate_ids]") certificateId: Long, @Query("s[hub_ids]") hubId: Int): Deferred<ProductsListingResult>

	@GET("products.json?template=product_in_catalog")
	fun getProductsByRibbonAsync(@Query("page") page: Int?, @Query("per_page") qty: Int, @Query("s[product_ribbon_id]") ribbonId: Long, @Query("s[hub_ids]") hubId: Int): Deferred<ProductsListingResult>

	@GET("products.json?template=product_in_catalog")
	fun getProductsByTaxonAsync(@Query("page") page: Int? = 1, @Query("per_page") qty: Int, @Query("filters") filters: String = "t", @Query("without_excluded_for_saturday") withoutSaturday: String = "", @Query("s[taxon_ids]") taxonId: Long? = null, @Query("s[hub_ids]") hubId: Int = 1, @Query("sort_mode") sort: String? = "popularity", @Query("locale") locale: String): Deferred<ProductsListingResult>

	@GET("frontend/taxons/flatten.json")
	fun getTaxonsFlattenAsync(@Query("locale") locale: String, @Query("include_counts") includeCounts: String): Deferred<TaxonsFlattenResponse>

	@GET("frontend/suppliers/{id}/multimedia_contents.json")
	fun getSupplierAsync(@Path(value = "id") id: Long, @Query("locale") locale: String): Deferred<SupplierInfoResponse>

	@GET("frontend/products/autosuggest.json?mode=catalog&filters=t")
	fun fastSearchProductsAndTaxonsAsync(@Query("page") page: Int?, @Query("per_page") perPage: Int, @Query("keywords") keywords: String, @Query("locale") locale: String): Deferred<ProductsAndTaxonsListingResult>

	/**
	 * Absolute URL, so this call ignores the base URL and goes to a separate host.
	 */
	@GET("https://www.shop.example/suggestions.json")
	fun searchHintsAsync(@Query("term") searchText: String): Deferred<List<String>>

	/**
	 * keywords uses encoded = true, so the caller must pass an already URL-encoded string; this
	 * path also lacks the .json suffix the other product calls use.
	 */
	@GET("products?template=product_in_catalog&filters=t")
	fun getProductsBySearchHintAsync(@Query(value = "keywords", encoded = true) searchHint: String, @Query("page") page: Int?, @Query("sort_mode") sortMode: String?, @Query("per_page") perPage: Int, @Query("s[hub_ids]") hubIds: Int, @Query("locale") locale: String): Deferred<ProductsListingResult>

	/**
	 * Each list element becomes its own repeated s[...][] parameter, and an empty list adds none;
	 * the filters map adds one query parameter per entry.
	 */
	@GET("products.json?template=product_in_catalog&filters=t")
	fun getFilteredProductsAsync(@Query("page") page: Int?, @Query("per_page") perPage: Int, @Query("s[certificate_ids][]") certificateIds: List<String>, @Query("s[taxon_ids][]") taxonIds: List<String>, @Query("s[supplier_id][]") supplierIds: List<String>, @QueryMap filters: Map<String, String>?, @Query("sort_mode") sortMode: String, @Query("keywords") keywords: String?, @Query("locale") locale: String): Deferred<ProductsListingResult>

	/**
	 * Declared as a property getter, so each read issues a new request and yields a new Deferred.
	 */
	@get:GET("frontend/hubs/known_zipcodes.json")
	val knownZipCodesAsync: Deferred<AllZipcodes>

	/**
	 * Takes a full URL from the caller in place of a path.
	 */
	@GET
	fun getEvtarioFamilyPartnersDataAsync(@Url url: String): Deferred<List<EvtarioFamilyPartner>>

	@GET("products/{id}.json")
	fun getProductAsync(@Path(value = "id") id: Long, @Query("locale") locale: String): Deferred<ProductDetails>

	/**
	 * Same endpoint as getProductAsync, but with a String id and no locale.
	 */
	@GET("products/{id}.json")
	fun getProductByNameAsync(@Path(value = "id") id: String): Deferred<ProductDetails>
}
