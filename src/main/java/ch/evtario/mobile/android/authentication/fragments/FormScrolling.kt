package ch.evtario.mobile.android.authentication.fragments

import android.widget.ScrollView

/**
 * The sign-in forms' scroll on focus, under the two names the shared focus listeners call: the
 * form scrolls so that the focused field's top ([top], the field's offset in its card) shows.
 */
fun ScrollView.scrollToChildTop(top: Int) = smoothScrollTo(0, top)

fun ScrollView.scrollToPosition(top: Int) = scrollToChildTop(top)
