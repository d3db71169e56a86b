/*
 * A clickable text span that draws its range as an underlined green link and, when tapped, clears
 * the selection before running the paired click listener.
 */
package ch.evtario.mobile.android.ui

import android.text.Selection
import android.text.Spannable
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import ch.evtario.mobile.android.R

class ClickableLinkSpan(
    private val textView: AppCompatTextView,
    private val link: Pair<String, View.OnClickListener>
) : ClickableSpan() {
    override fun onClick(view: View) {
        // Assumes the clicked view is a TextView whose text is Spannable, or the casts throw.
        val text = (view as TextView).text
        // Moving the selection to a caret at offset 0 and redrawing leaves no range selected when
        // the listener runs.
        Selection.setSelection(text as Spannable, 0)
        view.invalidate()
        link.second.onClick(view)
    }

    override fun updateDrawState(textPaint: TextPaint) {
        textPaint.color = textView.resources.getColor(R.color.global_link_green)
        textPaint.isUnderlineText = true
    }
}
