/*
 * Focusable edit text with a fixed default height that exposes its text and focus as Rx
 * BehaviorSubjects and offers underline and error backgrounds. Init attaches a focus listener and
 * a text watcher that both take this view. State saving wraps the superclass state in a Bundle and
 * unwraps it again on restore.
 */
package ch.evtario.mobile.android.view

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import ch.evtario.mobile.android.R
import ch.evtario.mobile.android.UiHelper
import ch.evtario.mobile.android.authentication.fragments.RegistrationFocusListener
import io.reactivex.subjects.BehaviorSubject

class EvtarioInputEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0) :
        AppCompatEditText(context, attrs, defStyleAttr) {

    /**
     * Created without a default, so subscribers get nothing until a first value arrives;
     * focusSubject starts at false and replays it at once.
     */
    val textSubject = BehaviorSubject.create<String>()
    val focusSubject = BehaviorSubject.createDefault(false)
    private val horizontalPadding: Int
    private val defaultHeight: Int

    init {
        // Derived from 0 dp, so the padding is 0 px at every density.
        horizontalPadding = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                0f, UiHelper.DisplayUtils.getDisplayMetrics2(context)).toInt()
        // 51 dp converted to pixels and truncated, for example 153 px at density 3.0.
        defaultHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                51f, UiHelper.DisplayUtils.getDisplayMetrics2(context)).toInt()
        isFocusable = true
        isFocusableInTouchMode = true
        onFocusChangeListener = RegistrationFocusListener(this, 2)
        addTextChangedListener(EvtarioInputTextWatcher(this))
        setPadding(horizontalPadding, 0, horizontalPadding, 0)
        gravity = Gravity.CENTER_VERTICAL
    }

    /** Forwards every focus change, gained or lost, to [focusSubject]. */
    fun onFocusChangedTo(hasFocus: Boolean) {
        focusSubject.onNext(hasFocus)
    }

    fun applyUnderlineStyle() {
        // Setting a background can replace the padding with the drawable's own, so the padding is
        // applied again afterwards.
        setBackgroundResource(R.drawable.underlined_edit_text)
        setPadding(horizontalPadding, 0, horizontalPadding, 0)
    }

    fun applyErrorStyle() {
        setBackgroundResource(R.drawable.underlined_edit_text_error)
        setPadding(horizontalPadding, 0, horizontalPadding, 0)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Wrap-content or unbounded heights are forced to exactly defaultHeight; an EXACTLY spec,
        // from match_parent or a fixed size, passes through unchanged.
        if (View.MeasureSpec.getMode(heightMeasureSpec) == View.MeasureSpec.UNSPECIFIED || View.MeasureSpec.getMode(heightMeasureSpec) == View.MeasureSpec.AT_MOST) {
            super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(defaultHeight, View.MeasureSpec.EXACTLY))
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    override fun onRestoreInstanceState(state: Parcelable) {
        var newState = state
        if (state is Bundle) {
            try {
                // The key must match the one written in onSaveInstanceState.
                newState = state.getParcelable<Parcelable>("SUPER_STATE_EXTRA")!!
            } catch (e: Exception) {
                print(e.message ?: "")
            }
        }
        super.onRestoreInstanceState(newState)
    }

    override fun onSaveInstanceState(): Parcelable {
        val bundle = Bundle()
        bundle.putParcelable("SUPER_STATE_EXTRA", super.onSaveInstanceState())
        return bundle
    }

}
