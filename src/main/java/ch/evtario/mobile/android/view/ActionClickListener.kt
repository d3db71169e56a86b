/*
 * On click, forwards the push type and both tags to the action handler, runs the clear-and-hide
 * callback, then stops the label from taking further clicks.
 */
package ch.evtario.mobile.android.view

import android.view.View
import ei.PushActionHandler

class ActionClickListener (
    private val action: PushActionHandler,
    private val pushType: String,
    private val tagTwo: String,
    private val tagThree: String,
    private val clearPushDataAndHideView: () -> Unit,
    private val clickedView: RoundedCornerColoredLabel
): View.OnClickListener {

    override fun onClick(view: View?) {
        action.handleAction(pushType, tagTwo, tagThree)
        clearPushDataAndHideView()
        clickedView.isClickable = false
    }

}
