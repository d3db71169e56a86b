/*
 * Gson-parsed discovery payload: an optional last order, optional favourite product ids, and a
 * category overview list declared as non-null.
 */
package ch.evtario.mobile.android.api

import evtario.model.LastOrderInfo
import java.io.Serializable
import com.google.gson.annotations.SerializedName

/**
 * As a data class it gets equals, hashCode and copy over all three fields.
 */
data class DiscoveryResponse internal constructor(
  @field:SerializedName("last_order")
  val lastOrderInfo: LastOrderInfo?,

  @field:SerializedName("favorite_products")
  val favoriteProducts: List<Long>?,

  @field:SerializedName("categories_overview")
  val categoriesOverview: List<CategoriesOverview>
) : Serializable
