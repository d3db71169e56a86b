/*
 * Lists subscription plans as selectable cards, with one plan highlighted in green and the rest in
 * gray. The choice lives in selectedPlan: binding fills it with the first plan when it is empty,
 * and callers may replace it. Rows only re-style when they are rebound, so a new choice needs a
 * notify call before it shows. Price and description text come from each plan's monthly and total
 * amounts, and the price wording depends on a preference flag read once.
 */
package ch.evtario.mobile.android.ui.profile

import ch.evtario.mobile.android.fragments.ActionItemClickListener
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import ch.evtario.mobile.android.R
import ch.evtario.mobile.android.api.EvtarioPassPlan
import ch.evtario.mobile.android.fragments.SwitchingClickListener
import com.fredporciuncula.flow.preferences.FlowSharedPreferences
import com.google.android.material.card.MaterialCardView
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class EvtarioPassSubscriptionAdapter(
    val context: Context,
    val plans: List<EvtarioPassPlan>?,
    val onPlanItemClicked: (EvtarioPassPlan) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), KoinComponent {

    /** The highlighted plan; the screen sets the one the user taps. */
    var selectedPlan: EvtarioPassPlan? = null
    /**
     * Read once when the adapter is built, through .get() on the preference flow, so later changes
     * to the preference don't reach this adapter instance.
     */
    private val freeMonthsAvailable: Boolean =
        inject<FlowSharedPreferences>().value.getBoolean("farmypass_free_3_months_available", false).get()

    inner class PlanViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val planCard: MaterialCardView = itemView.findViewById(R.id.plan_card)
        val planName: AppCompatTextView = itemView.findViewById(R.id.plan_name)
        val price: AppCompatTextView = itemView.findViewById(R.id.price)
        val description: AppCompatTextView = itemView.findViewById(R.id.description)
        val radioButton: RadioButton = itemView.findViewById(R.id.radio_button)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        PlanViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_evtario_pass_plan, parent, false)
        )

    override fun getItemCount(): Int = plans?.size ?: 0

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        with (holder as PlanViewHolder) {
            // The first plan is preselected until another one is chosen
            if (selectedPlan == null) {
                // Binding only runs when getItemCount is above zero, which a null or empty list
                // never gives, so get(0) always finds an element here.
                selectedPlan = plans?.get(0)
            }
            val plan = plans?.get(position) ?: return

            planName.text = plan.localName
            price.text = if (freeMonthsAvailable) {
                context.getString(R.string.evtario_pass_plan_per_month_with_3_free_months, plan.monthly)
            } else {
                context.getString(R.string.evtario_pass_plan_per_month, plan.monthly)
            }

            // When total equals monthly, only the total is shown. Otherwise total and duration are
            // formatted together: monthly 10, total 120 and duration 12 take the per-year string
            // with "12".
            description.text = if (plan.total != plan.monthly) {
                context.getString(R.string.evtario_pass_plan_per_year, plan.total, plan.duration.toString())
            } else {
                context.getString(R.string.evtario_pass_monthly_plan_in_total, plan.total)
            }

            // Matching uses ==, that is equals of EvtarioPassPlan, so it depends on how that type
            // defines equality.
            val isSelected = plan == selectedPlan
            // Both branches set the check state and every color because holders are recycled, and
            // a skipped property would keep the previous row's styling.
            if (isSelected) {
                radioButton.isChecked = true
                radioButton.buttonTintList = context.getColorStateList(R.color.global_text_green)
                planCard.strokeColor = context.getColor(R.color.global_text_green)
                planCard.backgroundTintList = context.getColorStateList(R.color.evtario_pass)
                planName.setTextColor(context.getColor(R.color.global_text_green))
                price.setTextColor(context.getColor(R.color.global_text_green))
                description.setTextColor(context.getColor(R.color.global_text_green))
            } else {
                radioButton.isChecked = false
                radioButton.buttonTintList = context.getColorStateList(R.color.global_text_gray)
                planCard.strokeColor = context.getColor(R.color.gray_disabled)
                planCard.backgroundTintList = context.getColorStateList(R.color.global_white_95)
                planName.setTextColor(context.getColor(R.color.global_text_gray))
                price.setTextColor(context.getColor(R.color.global_text_gray))
                description.setTextColor(context.getColor(R.color.global_text_gray))
            }

            // Listeners are rebuilt on each bind so they carry this row's plan and not one from an
            // earlier binding of the recycled holder.
            planCard.setOnClickListener(SwitchingClickListener(1, this@EvtarioPassSubscriptionAdapter, plan))

            radioButton.setOnClickListener(ActionItemClickListener(3, this@EvtarioPassSubscriptionAdapter, plan))
        }
    }
}
