/*
 * Bundles optional query values, each mapped to a JSON key. As a data class it derives equals,
 * hashCode and copy from these seven parameters. Because each parameter defaults to null,
 * QueryParams() needs no arguments.
 */
package ch.evtario.mobile.android.api

import ch.evtario.mobile.android.ApiModel

import com.google.gson.annotations.SerializedName

data class QueryParams(
        @SerializedName("supplier_id") var supplierId: List<Long?>? = null,
        @SerializedName("certificate_ids") var certificateIds: List<Long?>? = null,
        @SerializedName("product_ribbon_id") var productRibbonId: Long? = null,
        @SerializedName("hub_ids") var hubIds: List<Long>? = null,
        @SerializedName("taxon_ids") var taxonIds: List<Long?>? = null,
        @SerializedName("search_params_taxon_ids") var searchParamsTaxonIds: Map<String, String>? = null,
        @SerializedName("keywords") var keywords: String? = null
) : ApiModel()
