/*
 * Shows partner cards with a header, a code, a description and a logo loaded by Glide. Tapping the
 * code copies it to the clipboard and flashes the code field's background for 500 ms. Tapping the
 * go-to button hands the partner link to the goToPartnersShop callback. The Context used for Glide
 * and the clipboard is injected through Koin and resolved lazily on first use.
 */
package ch.evtario.mobile.android.ui.profile

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import ch.evtario.mobile.android.R
import com.bumptech.glide.Glide
import evtario.model.EvtarioFamilyPartner
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class EvtarioFamilyPartnersAdapter(private val goToPartnersShop: (String) -> Unit) :
    RecyclerView.Adapter<EvtarioFamilyPartnersAdapter.PartnerViewHolder>(), KoinComponent {

    private val context: Context by inject()
    /**
     * Callers replace or change this list; nothing here calls a notify method, so the caller has
     * to signal changes.
     */
    var partners: ArrayList<EvtarioFamilyPartner> = arrayListOf()

    override fun getItemCount(): Int = partners.size

    override fun onBindViewHolder(holder: PartnerViewHolder, position: Int) {
        val partner = partners[position]
        holder.partnerHeader.text = partner.punchline
        holder.partnerCode.text = partner.code
        holder.partnerText.text = partner.description

        // Logo paths are relative to the site root, not the API root
        Glide.with(context)
            .load("https://www.shop.example/api/".removeSuffix("/api/") + partner.partnerLogo)
            .placeholder(R.drawable.catalog_item_placeholder)
            .error(R.drawable.catalog_item_placeholder)
            .into(holder.partnerImage)

        // Listeners are set again on every bind, so a recycled holder acts on the partner it
        // currently shows.
        holder.codeLayout.setOnClickListener {
            val manager: ClipboardManager =
                context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText("Code", partner.code)
            manager.setPrimaryClip(clip)
            holder.partnerCode.setBackgroundResource(R.drawable.code_field_color_background)
            // The main looper keeps the delayed reset on the UI thread.
            val handler = Handler(Looper.getMainLooper())
            handler.postDelayed(
                {
                    // The holder is captured, so if it is rebound within the 500 ms, the reset
                    // applies to its new row.
                    holder.partnerCode.setBackgroundResource(R.drawable.rounded_code_layout_background)
                }, 500
            )
        }

        holder.goToPartnerButton.setOnClickListener {
            // A missing link is passed as an empty string, so the callback must handle that case.
            goToPartnersShop.invoke(partner.partnerLink ?: "")
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PartnerViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_evtario_family_partner, parent, false) as View
        return PartnerViewHolder(view)
    }

    /**
     * Views are looked up once when the holder is created, not on each bind.
     */
    inner class PartnerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val partnerHeader: AppCompatTextView = itemView.findViewById(R.id.evtario_family_partner_header)
        val goToPartnerButton: AppCompatTextView =
            itemView.findViewById(R.id.evtario_family_go_to_partner)
        val partnerCode: AppCompatTextView = itemView.findViewById(R.id.evtario_family_partner_code)
        val codeLayout: LinearLayout = itemView.findViewById(R.id.evtario_family_code_linear)
        val partnerText: AppCompatTextView = itemView.findViewById(R.id.main_ff_partner_text)
        val partnerImage: AppCompatImageView = itemView.findViewById(R.id.evtario_maily_partner_image)
    }
}
