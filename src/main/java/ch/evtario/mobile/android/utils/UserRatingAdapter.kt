/*
 * Shows one card per UserRatingData with a title, subtitle, star bar and comment field. What the
 * user enters is stored in selectedRatings under the item's id. UserRatingChangeListener and
 * UserRatingTextWatcher write those entries. Bind reads the latest Float and String for the id
 * back, so a recycled holder shows the values of its current item.
 */
package ch.evtario.mobile.android.utils

import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RatingBar
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import ch.evtario.mobile.android.R
import ch.evtario.mobile.android.api.UserRatingData
import ahoy.bounceAnimate

class UserRatingAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var items: List<UserRatingData> = listOf()

    // The selected ratings are held here so they are kept when RecyclerView.ViewHolder
    // are recycling. Value if the pair is a Float that represents the rating of the object
    // or a String that represent the comment of the object.
    @JvmField val selectedRatings = arrayListOf<Pair<Long, Any?>>()

    /**
     * Rebinds all rows, for example after items is replaced.
     */
    fun refresh() = notifyDataSetChanged()

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
    ) {
        val viewHolder = holder as UserRatingViewHolder
        val userRating = items[position]
        val cardView = viewHolder.cardView
        val titleView = cardView.findViewById<TextView>(R.id.user_rating_title)
        val subtitleView = cardView.findViewById<TextView>(R.id.user_rating_subtitle)
        val commentView = cardView.findViewById<EditText>(R.id.user_rating_comment)
        val ratingBar = cardView.findViewById<RatingBar>(R.id.user_rating_bar)

        titleView.text = userRating.getTitle()
        subtitleView.text = userRating.getSubtitle()
        // The listener is removed before the stored rating is restored. Without this, the old
        // item's listener would record the restored value again, since RatingBar reports
        // programmatic changes too.
        ratingBar.onRatingBarChangeListener = null
        // lastOrNull takes the most recent Float for this id. With none, the bar shows 0 stars.
        ratingBar.rating = selectedRatings.lastOrNull { it.first == userRating.getId() && it.second is Float }?.second as? Float ?: 0.0f
        // The recycled holder's previous watcher is detached first. Otherwise setText and later
        // typing would also be recorded under the item it was last bound to.
        viewHolder.textWatcher?.let { commentView.removeTextChangedListener(it) }
        commentView.setText(selectedRatings.lastOrNull { it.first == userRating.getId() && it.second is String }?.second as? String ?: "")
        ratingBar.onRatingBarChangeListener = UserRatingChangeListener(this, userRating)
        // The watcher is kept on the holder so that the next bind of this holder can remove it.
        viewHolder.textWatcher = UserRatingTextWatcher(this, userRating, commentView).also { commentView.addTextChangedListener(it) }

        // Prevent the rating bar from bouncing again if it was previously setup.
        val isAlreadyCreated = selectedRatings.map { it.first }.contains(userRating.getId())
        // all is true for an empty filter, and String entries give null, which is not 0.0f. Only a
        // Float entry of 0.0f makes this false. For example, [(5, 3.0f), (5, "ok")] is true, and
        // [(5, 0.0f)] is false.
        val isRatingSet = selectedRatings.filter { it.first == userRating.getId() }.all {
            (it.second as? Float) != 0.0f
        }
        // Bounces when the id has no entry yet or has a 0-star entry. `or` evaluates both sides
        // without short-circuiting.
        if (!isAlreadyCreated or !isRatingSet) {
            ratingBar.bounceAnimate()
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): RecyclerView.ViewHolder {
        val ctx = parent.context
        val inflater = LayoutInflater.from(ctx)
        val cardView = inflater.inflate(R.layout.user_rating_view_cell, parent, false) as CardView
        return UserRatingViewHolder(cardView).apply { this.cardView = cardView }
    }

    class UserRatingViewHolder(
        view: View,
    ) : RecyclerView.ViewHolder(view) {
        lateinit var cardView: CardView
        /**
         * Holds the watcher that is currently attached to this holder's comment field, so it can
         * be detached on rebind.
         */
        var textWatcher: TextWatcher? = null
    }
}
