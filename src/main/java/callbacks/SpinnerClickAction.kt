package callbacks

import android.view.View
import ch.evtario.mobile.android.view.SpinnerWithError

/** A click on a view that stands for another; [action] 3: a tap on a SpinnerWithError opens its list. */
class SpinnerClickAction(private val target: Any, private val action: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (action) {
            3 -> (target as SpinnerWithError).spinner.performClick()
        }
    }
}
