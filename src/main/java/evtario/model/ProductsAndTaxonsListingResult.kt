/*
 * Carries one listing response of taxons and products, read from JSON by Gson.
 */
package evtario.model

import ch.evtario.mobile.android.api.Product
import ch.evtario.mobile.android.api.Taxon
import com.google.gson.annotations.SerializedName

/**
 * Both lists are non-nullable, while total_pages and total_count are Int? and stay null when the
 * response leaves them out.
 */
data class ProductsAndTaxonsListingResult(@SerializedName("taxons") val taxons: List<Taxon>,
                                          @SerializedName("total_pages") val totalPages: Int?,
                                          @SerializedName("products") val products: List<Product>,
                                          @SerializedName("total_count") val totalCount: Int?)
