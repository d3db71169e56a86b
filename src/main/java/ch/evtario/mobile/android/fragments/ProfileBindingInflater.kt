/*
 * Builds the profile screen's view binding by hand. It inflates fragment_profile, optionally
 * attaches it to the parent, then looks up each expected child by ID and wraps menu rows in their
 * row bindings. Two blocks, the image-with-name header and the subscriptions card group, are
 * resolved one level deeper by searching inside their own root views, then assembled into
 * DetailBinding and CardGroupBinding. Lookups run in a fixed order and the first missing ID aborts
 * the call, so no partly filled binding is returned. The collected pieces are finally passed to
 * FragmentProfileBinding.
 */
package ch.evtario.mobile.android.fragments

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.viewbinding.ViewBindings
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import app.binding.CardGroupBinding
import app.binding.DetailBinding
import databinding.FragmentProfileBinding
import databinding.ItemProfileMenuButtonBinding
import app.binding.ProfileMenuButtonBinding
import ch.evtario.mobile.android.R
import ch.evtario.mobile.android.view.ErrorView
import com.google.android.material.card.MaterialCardView

/**
 * Inflates the profile layout and binds its required views; a missing view ends in a
 * NullPointerException naming its ID.
 */
class ProfileBindingInflater : (LayoutInflater, ViewGroup?, Boolean) -> FragmentProfileBinding {

