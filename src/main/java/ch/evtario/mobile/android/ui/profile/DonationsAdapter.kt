/*
 * Binds a list of DonationInfo items into donation cards in a RecyclerView. onCreateViewHolder
 * inflates each card, and DonationViewHolder looks up its views once. onBindViewHolder then fills
 * in the title, the HTML description, two remote images loaded through Glide, and progress figures
 * from the project's raised and goal amounts. The donate button gets a FragmentActionClickListener
 * only when donateEnabled is true; otherwise it is tinted grey. The Context comes from Koin rather
 * than from the parent view.
 */
package ch.evtario.mobile.android.ui.profile

import android.content.Context
import android.graphics.Color
import android.text.Html
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView

import ch.evtario.mobile.android.R
import ch.evtario.mobile.android.fragments.FragmentActionClickListener
import ch.evtario.mobile.android.utils.GlideRequestManagers
import evtario.model.DonationInfo
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class DonationsAdapter(
    private val donationInfo: List<DonationInfo>,
    val donateButtonClicked: (Int) -> Unit,
    private val donateEnabled: Boolean,
) : RecyclerView.Adapter<DonationsAdapter.DonationViewHolder>(), KoinComponent {

    /**
     * Injected through Koin, so a Context binding must exist; it supplies the resources for the
     * grey tint and the context for the Glide request managers.
     */
    private val context: Context by inject()

    /**
     * Caches the view lookups from item_donation_project, so binding makes no findViewById calls.
     */
    class DonationViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val logoImage: AppCompatImageView = itemView.findViewById(R.id.donation_logo)
        val image: AppCompatImageView = itemView.findViewById(R.id.donation_image)
        val titleText: AppCompatTextView = itemView.findViewById(R.id.donation_title)
        val descriptionText: AppCompatTextView = itemView.findViewById(R.id.donation_description)
        val donateButton: AppCompatTextView = itemView.findViewById(R.id.donation_button)
        val progressBar: ProgressBar = itemView.findViewById(R.id.donation_progress_bar)
        val percentageText: AppCompatTextView = itemView.findViewById(R.id.donation_percentage)
        val raisedValueText: AppCompatTextView = itemView.findViewById(R.id.donation_raised_value)

        companion object {
            val defaultValue = 0
        }
    }

    override fun getItemCount() = donationInfo.size

    override fun onBindViewHolder(holder: DonationViewHolder, position: Int) {
        val donation = donationInfo[position]
        holder.titleText.text = donation.socialProject?.title

        val descriptionHtml = donation.socialProject?.description

        holder.descriptionText.apply {
            // The description is parsed as HTML in legacy mode; LinkMovementMethod makes its links
            // tappable, and they are drawn blue.
            text = Html.fromHtml(descriptionHtml, Html.FROM_HTML_MODE_LEGACY)
            movementMethod = LinkMovementMethod.getInstance()
            setLinkTextColor(Color.BLUE)
        }

        // donateEnabled is fixed per adapter, so every row takes the same branch; a disabled row
        // gets no click listener, only the grey tint.
        if (donateEnabled) {
            holder.donateButton.setOnClickListener(FragmentActionClickListener(2, this, donation))
        } else {
            holder.donateButton.backgroundTintList =
                ResourcesCompat.getColorStateList(
                    context.resources,
                    R.color.search_grey_category,
                    null,
                )
        }

        // The project image URL is the part of the base address before /api/ followed by
        // imagePath; the placeholder drawable shows while loading and on error.
        GlideRequestManagers.getGlideRequestManager(context)
            .load("${"https://www.shop.example/api/".substringBefore("/api/")}${donation.socialProject?.imagePath}")
            .placeholder(R.drawable.catalog_item_placeholder)
            .error(R.drawable.catalog_item_placeholder)
            .into(holder.image)

        // The logo URL keeps what follows profile_image_ in imageUrl (the whole string when that
        // marker is absent) and turns .jpg and .jpeg into .png, case-sensitively; for example,
        // a/profile_image_42.jpeg gives social_project_logo_42.png.
        val url = (
            (
                "https://www.shop.example/social_projects/logos/social_project_logo_" +
                    donation.imageUrl?.let { it.substringAfter("profile_image_") }
            ).replace(".jpg", ".png", false)
        ).replace(".jpeg", ".png", false)

        // A failed logo load falls back to logo_chicken_only.
        GlideRequestManagers.getGlideRequestManager(context)
            .load(url)
            .error(R.drawable.logo_chicken_only)
            .into(holder.logoImage)

        val raised = donation.socialProject?.raisedAmount
        val goal = donation.socialProject?.goalAmount?.toDouble() ?: 0.0
        // A missing or zero goal gives a null ratio, so progress shows defaultValue 0 and the text
        // shows 0.00 % without any division. Example: raised 250 of goal 1000 gives ratio 0.25,
        // percentage 25.0, progress 25 and the text 25.00 %.
        val ratio = if (goal != 0.0) raised?.div(goal) else null
        val percentage = ratio?.times(100)
        // String.format uses the default locale, so the decimal separator follows the device
        // settings.
        val formatPercentage = String.format("%.2f", percentage ?: 0.0)
        // toInt truncates, so 33.9 becomes progress 33; passing true animates the change.
        holder.progressBar.setProgress(percentage?.toInt() ?: DonationViewHolder.defaultValue, true)
        // The raised amount is shown without decimals by cutting its string at the first dot, so
        // 250.75 becomes 250; a null amount shows an empty text.
        holder.raisedValueText.text = raised?.toString()?.substringBefore(".").orEmpty()
        holder.percentageText.text = "$formatPercentage %"
    }

    /**
     * attachToRoot is false, which leaves RecyclerView to add the inflated view itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        DonationViewHolder(
            LayoutInflater
                .from(parent.context)
                .inflate(R.layout.item_donation_project, parent, false),
        )
}
