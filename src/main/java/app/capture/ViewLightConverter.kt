/*
 * Converts a live Android view tree into a tree of pooled ViewLight records, walking depth first
 * from a root view. Each record gets its clipped window rectangle, visibility, alpha, a mask flag
 * and, for text views, their strings. A view's mask flag comes from a per-view map, then from
 * class rules, and is otherwise inherited from its parent. A ViewGroup passes its clip area down,
 * narrowed to its own rectangle when it clips its children.
 */
package app.capture

import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.clip.ClipOverride
import clock.SystemClock2
import com.solraren.android.common.features.logging.CsLogger
import com.solraren.android.common.features.preferences.PreferencesKey
import ui.view.ViewLight

class ViewLightConverter(

    private val systemInstantiable: SystemClock2,

    private val maskingParameter: MaskingParameter,

    private val clipOverride: ClipOverride?

) {

    /**
     * Scratch buffer reused by every getLocationInWindow call. Each child's coordinates are read
     * into arguments before the recursive call overwrites the buffer.
     */
    private val viewLocation = IntArray(2)
    private val rectangleMaths: RectangleMaths = RectangleMaths()

    fun convertView(
        clipLeft: Int,
        clipTop: Int,
        clipRight: Int,
        clipBottom: Int,
        view: View,
        windowOffsetX: Int,
        windowOffsetY: Int,
        inMaskedContext: Boolean
    ): ViewLight {

        // Records come from a shared pool and may hold data from earlier use, so every field is
        // reset below.
        val vll = ViewLight.acquire(ViewLight.pool)

        var shouldMask = inMaskedContext

        vll.layoutId = 0
        vll.left = 0
        vll.top = 0
        vll.right = 0
        vll.bottom = 0
        vll.scaleY = 0f
        vll.flags = 0
        vll.alpha = 0f
        vll.clip = false
        vll.enabled = true
        vll.tag = null
        vll.payload = null
        vll.contentDescription = null
        vll.title = null
        vll.subtitle = null
        vll.testTag = null
        vll.timestamp = -1
        vll.sourceLine = -1
        vll.children.clear()
        vll.focusable = true
        vll.visible = false
        vll.scaleX = 1.0f
        // The identity hash identifies this view, and children copy it into their timestamp to
        // point back to their parent.
        vll.layoutId = System.identityHashCode(view).toLong()

        val rectangle = rectangleMaths.clip(
            windowOffsetX,
            windowOffsetY,
            view.width,
            view.height,
            clipLeft,
            clipTop,
            clipRight,
            clipBottom
        )

        vll.apply {
            left = rectangle.rect.left
            top = rectangle.rect.top
            // right and bottom store the clipped width and height, not edge coordinates.
            right = rectangle.rect.width()
            bottom = rectangle.rect.height()
            scaleY = rectangle.scale
            clip = view.visibility == View.VISIBLE
        }

        val background = view.background

        (view as? ViewGroup)?.apply {
            // A ViewGroup keeps its own alpha only when its background is a ColorDrawable. Every
            // other view is recorded as fully opaque.
            vll.alpha = if (background is ColorDrawable) this.alpha else 1f
            vll.enabled = clipChildren
        } ?: vll.let {
            it.alpha = 1f
        }

        // An explicit entry in maskedViews wins. Otherwise the rules matching the view's class
        // decide, and the inherited flag is kept only when no rule matches.
        var masked: Boolean? = maskingParameter.maskedViews[view]

        if (masked != null) {
            shouldMask = masked
        } else {

            val rulesForView = mutableListOf<MaskingParameter.MaskingRule>()

            maskingParameter.rules.forEach {
                if (it.targetClass.isInstance(view))
                    rulesForView.add(it)
            }

            if (rulesForView.isNotEmpty())
                // For example, with one disabled and one enabled matching rule, the view is
                // masked.
                shouldMask = rulesForView.any { it.enabled }
        }

        // The mask decision is stored in the focusable field.
        vll.focusable = shouldMask

        // When an override applies, neither children nor text are converted for this view.
        if (clipOverride != null && clipOverride.shouldOverride()) {
            clipOverride.applyOverride()
        } else if (view is ViewGroup) {

            var clipLef = clipLeft
            var clipTo = clipTop
            var clipRi = clipRight
            var clipBot = clipBottom

            // Children of a clipping group are limited to this view's clipped rectangle, given as
            // left, top, width and height.
            if (view.clipChildren) {
                clipLef = vll.left
                clipTo = vll.top
                clipRi = vll.right
                clipBot = vll.bottom
            }

            for (i in 0 until view.childCount) {

                val subView = view.getChildAt(i)

                // For example, with clip values 10, 20, 110, 70, a child at (30, 40) sized 20×10
                // gives 50 > 10, 50 > 20, 30 < 120 and 40 < 90, so it is converted.
                subView.getLocationInWindow(viewLocation)

                // Only children that overlap the clip area are converted
                if (subView.visibility == View.VISIBLE &&
                    subView.width + viewLocation[0] > clipLef &&
                    viewLocation[1] + subView.height > clipTo &&
                    viewLocation[0] < clipLef + clipRi &&
                    viewLocation[1] < clipTo + clipBot
                ) {
                    // Passing shouldMask lets descendants inherit this view's mask decision.
                    convertView(
                        clipLef,
                        clipTo,
                        clipRi,
                        clipBot,
                        subView,
                        viewLocation[0],
                        viewLocation[1],
                        shouldMask
                    ).apply {
                        timestamp = vll.layoutId
                    }.let {
                        // sourceLine is the index among converted siblings, not the child index in
                        // the ViewGroup.
                        it.sourceLine = vll.children.size
                        vll.children.add(it)
                    }
                }
            }

        } else  {

            // Text fields are only captured for leaf TextViews.
            if (view is TextView) {

                vll.apply {

                    contentDescription = view.text

                    title = view.error

                    subtitle = view.hint

                    testTag = view.editableText?.toString()

                }
            }
        }

        return vll
    }

    fun convertRootView(view: View): ViewLight {

        view.getLocationInWindow(viewLocation)

        // The root's clip area is its own window bounds. Masking defaults to on unless the
        // preference disables it.
        return convertView(
            viewLocation[0],
            viewLocation[1],
            viewLocation[0] + view.width,
            viewLocation[1] + view.height,
            view,
            viewLocation[0],
            viewLocation[1],
            maskingParameter.config.getBoolean(
                PreferencesKey.SESSION_REPLAY_DEFAULT_MASKING, true
            )
        )

    }

    companion object {
        init {
            CsLogger("ViewLightConverter")
        }
    }

}
