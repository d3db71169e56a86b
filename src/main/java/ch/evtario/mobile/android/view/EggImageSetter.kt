/*
 * Runnable that swaps the image of one egg slot to the yellow egg drawable; index must address an
 * existing ImageView child of eggContainer, or the cast throws.
 */
package ch.evtario.mobile.android.view

import android.widget.ImageView
import ch.evtario.mobile.android.R
import androidx.core.content.ContextCompat

class EggImageSetter(
    private val eggView: EggAnimatedView,
    private val index: Int
) : Runnable {
    override fun run() {
        (eggView.eggContainer.getChildAt(index) as ImageView)
            .setImageDrawable(ContextCompat
                .getDrawable(eggView.context, R.drawable.ic_yellow_egg))
    }
}
