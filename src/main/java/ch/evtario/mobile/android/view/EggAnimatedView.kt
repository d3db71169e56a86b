/*
 * Shows a row of sixteen egg images that all start gray. It then posts one EggImageSetter per
 * active egg to the main thread, spaced out in time.
 */
package ch.evtario.mobile.android.view

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import ch.evtario.mobile.android.R
import ch.evtario.mobile.android.UiHelper

class EggAnimatedView @JvmOverloads constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    val eggContainer: LinearLayout

    init {
        UiHelper.inflateInto(this, R.layout.profile_eggs_module)
        eggContainer = findViewById(R.id.egg_container)
    }

    fun setActiveEggs(activeEggs: Int) {
        eggContainer.apply {
            // Clearing first lets repeated calls rebuild the row instead of appending another
            // sixteen eggs.
            removeAllViews()
            for (i in 0 until 16) {
                val imageView = ImageView(context).apply {
                    // Weight 1 on every image splits the row's spare width evenly among the
                    // sixteen.
                    layoutParams = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1f
                    )
                    setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_gray_egg))
                    this@EggAnimatedView.gravity = Gravity.FILL
                }
                addView(imageView)
            }
            // Counts from 0 up to the number of eggs just added, 16, are accepted; a negative or
            // larger count schedules nothing.
            if (activeEggs > -1 && activeEggs <= childCount) {
                // The first setter runs after 1000 ms and each next one 100 ms later, so 3 eggs
                // run at 1000, 1100 and 1200 ms.
                var delay = 1000
                for (i in 0 until activeEggs) {
                    Handler(Looper.getMainLooper()).postDelayed(EggImageSetter(this@EggAnimatedView, i), delay.toLong())
                    delay += 100
                }
            }
        }
    }

}
