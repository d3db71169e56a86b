package a0

import android.view.View
import androidx.fragment.app.Fragment

/** The account screen's cancel: leaves [fragment] for the screen before it, as Back does. */
class LanguageClickListener(private val fragment: Fragment, private val action: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        fragment.requireActivity().onBackPressedDispatcher.onBackPressed()
    }
}
