package ch.evtario.mobile.android.api

import evtario.model.LastOrderInfo
import java.io.Serializable
import com.google.gson.annotations.SerializedName as b_2

/**
 * Built only inside this module. Of the three properties, only categoriesOverview is non-null.
 */
data class DiscoveryResponse internal constructor(
  @field:b_2("last_order")
  val lastOrderInfo: LastOrderInfo?,

  @field:b_2("favorite_products")
  val favoriteProducts: List<Long>?,

  @field:b_2("categories_overview")
  val categoriesOverview: List<CategoriesOverview>
) : Serializable
