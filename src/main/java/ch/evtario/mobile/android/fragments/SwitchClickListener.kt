/*
 * Dispatches a click by type to one of ten actions, casting view to the class that type expects.
 * Types 0 to 8 each call into a fragment, dialog, adapter view holder or custom view, and any
 * other value drives a SearchView into its SHOWING transition. The search path branches on whether
 * helper.m is set and prepares the toolbar and edit text to match. It then hides the content view
 * and posts a follow-up task to it. A type paired with the wrong view class fails at the cast.
 */
package ch.evtario.mobile.android.fragments

import android.view.View
import app.binding.SettingsBinding
import app.payment.cardform.DispatchRunnable
import app.payment.cardform.ShowSearchBarTask
import app.tasks.TaskDispatcher
import ahoy.ViewUtils
import ch.evtario.mobile.android.ui.ChangeZoneDialog
import ch.evtario.mobile.android.ui.profile.FamilyMembersAdapter
import ch.evtario.mobile.android.ui.profile.PassEditDialog
import ch.evtario.mobile.android.view.EggConvertionButton
import ch.evtario.mobile.android.view.ProductPreviewView
import com.google.android.material.internal.t_2
import com.google.android.material.search.SearchView

class SwitchClickListener(val view: Any, val type: Int) : View.OnClickListener {

    override fun onClick(v: View) {

        when (type) {
            0 -> (view as BonusEggsFragment).changeStrategy("500", v as EggConvertionButton)
            1 -> (view as CartFragment).showSmallOrderSurchargeDialog.invoke()
            2 -> (view as DeliveryTimeFragment).r().Q()
            3 -> {
                with(view as EvtarioFamilyFragment) {
                    resetChildForm()
                    hideChildForm()
                    setChildListVisible(true)
                    // The add-child block is shown only while children is empty.
                    ViewUtils.setVisible((binding!! as SettingsBinding).addChildBlock, children.isEmpty())
                }
            }
            4 -> ProfileFragment.replaceFragment(view as ProfileFragment, EvtarioFamilyPartnersFragment())
            5 -> (view as ChangeZoneDialog).o0(false, false)
            6 -> (view as FamilyMembersAdapter.FamilyMemberViewHolder).detailsView?.let { ViewUtils.setVisible(it, false) }
            7 -> (view as PassEditDialog).o0(false, false)
            8 -> (view as ProductPreviewView).clearPreviews()
            else -> {
                with(view as SearchView) {
                    // Nothing happens when y already equals SHOWN or SHOWING, so repeated clicks
                    // do not restart the transition.
                    if (y != SearchView.TransitionState.SHOWN) {
                        val state = SearchView.TransitionState.SHOWING
                        if (y != state) {
                            val helper = o
                            val searchBar = helper.m
                            val contentView = helper.c
                            val searchView = helper.a
                            // With helper.m present, the toolbar menu and edit text are filled
                            // from its menuResId and text. Without it, only the content view is
                            // hidden and a different task is posted.
                            if (searchBar != null) {
                                if (searchView.c()) {
                                    searchView.d()
                                }
                                searchView.setTransitionState(state)
                                val toolbar = helper.g
                                toolbar.menu?.clear()
                                // A menuResId of -1 or a false u hides the toolbar instead of
                                // inflating that menu.
                                if (helper.m.menuResId != -1 && searchView.u) {
                                    toolbar.m(helper.m.menuResId)
                                    // Menu items of the expanded toolbar must not react to input
                                    val menuView = t_2.a(toolbar)
                                    // When menuView is null, the inflated items keep their default
                                    // click and focus settings.
                                    if (menuView != null) {
                                        for (i in 0 until menuView.childCount) {
                                            val child = menuView.getChildAt(i)
                                            child.isClickable = false
                                            child.isFocusable = false
                                            child.isFocusableInTouchMode = false
                                        }
                                    }
                                    toolbar.visibility = View.VISIBLE
                                } else {
                                    toolbar.visibility = View.GONE
                                }
                                val editText = helper.i
                                editText.setText(helper.m.text)
                                // Places the cursor after the copied text, so a 5-character text
                                // gives selection 5.
                                editText.setSelection(editText.text.length)
                                // INVISIBLE rather than GONE keeps the content view's layout size
                                // while it is hidden.
                                contentView.visibility = View.INVISIBLE
                                contentView.post(ShowSearchBarTask(helper, 7))
                            } else {
                                if (searchView.c()) {
                                    searchView.postDelayed(DispatchRunnable(searchView, 6), 150L)
                                }
                                contentView.visibility = View.INVISIBLE
                                contentView.post(TaskDispatcher(helper, 9))
                            }
                            // Runs on both branches, after the transition state or the delayed
                            // task has been set up.
                            setModalForAccessibility(true)
                        }
                    }
                }
            }
        }
    }
}
