package ch.evtario.mobile.android.api

import ch.evtario.mobile.android.ApiModel

import com.google.gson.annotations.SerializedName as JsonKey

/**
 * As a data class, equals, hashCode and copy use only these constructor properties, not ApiModel
 * state.
 */
data class QueryParams(
        @JsonKey("supplier_id") var supplierId: List<Long?>? = null,
        @JsonKey("certificate_ids") var certificateIds: List<Long?>? = null,
        @JsonKey("product_ribbon_id") var productRibbonId: Long? = null,
        @JsonKey("hub_ids") var hubIds: List<Long>? = null,
        @JsonKey("taxon_ids") var taxonIds: List<Long?>? = null,
        @JsonKey("search_params_taxon_ids") var searchParamsTaxonIds: Map<String, String>? = null,
        @JsonKey("keywords") var keywords: String? = null
) : ApiModel()
