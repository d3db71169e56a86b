package ch.evtario.mobile.android.activities

import ch.evtario.mobile.android.utils.AddToCartItem
import kotlinx.coroutines.flow.FlowCollector

/**
 * Collector class for adding an image and animating it in the main activity.
 *
 * @param activity The main activity context.
 */
class ImageAnimateCollector(private val activity: MainActivity) :
    FlowCollector<AddToCartItem> {

    /**
     * Unpacks AddToCartItem into positional arguments. This order must match the
     * addImageAndAnimate parameter list, because values are passed by position.
     */
    override suspend fun emit(itemAddToCart: AddToCartItem) {
        activity.addImageAndAnimate(
            itemAddToCart.quantity,
            itemAddToCart.position,
            itemAddToCart.stock,
            itemAddToCart.unit,
            itemAddToCart.onAddToCartClick,
            itemAddToCart.image
        )
    }
}