    /**
     * Parent may be null only while attachToRoot is false; a true flag with a null parent fails at
     * parent!! with a NullPointerException before any lookup runs.
     */
    override operator fun invoke(inflater: LayoutInflater, parent: ViewGroup?, attachToRoot: Boolean): FragmentProfileBinding {
        // Passing parent with attachToRoot false lets the inflater give the root layout params
        // suited to parent while still returning the inflated root; with true it would return
        // parent instead, and the binding would be built around the wrong view.
        val view = inflater.inflate(R.layout.fragment_profile, parent, false)
        // Attachment happens before any lookup, so if a required view is missing, the parent
        // already holds the inflated layout when the exception is thrown.
        if (attachToRoot) {
            parent!!.addView(view)
        }
        // i mirrors the ID of the lookup that follows and is used only to name the resource in the
        // exception message; a new lookup added without first updating i would report the previous
        // ID on failure.
        var i = R.id.about_us
        // findChildViewById searches the children of the given view and their descendants, not the
        // view itself; a missing about_us throws before any later ID is checked.
        val aboutUsView = ViewBindings.findChildViewById<View>(view, R.id.about_us) ?: throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(i)))
        val aboutUs = ItemProfileMenuButtonBinding.bind(aboutUsView)
        i = R.id.address_list
        val addressListView = ViewBindings.findChildViewById<View>(view, R.id.address_list) ?: throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(i)))
        val addressList = ItemProfileMenuButtonBinding.bind(addressListView)
        i = R.id.change_account
        val changeAccountView = ViewBindings.findChildViewById<View>(view, R.id.change_account) ?: throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(i)))
        val changeAccount = ItemProfileMenuButtonBinding.bind(changeAccountView)
        i = R.id.credit_balance
        val creditBalanceView = ViewBindings.findChildViewById<View>(view, R.id.credit_balance) ?: throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(i)))
        val creditBalance = ItemProfileMenuButtonBinding.bind(creditBalanceView)
        i = R.id.eggs_balance
        val eggsBalanceView = ViewBindings.findChildViewById<View>(view, R.id.eggs_balance) ?: throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(i)))
        // eggs_balance, orders_list and referral_program are bound as ProfileMenuButtonBinding.
        // The other menu rows use ItemProfileMenuButtonBinding, so moving an ID between the groups changes its
        // binding type.
        val eggsBalance = ProfileMenuButtonBinding.bind(eggsBalanceView)
        i = R.id.evtario_family
        val evtarioFamilyView = ViewBindings.findChildViewById<View>(view, R.id.evtario_family) ?: throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(i)))
        val evtarioFamily = ItemProfileMenuButtonBinding.bind(evtarioFamilyView)
        i = R.id.evtario_family_partners
        val evtarioFamilyPartnersView = ViewBindings.findChildViewById<View>(view, R.id.evtario_family_partners) ?: throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(i)))
        val evtarioFamilyPartners = ItemProfileMenuButtonBinding.bind(evtarioFamilyPartnersView)
        i = R.id.evtario_pass_subscription
        val evtarioPassSubscriptionView = ViewBindings.findChildViewById<View>(view, R.id.evtario_pass_subscription) ?: throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(i)))
        val evtarioPassSubscription = ItemProfileMenuButtonBinding.bind(evtarioPassSubscriptionView)
        i = R.id.languages_menu
        val languagesMenuView = ViewBindings.findChildViewById<View>(view, R.id.languages_menu) ?: throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(i)))
        val languagesMenu = ItemProfileMenuButtonBinding.bind(languagesMenuView)
        i = R.id.log_out
        val logOutView = ViewBindings.findChildViewById<View>(view, R.id.log_out) ?: throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(i)))
        val logOut = ItemProfileMenuButtonBinding.bind(logOutView)
        i = R.id.notifications_menu
        val notificationsMenuView = ViewBindings.findChildViewById<View>(view, R.id.notifications_menu) ?: throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(i)))
        val notificationsMenu = ItemProfileMenuButtonBinding.bind(notificationsMenuView)
        i = R.id.orders_list
        val ordersListView = ViewBindings.findChildViewById<View>(view, R.id.orders_list) ?: throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(i)))
        val ordersList = ProfileMenuButtonBinding.bind(ordersListView)
        i = R.id.payment_methods
        val paymentMethodsView = ViewBindings.findChildViewById<View>(view, R.id.payment_methods) ?: throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(i)))
        val paymentMethods = ItemProfileMenuButtonBinding.bind(paymentMethodsView)
        i = R.id.profile_container
        // profile_container is only checked for presence; the found view is discarded and not
        // passed to FragmentProfileBinding.
        ViewBindings.findChildViewById<ConstraintLayout>(view, R.id.profile_container) ?: throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(i)))
        i = R.id.profile_error
        // The generic lookup is typed as ErrorView, so a view of another class under profile_error
        // leads to a ClassCastException rather than a NullPointerException.
        val profileError = ViewBindings.findChildViewById<ErrorView>(view, R.id.profile_error) ?: throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(i)))
        i = R.id.profile_linear
        val profileLinear = ViewBindings.findChildViewById<LinearLayout>(view, R.id.profile_linear) ?: throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(i)))
        i = R.id.profile_product_preview_view
        // Like profile_container, profile_product_preview_view must exist but is not kept in the
        // binding.
        ViewBindings.findChildViewById<View>(view, R.id.profile_product_preview_view) ?: throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(i)))
        // The header is looked up in two steps: its root is found in the profile view, and its
        // image and name are then searched only inside that root.
        i = R.id.profile_view_image_with_name
        val imageWithNameView = ViewBindings.findChildViewById<View>(view, R.id.profile_view_image_with_name) ?: throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(i)))
        i = R.id.profile_image
        // Because the search is scoped to imageWithNameView, a profile_image that exists elsewhere
        // in the layout but not under the header still throws here.
        val profileImage = ViewBindings.findChildViewById<ImageView>(imageWithNameView, R.id.profile_image) ?: throw NullPointerException("Missing required view with ID: ".plus(imageWithNameView.resources.getResourceName(i)))
        i = R.id.profile_name
        val profileName = ViewBindings.findChildViewById<AppCompatTextView>(imageWithNameView, R.id.profile_name) ?: throw NullPointerException("Missing required view with ID: ".plus(imageWithNameView.resources.getResourceName(i)))
        // The header root must be a FrameLayout, or this cast throws ClassCastException, even
        // though both child lookups have already succeeded.
        val profileViewImageWithName = DetailBinding(imageWithNameView as FrameLayout, profileImage, profileName)
        i = R.id.referral_program
        val referralProgramView = ViewBindings.findChildViewById<View>(view, R.id.referral_program) ?: throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(i)))
        val referralProgram = ProfileMenuButtonBinding.bind(referralProgramView)
        i = R.id.subscriptions_block
        // The same two-step lookup as the header: subscriptions_block is found in the profile
        // view, then the three cards and the linear layout are searched inside it.
        val subscriptionsBlockView = ViewBindings.findChildViewById<View>(view, R.id.subscriptions_block) ?: throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(i)))
        i = R.id.family_card
        val familyCard = ViewBindings.findChildViewById<MaterialCardView>(subscriptionsBlockView, R.id.family_card) ?: throw NullPointerException("Missing required view with ID: ".plus(subscriptionsBlockView.resources.getResourceName(i)))
        i = R.id.investor_card
        val investorCard = ViewBindings.findChildViewById<MaterialCardView>(subscriptionsBlockView, R.id.investor_card) ?: throw NullPointerException("Missing required view with ID: ".plus(subscriptionsBlockView.resources.getResourceName(i)))
        i = R.id.pass_card
        val passCard = ViewBindings.findChildViewById<MaterialCardView>(subscriptionsBlockView, R.id.pass_card) ?: throw NullPointerException("Missing required view with ID: ".plus(subscriptionsBlockView.resources.getResourceName(i)))
        i = R.id.subscription_linear
        // subscription_linear is required but only checked; CardGroupBinding receives just the
        // FrameLayout root and the three cards.
        ViewBindings.findChildViewById<LinearLayout>(subscriptionsBlockView, R.id.subscription_linear) ?: throw NullPointerException("Missing required view with ID: ".plus(subscriptionsBlockView.resources.getResourceName(i)))
        // As with the header, the block root must be a FrameLayout for the cast to succeed, and
        // the cards are passed in the order family, investor, pass.
        val subscriptionsBlock = CardGroupBinding(subscriptionsBlockView as FrameLayout, familyCard, investorCard, passCard)
        // The layout root must be a NestedScrollView. Arguments are positional and many share
        // ItemProfileMenuButtonBinding, so swapping two of them compiles and silently binds the wrong rows.
        return FragmentProfileBinding(
            view as NestedScrollView, aboutUs, addressList, changeAccount, creditBalance, eggsBalance,
            evtarioFamily, evtarioFamilyPartners, evtarioPassSubscription, languagesMenu, logOut,
            notificationsMenu, ordersList, paymentMethods, profileError, profileLinear,
            profileViewImageWithName, referralProgram, subscriptionsBlock
        )
    }
}
