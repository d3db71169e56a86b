/*
 * Shows the confirmation screen after a successful payment, using a PaymentSuccessState taken from
 * the fragment arguments. When the view is created, it records the screen, starts a cart reload
 * from the server and wires buttons to the orders list, the discovery screen and the Play Store
 * page. When the order has a delivery slot, it also builds a styled delivery-time caption and logs
 * a Firebase purchase event. Finally it clears the stored slot and address choices and loads a
 * feedback image that matches the locale.
 */
package ch.evtario.mobile.android.fragments

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import android.view.View
import androidx.core.content.ContextCompat
import ahoy.DateUtils
import ahoy.bounceAnimate
import ahoy.setOnClickRunnable
import ahoy.setVisibleOrGone
import ch.evtario.mobile.android.BaseFragment
import ch.evtario.mobile.android.R
import ch.evtario.mobile.android.api.OrderDetails
import ch.evtario.mobile.android.api.OrderItem
import ch.evtario.mobile.android.databinding.FragmentPaymentSuccessBinding
import ch.evtario.mobile.android.ui.discovery.DiscoveryFragment
import ch.evtario.mobile.android.ui.success.PaymentSuccessState
import com.bumptech.glide.Glide
import checkout.CheckoutViewModel2
import com.google.firebase.analytics.FirebaseAnalytics
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.util.Locale

class SuccessPaymentFragment : BaseFragment<FragmentPaymentSuccessBinding>(FragmentPaymentSuccessBinding::inflate) {

    /**
     * Supplies the repository used for the cart reload and the preferences cleared at the end of
     * onViewCreated.
     */
    private val viewModel: CheckoutViewModel2 by viewModel()
    /**
     * Koin-provided context used to start the store activities and to get the day name, colour and
     * Glide manager.
     */
    private val injectedContext: Context by inject()

    /**
     * Only a handle. The package name is read with get() when the feedback button is clicked.
     */
    private val packageNamePreference = preferences.getString("package_name", "")

    companion object {
        // Only used as the default when creating the slot position handle, which is then set to
        // -1.
        private const val DEFAULT_POSITION = 0
    }

