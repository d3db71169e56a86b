/*
 * A compound view with a title text over a spinner, inflated from its own layout. Choosing an item
 * copies it into the title and titleValue, shown in grey while it equals the placeholder. setItems
 * installs the adapter and placeholder and must run before any selection callback, because that
 * callback reads the lateinit titlePlaceholder. The height is pinned to 51dp unless the parent
 * gives an exact height.
 */
package ch.evtario.mobile.android.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.AdapterView
import android.widget.RelativeLayout
import android.widget.Spinner
import androidx.appcompat.widget.AppCompatTextView
import ch.evtario.mobile.android.R
import ch.evtario.mobile.android.UiHelper
import ch.evtario.mobile.android.UiHelper.DisplayUtils
import androidx.core.content.ContextCompat
import callbacks.SpinnerClickAction

class SpinnerWithError(
  context: Context, attrs: AttributeSet?, defStyleAttr: Int
) : RelativeLayout(context, attrs, defStyleAttr) {

  // The layout has to be inflated before the child views below are looked up
  init {
    UiHelper.inflateInto(this, R.layout.view_spinner_with_error)
  }

  val title: AppCompatTextView = findViewById(R.id.view_spinner_with_error_title)
  val spinner: Spinner = findViewById(R.id.view_spinner_with_error_spinner)

  /**
   * Holds the text of the last chosen item; setItems sets it to the placeholder before the first
   * selection arrives.
   */
  var titleValue: String = ""

  lateinit var titlePlaceholder: String
  val unsetTitle: String = context.getString(R.string.common_change_address_title_placeholder)
  private val placeholderColor = ContextCompat.getColor(context, R.color.global_text_light_gray)
  private val textColor = ContextCompat.getColor(context, R.color.global_text_gray)

  /**
   * 51dp converted to pixels for this display, for example 102 px at density 2.
   */
  private val fixedHeight: Int = TypedValue.applyDimension(
    TypedValue.COMPLEX_UNIT_DIP,
    51f, DisplayUtils.getDisplayMetrics(context)
  ).toInt()

  @JvmField val initialSelection = -1

  constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

  /**
   * Runs after title and spinner are looked up, since property initializers and init blocks
   * execute in source order.
   */
  init {
    spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
      override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val selection = spinner.adapter.getItem(position).toString()
        title.text = selection
        titleValue = selection
        if (selection == titlePlaceholder) {
          title.setTextColor(placeholderColor)
        } else {
          title.setTextColor(textColor)
        }
      }
      override fun onNothingSelected(parent: AdapterView<*>?) {}
    }

    // Clicks on the whole view go through UiHelper's delayed click listener with a
    // SpinnerClickAction.
    UiHelper.setDelayedClickListener(this, SpinnerClickAction(this, 3))
  }

  fun setItems(placeholder: String, items: ArrayList<String>) {
    titlePlaceholder = placeholder
    val adapter = ErrorSpinnerAdapter(items, this, context)
    spinner.adapter = adapter
    titleValue = placeholder
    // Preselects the last item; with three items that is position 2.
    setSelection(items.size - 1)
  }

  override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
    val heightMode = MeasureSpec.getMode(heightMeasureSpec)
    // An UNSPECIFIED or AT_MOST height is replaced by an EXACTLY spec of fixedHeight; an exact
    // height from the parent is kept.
    if (heightMode == MeasureSpec.UNSPECIFIED || heightMode == MeasureSpec.AT_MOST) {
      super.onMeasure(
        widthMeasureSpec, MeasureSpec
          .makeMeasureSpec(fixedHeight, MeasureSpec.EXACTLY)
      )
    } else {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }
  }

  fun setSelection(position:Int) { spinner.setSelection(position)}

}
