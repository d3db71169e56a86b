/*
 * Fetches products by id and shows those that can be added to the cart in a horizontal list chosen
 * by the key. "ordered" fills the third list, while "favourites" fills the main list and saves the
 * favourite ids to shared preferences. Any other key fetches the products but shows nothing.
 */
package ch.evtario.mobile.android.ui.discovery

import ahoy.show
import androidx.recyclerview.widget.LinearLayoutManager

suspend fun DiscoveryFragment.loadProductListByIds(listToLoad: String, idsList: List<Long>) {
    val fetchedProducts = viewModel.getProductsListByIds(idsList).products
    // Only the displayed list is filtered, so the saved favourites below also include products
    // that cannot be added to the cart.
    val productList = fetchedProducts.filter { it.availableToAddToCart }
    if (listToLoad == "ordered") {
        // Each call builds a fresh layout manager and adapter, replacing whatever the list held
        // before.
        binding.thirdList.layoutManager =
            LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        binding.thirdList.adapter = DiscoveryProductsAdapter(
            ageDialogOpener, addToCartAnimator,
            parentFragmentManager, productList, catalogProductsFragmentModel
        )
        // Shown in this branch even when the filtered product list is empty.
        binding.emptyLayout.show()
        binding.thirdList.show()
    }
    if (listToLoad == "favourites") {
        binding.list.layoutManager =
            LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        // Uses the same adapter setup as the ordered list, but binds it to the main list.
        binding.list.adapter = DiscoveryProductsAdapter(
            ageDialogOpener, addToCartAnimator,
            parentFragmentManager, productList, catalogProductsFragmentModel
        )
        binding.bottomLayout.show()
        binding.list.show()
        activityViewModel().apply {
            // Stores the ids of all fetched products, comma-joined: ids 12 and 34 give "12,34", and an empty
            // list stores "".
            flowSharedPreferences.getString("user favorites", "").set(fetchedProducts.map { it.id }.joinToString(","))
        }
    }
}
