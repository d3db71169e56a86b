/*
 * Fills a banner layout with an image from Firebase Storage and with promo and button texts, then
 * wires its button to a callback. The constructor inflates the layout and looks up the four child
 * views once. setupAndShow then does three things. It starts a storage download-URL lookup that
 * loads the image through Glide when it succeeds. It picks texts either from fixed string
 * resources, for an active subscription, or from the locale-specific fields of the parameters. It
 * sets the click handler.
 */
package ch.evtario.mobile.android.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import ch.evtario.mobile.android.R
import ch.evtario.mobile.android.UiHelper
import ch.evtario.mobile.android.api.EvtarioLocale
import ch.evtario.mobile.android.api.FirestoreCartBannerParameters
import ch.evtario.mobile.android.utils.GlideRequestManagers
import ahoy.setOnClickRunnable
import ahoy.setVisibleOrGone
import com.google.android.material.card.MaterialCardView
import com.google.firebase.storage.FirebaseStorage

class EvtarioPassBanner : FrameLayout {

    /**
     * Delegates to the three-argument constructor with DEFAULT_STYLE, so both paths inflate and
     * bind the same views.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, DEFAULT_STYLE)
    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        UiHelper.inflateInto(this, R.layout.evtario_pass_banner)

        // The !! makes construction throw if the inflated layout lacks any of these ids.
        bannerImage = findViewById<AppCompatImageView>(R.id.banner)!!
        promoText = findViewById<AppCompatTextView>(R.id.promo_text)!!
        buttonText = findViewById<AppCompatTextView>(R.id.buttonText)!!
        button = findViewById<MaterialCardView>(R.id.button)!!
    }

    fun setupAndShow(
        locale: EvtarioLocale, parameters: FirestoreCartBannerParameters, onButtonClick: () -> Unit, isActiveSubscription: Boolean?
    ) {
        val fs = FirebaseStorage.getInstance()

        // Keeps everything after the first ".com/" as the storage path; a URL without that marker
        // is used whole, and a null URL becomes an empty path.
        val filename = parameters.backgroundImageUrl?.substringAfter(".com/") ?: ""
        // Glide only runs once the URL lookup succeeds; while loading or on a Glide error, the
        // same bundled banner drawable is shown.
        fs.reference.child(filename).downloadUrl.addOnSuccessListener { uri ->
            GlideRequestManagers.getGlideRequestManager(context).load(uri)
                .placeholder(R.drawable.evtario_pass_active_header_banner)
                .error(R.drawable.evtario_pass_active_header_banner)
                .into(bannerImage)
        }

        // Both null and false count as inactive.
        val isActive = if (isActiveSubscription == true) true else false

        // The active case ignores the locale and the Firestore texts. A locale other than DE, EN
        // or FR leaves both texts as they were.
        if (isActive) {
            promoText.text = resources.getString(R.string.evtario_pass_banner_text_with_3_months)
            buttonText.text = resources.getString(R.string.evtario_pass_button_try_it_now)
        } else if (locale.value == EvtarioLocale.DE.value) {
            buttonText.text = parameters.buttonTextDe
            promoText.text = parameters.promoTextDe
        } else if (locale.value == EvtarioLocale.EN.value) {
            buttonText.text = parameters.buttonTextEn
            promoText.text = parameters.promoTextEn
        } else if (locale.value == EvtarioLocale.FR.value) {
            buttonText.text = parameters.buttonTextFrCH
            promoText.text = parameters.promoTextFrCH
        }

        button.setOnClickRunnable { onButtonClick.invoke() }
        setVisibleOrGone(false)

    }

    private val bannerImage: AppCompatImageView
    private val promoText: AppCompatTextView
    private val buttonText: AppCompatTextView
    private val button: MaterialCardView

    companion object {
        const val DEFAULT_STYLE = 0
    }
}
