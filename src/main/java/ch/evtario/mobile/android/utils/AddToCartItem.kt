/*
 * Carries one list row's cart values, image view and add-to-cart callback together.
 */
package ch.evtario.mobile.android.utils

import android.widget.ImageView

class AddToCartItem(val position: Int, val quantity: Int, val stock: Int, val unit: Int, val onAddToCartClick: () -> Unit, val image: ImageView)
