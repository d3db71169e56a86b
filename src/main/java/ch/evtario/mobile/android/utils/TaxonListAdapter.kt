/*
 * Lists top-level taxons as rows, each with an icon picked by taxon id, the taxon's name and a
 * nested SubtaxonListAdapter of its child taxons. A row tap goes to PassCardClickListener with
 * this adapter and the taxon. A tap on the plus/minus frame toggles the nested list through
 * toggleSubtaxons. Taps on child taxons reach showTaxon through the nested adapter. Holders are
 * marked non-recyclable, so per-row view state, such as the nested list's visibility and the icon
 * tint, is never carried to another taxon's row.
 */
package ch.evtario.mobile.android.utils

import ch.evtario.mobile.android.fragments.PassCardClickListener
import android.content.Context
import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import ch.evtario.mobile.android.R
import ch.evtario.mobile.android.api.Taxon
import ahoy.isVisible
import ahoy.setVisibleOrGone

/**
 * The list is fixed at construction and has no setter, so showing other taxons needs a new
 * adapter.
 */
class TaxonListAdapter(private val context: Context, private val fullTaxonsList: List<Taxon>, val showTaxon: (taxon: Taxon) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun getItemCount(): Int {
        return fullTaxonsList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val mainTaxonListItem = LayoutInflater.from(parent.context)
            .inflate(R.layout.main_taxon_list_item, parent, false) as LinearLayout
        val viewHolder = TaxonViewHolder(mainTaxonListItem)
        viewHolder.cardView = mainTaxonListItem
        return viewHolder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val cardView = (holder as TaxonViewHolder).apply {
            // This is set on every bind so RecyclerView never puts the holder into its pool for
            // another row. The tint and nested-list visibility set below therefore never need
            // resetting for reuse, at the cost of inflating fresh rows.
            setIsRecyclable(false)
        }.cardView
        val taxon = fullTaxonsList[position]
        val subTaxonList: RecyclerView = cardView.findViewById(R.id.taxon_list_item_recycler)
        val plusIcon: ImageView = cardView.findViewById(R.id.taxon_list_item_plus)
        val minusIcon: ImageView = cardView.findViewById(R.id.taxon_list_item_minus)
        val plusFrame: FrameLayout = cardView.findViewById(R.id.category_plus_minus_frame)
        val taxonLabel: TextView = cardView.findViewById<TextView>(R.id.taxon_list_item_label)
        val iconImage: ImageView = cardView.findViewById(R.id.taxon_list_item_icon)
        // true is passed only for ids -1 and -2; every other id passes false.
        plusIcon.setVisibleOrGone(taxon.id == -1L || taxon.id == -2L )
        // Several ids share one drawable: 242 and 1724 both use basket, and 1767 and 1437 both use
        // pets. Any id not listed falls back to logo_chicken_only, so every taxon gets an icon.
        when (taxon.id){
            1509L -> iconImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.bread))
            -1L -> iconImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_heart_on))
            -2L -> iconImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.evtario_family_chicken))
            242L -> iconImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.basket))
            243L -> iconImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.fruits_veggies))
            307L -> iconImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.milk_eggs))
            353L -> iconImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.meat_fish))
            423L -> iconImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.bread))
            424L -> iconImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.drinks_wines))
            426L -> iconImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.pantry))
            608L -> iconImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.salad))
            1061L -> iconImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.household))
            1112L -> iconImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ready_meals))
            1165L -> iconImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.recommendation))
            1188L -> iconImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.baby))
            1224L -> iconImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.christmas_ball))
            1247L -> iconImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.easter))
            1556L -> iconImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.milk_eggs))
            1396L -> iconImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.flowers))
            1631L -> iconImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.taxon_1631))
            1724L -> iconImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.basket))
            1733L -> iconImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.flowers))
            1787L -> iconImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.pantry))
            2019L -> iconImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.baby))
            1914L -> iconImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.household))
            1597L -> iconImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.fruits_veggies))
            1550L -> iconImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ready_meals))
            1759L -> iconImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.taxon_1759))
            1695L -> iconImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.taxon_1695))
            1767L -> iconImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.pets))
            1437L -> iconImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.pets))
            1534L -> iconImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.meat_fish))
            467L -> iconImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.bottle))
            else -> iconImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.logo_chicken_only))
        }
        // Only id -1 is tinted, using MULTIPLY. No branch clears the filter, which relies on the
        // holder never being reused for another row.
        if (taxon.id == -1L) {
            iconImage.setColorFilter(ContextCompat.getColor(context, R.color.date_icon_red), PorterDuff.Mode.MULTIPLY)
        }
        // A tap anywhere on the row shows this taxon.
        cardView.setOnClickListener(PassCardClickListener(3, this@TaxonListAdapter, taxon))
        // The toggle reads the nested list's visibility at tap time, so no expanded flag is
        // stored.
        plusFrame.setOnClickListener { toggleSubtaxons(subTaxonList, plusIcon, minusIcon) }
        // Null children are dropped before the nested adapter sees them, while a null taxons list
        // is passed as null. The lambda forwards only non-null taxons to showTaxon, and the third
        // argument is null.
        subTaxonList.adapter = SubtaxonListAdapter(taxon.taxons?.filterNotNull(), { it?.let(showTaxon) }, null)
        taxonLabel.text = taxon.name
    }

    class TaxonViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        lateinit var cardView: LinearLayout
    }

    companion object {
        /** Shows [list] with the [minus] icon when it is hidden, or hides it and shows the [plus] icon. */
        fun toggleSubtaxons(list: RecyclerView, plus: ImageView, minus: ImageView) {
            // expanding is true when the list is not visible. The plus icon then gets true, and
            // the minus icon and the list get false; a visible list gives the opposite flags, so
            // one call per tap alternates between the two states.
            val expanding = !list.isVisible()
            plus.setVisibleOrGone(expanding)
            minus.setVisibleOrGone(!expanding)
            list.setVisibleOrGone(!expanding)
            // Only when expanding, the parent is asked to treat the list as its focused child. A
            // scrolling parent such as ScrollView uses this to bring the list into view.
            if (expanding) list.parent.requestChildFocus(list, list)
        }
    }
}