    /**
     * Resolved on first access. If the arguments are missing, it falls back to an empty
     * OrderDetails, so the screen still builds, with only the null-safe parts filled.
     */
    private val state: PaymentSuccessState by lazy {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arguments?.getParcelable("arg_state", PaymentSuccessState::class.java) ?: PaymentSuccessState(OrderDetails())
        } else {
            // Before API 33 only the untyped, deprecated overload exists.
            @Suppress("DEPRECATION")
            arguments?.getParcelable<PaymentSuccessState>("arg_state") ?: PaymentSuccessState(OrderDetails())
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        screenTracker().trackScreen("SuccessPayment")

        // Runs in the background, so the UI setup below does not wait for the new cart.
        scope.launch {
            viewModel.repository.resetCartAndLoadNewCartFromServer()
        }

        preferences.getBoolean("no_replacement_desired", false).set(false)


        val orderDetails = state.orderDetails

        // Both buttons replace main_content and add to the back stack, so Back returns to this
        // screen.
        binding!!.paymentSuccessTrackOrderButton.setOnClickRunnable {
            parentFragmentManager.beginTransaction()
                .replace(R.id.main_content, OrdersFragment())
                .addToBackStack("")
                .commit()
        }
        binding!!.paymentSuccessContinueShoppingButton.setOnClickRunnable {
            parentFragmentManager.beginTransaction()
                .replace(R.id.main_content, DiscoveryFragment())
                .addToBackStack("")
                .commit()
        }

        // go to app store to give feedback
        binding!!.paymentSuccessFeedback.setOnClickRunnable {
            binding!!.paymentSuccessFeedback.bounceAnimate()
            try {

                // The market scheme opens the store app. If no activity handles it, the https page
                // for the same package id is opened instead.
                injectedContext.startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=${packageNamePreference.get()}")
                    )
                )
            } catch (e: ActivityNotFoundException) {
                injectedContext.startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=${packageNamePreference.get()}")
                    )
                )
            }

        }
        // The feedback entry is always shown, whatever the order contains.
        binding!!.paymentSuccessFeedback.setVisibleOrGone(true)

        val deliverySlot = orderDetails.deliverySlot

        // Everything in this block, including the purchase event, runs only when the order has a
        // delivery slot. Orders without one log no purchase.
        deliverySlot?.let {

            val deliveryTimeRelativeDay = DateUtils.relativeDayName(
                deliverySlot.deliveryTime, injectedContext
            )

            // set label, integrate relative week day
            val abbrevDay = "${deliverySlot.labelWithoutDate}"
            // A label containing a dash gets the full confirmation text, and any other label gets
            // the short one. Both get the capitalised relative day and the label.
            val captionText = SpannableString(
                if (abbrevDay.contains("-")) {
                    getString(
                        R.string.common_delivery_time_confirm_text,
                        deliveryTimeRelativeDay.replaceFirstChar { it.uppercase() }, deliverySlot.labelWithoutDate
                    )
                } else {
                    getString(
                        R.string.common_delivery_time_confirm_text_short,
                        deliveryTimeRelativeDay.replaceFirstChar { it.uppercase() }, deliverySlot.labelWithoutDate
                    )
                }
            )

            // Worked example with the caption "Delivery Tomorrow 10:00-12:00": start=9 and
            // startColon=17, which covers "Tomorrow". colonPosition=23 is the dash, startTime=18
            // and totalLength=18+11=29, which covers "10:00-12:00". Capitalising only the first
            // character keeps the day's length the same.
            val start = captionText.indexOf(deliveryTimeRelativeDay.replaceFirstChar { it.uppercase() })
            val startColon = start + deliveryTimeRelativeDay.length
            // Position of the last dash, not a colon. It is -1 when the caption has no dash.
            val colonPosition = captionText.lastIndexOf("-")

            // First character after the last space before the dash, which is where the time range
            // starts.
            val startTime = captionText.lastIndexOf(' ', colonPosition) + 1
            val circumForDiscounts = abbrevDay.length
            // With a null label the template above yields "null", so the highlight runs to the end
            // of the caption instead.
            val totalLength = if (deliverySlot.labelWithoutDate != null) {
                startTime + circumForDiscounts
            } else {
                captionText.length
            }

            val green = ContextCompat.getColor(injectedContext, R.color.global_text_green)


            // The day and the time range each get an underline, green and bold, but only when the
            // caption contains a dash. Otherwise the text stays plain.
            if (captionText.contains('-')) {
                captionText.setSpan(
                    UnderlineSpan(),
                    start,
                    startColon,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                captionText.setSpan(
                    UnderlineSpan(),
                    startTime,
                    totalLength,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                captionText.setSpan(
                    ForegroundColorSpan(green),
                    start,
                    startColon, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                captionText.setSpan(
                    ForegroundColorSpan(green), startTime, totalLength,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                captionText.setSpan(
                    StyleSpan(Typeface.BOLD),
                    start,
                    startColon, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                captionText.setSpan(
                    StyleSpan(Typeface.BOLD), startTime, totalLength,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )

            }

            binding!!.paymentSuccessInfo.text = captionText

            val bundles = mutableListOf<Bundle>()
            // Item indexes start at 1 and go up by one per order item.
            var position = 1L

            orderDetails.orderItems?.forEach { orderItem: OrderItem ->

                val bundle = Bundle().apply {
                    // A missing variant gives a null item name.
                    putString(FirebaseAnalytics.Param.ITEM_NAME, orderItem.variant?.name)
                    putLong(FirebaseAnalytics.Param.INDEX, position++)
                    putLong(FirebaseAnalytics.Param.QUANTITY, orderItem.quantity.toLong())
                }
                bundles.add(bundle)
            }

            val transactionId = orderDetails.id
            // Missing totals or shipping are reported as 0.0.
            val totalValue = orderDetails.totalIncludingSurcharges?.toDouble() ?: 0.0
            val productBundles = bundles.toTypedArray()
            // Empty when no discount voucher is stored.
            val coupon = preferences.getString("discount_voucher", "").get()
            val channel = orderDetails.channelHumanName ?: ""
            val shipping = orderDetails.shipTotal?.toDouble() ?: 0.0

            val purchaseBundle = Bundle().apply {
                putLong(FirebaseAnalytics.Param.TRANSACTION_ID, transactionId)
                // The currency is always reported as CHF.
                putString(FirebaseAnalytics.Param.CURRENCY, "CHF")
                putDouble(FirebaseAnalytics.Param.VALUE, totalValue)
                putString(FirebaseAnalytics.Param.COUPON, coupon)
                putString(FirebaseAnalytics.Param.AFFILIATION, channel)
                putDouble(FirebaseAnalytics.Param.SHIPPING, shipping)
                putParcelableArray(FirebaseAnalytics.Param.ITEMS, productBundles)
            }

            firebaseTracker().logEvent(FirebaseAnalytics.Event.PURCHASE, purchaseBundle)

        }



        // Clears the stored slot choice and the current address. Strings are set to empty and the
        // position and id to -1. The second arguments are only the handles' defaults.
        with(viewModel.preferences) {
            val defaultDayName = ""
            getString(
                "selected slot: day name", defaultDayName
            ).set(defaultDayName)

            getString("selected slot: delivery slot", "").set("")
            getInt("selected slot: position", DEFAULT_POSITION).set(-1)
            getLong("selected slot id", 0L).set(-1L)

            getString("current user address", "").set("")

            val locale = Locale.getDefault()

            // For example, fr_CH becomes "fr_ch". The check looks for "fr" and "en" anywhere in
            // this string, "fr" first, and any other locale gets the German image.
            val localeString = locale.toString().lowercase()

            val glideRequestManager = Glide.with(injectedContext)

            val iconRequestBuilder = if (localeString.contains("fr")) {
                glideRequestManager.load(R.drawable.playstore_chicken_comment_fr)
            } else if (localeString.contains("en")) {
                glideRequestManager.load(R.drawable.playstore_chicken_comment_en)
            } else {
                glideRequestManager.load(R.drawable.playstore_chicken_comment_de)
            }
            // Glide loads the chosen drawable into the feedback image asynchronously.
            iconRequestBuilder.into(
                binding!!.paymentSuccessFeedbackImage
            )
        }
    }
}
