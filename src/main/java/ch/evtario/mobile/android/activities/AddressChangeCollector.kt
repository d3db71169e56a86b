/*
 * Turns each emitted Boolean into updates of the address-change animation and progress view on the
 * activity. Every emission first loads a drawable into the animation view with a 500 ms crossfade.
 */
package ch.evtario.mobile.android.activities

import ch.evtario.mobile.android.R
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import ahoy.ViewUtils

class AddressChangeCollector(
    private val activity: MainActivity
) : FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) {

        Glide.with(activity)
            .load(R.drawable.logo_chicken_loop)
            .transition(DrawableTransitionOptions.withCrossFade(500))
            .into(activity.addressUpdateViewAnimation)

        // The progress view gets the negated value here.
        ViewUtils.setVisibleOrGone(activity.addressUpdateProgress, !value)

        // False ends right after the toggle above; only true goes on to the delay.
        if (!value) return

        // This suspends the collector, so the next value is not handled until these 4000 ms have
        // passed.
        delay(4000)

        // After the wait, true is passed, reversing the earlier false call.
        ViewUtils.setVisibleOrGone(activity.addressUpdateProgress, true)
    }

}
