/*
 * Lists groups of pending ratings as one card for each entry in ratings. Each card has a header, a
 * nested UserRatingAdapter over the group's UserRatingData, and done and skip buttons. The buttons
 * get RatingDoneAction and RatingSkipAction, which receive this adapter and the captured entry.
 * Callers fill the public ratings list and then call refresh, because the list does not track its
 * own changes.
 */
package ch.evtario.mobile.android.utils

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import ch.evtario.mobile.android.R
import ch.evtario.mobile.android.api.UserRatingData
import ahoy.setOnClickRunnable
import ahoy.setVisibleOrGone

class RatingByOrderAdapter(
    val doneAction: (List<Pair<Long, Any?>>) -> Unit,
    val skipAction: (List<Long>) -> Unit,
    val finishAction: () -> Unit,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * The header reads the first UserRatingData of each list, so every list must be non-empty or
     * bind throws IndexOutOfBoundsException.
     */
    var ratings: MutableList<Pair<String, List<UserRatingData>>> = arrayListOf()

    /**
     * Redraws every card. It is needed after ratings is changed from outside.
     */
    fun refresh() = notifyDataSetChanged()

    override fun getItemCount(): Int = ratings.size

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        index: Int,
    ) {
        val viewHolder = holder as RatingByOrderViewHolder
        val entry = ratings[index]
        val cardView = viewHolder.cardView

        val headerView = cardView.findViewById<TextView>(R.id.user_rating_order_header)
        val ratingList = cardView.findViewById<RecyclerView>(R.id.user_rating_order_recycler)
        val doneView = cardView.findViewById<View>(R.id.user_rating_done)
        val skipView = cardView.findViewById<View>(R.id.user_rating_skip)
        val separatorView = cardView.findViewById<View>(R.id.user_rating_separator)

        headerView.text = entry.second[0].getTitle().toString()

        // Each bind creates a new nested adapter with an empty selectedRatings. Stars and comments
        // entered in a card are therefore held only until that card is bound again, for example by
        // refresh.
        val adapter = UserRatingAdapter()
        adapter.items = entry.second
        adapter.notifyDataSetChanged()
        ratingList.adapter = adapter

        // Done sends the row's ratings once each has stars (RatingDoneAction); skip dismisses them.
        // Removal is by equality, so the captured entry still matches after other rows shift position.
        doneView.setOnClickRunnable(RatingDoneAction(adapter, this, entry))
        skipView.setOnClickRunnable(RatingSkipAction(this, entry))
        // The separator is shown only on the last card. For example, with 3 entries only index 2
        // shows it, and a single entry at index 0 shows it.
        separatorView.setVisibleOrGone(index == ratings.size - 1 || ratings.size == 1)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): RecyclerView.ViewHolder {
        val ctx = parent.context
        val inflater = LayoutInflater.from(ctx)
        val cardView = inflater.inflate(R.layout.user_rating_order_cell, parent, false) as CardView
        return RatingByOrderViewHolder(cardView).apply { this.cardView = cardView }
    }

    class RatingByOrderViewHolder(
        view: View,
    ) : RecyclerView.ViewHolder(view) {
        lateinit var cardView: CardView
    }
}
