/*
 * Binds two layouts by hand. inflate builds fragment_cart and looks up each of its named children.
 * The cart_summary view is handed to CartSummaryBinding.bind, and the binding it returns becomes
 * the cartSummary field. Every lookup is asserted non-null, so a layout that loses or renames an
 * id fails as soon as the binding is created, not later at first use. Both classes keep their root
 * private and expose it only through getRoot.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import ch.evtario.mobile.android.R
import ch.evtario.mobile.android.view.EvtarioPassBanner
import ch.evtario.mobile.android.view.PriceView
import ch.evtario.mobile.android.view.ProductPreviewView
import com.google.android.material.card.MaterialCardView

/** The views of R.layout.fragment_cart, as view binding gives them. */
class FragmentCartBinding private constructor(
    private val rootView: FrameLayout,
    val topLayout: LinearLayout,
    val cartTopAction: TextView,
    val cartProductsNotAvailableWarning: TextView,
    val cartRemoveItemsHint: TextView,
    /** The scrolling list of the cart's products and its summary below them. */
    val cartProductList: NestedScrollView,
    val cartProductsList: RecyclerView,
    val cartSummary: CartSummaryBinding,
    val cartEmptyBlock: LinearLayout,
    val cartEmptyContinueShopping: TextView,
    val cartBottomFrame: LinearLayout,
    val cartBottomHintLinear: LinearLayout,
    val cartBottomInfoIcon: ImageView,
    val cartBottomProblemHint: TextView,
    val cartBottomLoadingView: ProgressBar,
    val cartCheckoutButton: MaterialCardView,
    val cartCheckoutText: TextView,
    val cartCheckoutPrice: PriceView,
    val cartPriceBlockView: View,
    val cartNotClickable: View,
    val cartProductPopup: ProductPreviewView,
) : ViewBinding {
    /**
     * Returns the root that inflate found, the FrameLayout that every other field of this binding
     * lies under.
     */
    override fun getRoot(): View = rootView

    companion object {
        /**
         * parent only supplies layout parameters and the attachment choice to LayoutInflater; with
         * a null parent, the root gets no layout parameters from it. Each call inflates a new view
         * tree and returns a new binding.
         */
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentCartBinding {
            // The layout's root view must be a FrameLayout, or this cast throws
            // ClassCastException.
            val root = inflater.inflate(R.layout.fragment_cart, parent, attachToParent) as FrameLayout
            // Arguments are in constructor order, so adding a view means adding a parameter and a
            // lookup at the same position. cart_product_list (the scroll view) and
            // cart_products_list (the recycler) differ by one letter and must not be swapped. A
            // missing id throws NullPointerException here.
            return FragmentCartBinding(
                root,
                root.findViewById(R.id.cart_top_layout)!!,
                root.findViewById(R.id.cart_top_action)!!,
                root.findViewById(R.id.cart_products_not_available_warning)!!,
                root.findViewById(R.id.cart_remove_items_hint)!!,
                root.findViewById(R.id.cart_product_list)!!,
                root.findViewById(R.id.cart_products_list)!!,
                CartSummaryBinding.bind(root.findViewById(R.id.cart_summary)!!),
                root.findViewById(R.id.cart_empty_block)!!,
                root.findViewById(R.id.cart_empty_continue_shopping)!!,
                root.findViewById(R.id.cart_bottom_frame)!!,
                root.findViewById(R.id.cart_bottom_hint_linear)!!,
                root.findViewById(R.id.cart_bottom_info_icon)!!,
                root.findViewById(R.id.cart_bottom_problem_hint)!!,
                root.findViewById(R.id.cart_bottom_loading_view)!!,
                root.findViewById(R.id.cart_checkout_button)!!,
                root.findViewById(R.id.cart_checkout_text)!!,
                root.findViewById(R.id.cart_checkout_price)!!,
                root.findViewById(R.id.cart_price_block_view)!!,
                root.findViewById(R.id.cart_not_clickable)!!,
                root.findViewById(R.id.cart_product_popup)!!,
            )
        }
    }
}

/** The views of R.layout.cart_summary: the cart's price rows, its total and its choices. */
class CartSummaryBinding private constructor(
    private val rootView: LinearLayout,
    val cartItemsPrice: PriceView,
    val cartShippingRow: View,
    val cartShippingPrice: PriceView,
    val cartDryIceRow: View,
    val cartDryIceTitle: TextView,
    val cartDryIcePrice: PriceView,
    val cartPackageRow: View,
    val cartPackagePrice: PriceView,
    val cartCutByHandRow: View,
    val cartCutByHandTitle: TextView,
    val cartCutByHandPrice: PriceView,
    val cartSurchargeRow: View,
    val surchargeFeePrice: PriceView,
    val surchargeInfoButton: ImageView,
    val cartTotalPrice: PriceView,
    val cartHolidayIssueExplanationBlock: TextView,
    val noReplacementCheckbox: CheckBox,
    val noReplacementLabel: TextView,
    val replacementsInfoButton: ImageView,
    val emptyMyCartFrame: FrameLayout,
    val farmypassBanner: EvtarioPassBanner,
) : ViewBinding {
    /**
     * Returns the LinearLayout that bind was given.
     */
    override fun getRoot(): View = rootView

    companion object {
        /**
         * Binds an already built view instead of inflating one, so it works on the cart_summary
         * subtree of fragment_cart. That view must itself be a LinearLayout. Lookups search only
         * below it, so the summary's ids must all lie inside that subtree. Each row is bound
         * alongside its price view, e.g. cartDryIceRow with cartDryIcePrice, and both ids must
         * exist.
         */
        fun bind(root: View): CartSummaryBinding = CartSummaryBinding(
            root as LinearLayout,
            root.findViewById(R.id.cart_items_price)!!,
            root.findViewById(R.id.cart_shipping_row)!!,
            root.findViewById(R.id.cart_shipping_price)!!,
            root.findViewById(R.id.cart_dry_ice_row)!!,
            root.findViewById(R.id.cart_dry_ice_title)!!,
            root.findViewById(R.id.cart_dry_ice_price)!!,
            root.findViewById(R.id.cart_package_row)!!,
            root.findViewById(R.id.cart_package_price)!!,
            root.findViewById(R.id.cart_cut_by_hand_row)!!,
            root.findViewById(R.id.cart_cut_by_hand_title)!!,
            root.findViewById(R.id.cart_cut_by_hand_price)!!,
            root.findViewById(R.id.cart_surcharge_row)!!,
            root.findViewById(R.id.surcharge_fee_price)!!,
            root.findViewById(R.id.surcharge_info_button)!!,
            root.findViewById(R.id.cart_total_price)!!,
            root.findViewById(R.id.cart_holiday_issue_explanation_block)!!,
            root.findViewById(R.id.no_replacement_checkbox)!!,
            root.findViewById(R.id.no_replacement_label)!!,
            root.findViewById(R.id.replacements_info_button)!!,
            root.findViewById(R.id.empty_my_cart_frame)!!,
            root.findViewById(R.id.farmypass_banner)!!,
        )
    }
}
