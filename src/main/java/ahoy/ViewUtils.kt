package ahoy

import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.ScaleAnimation
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo

import ch.evtario.mobile.android.setDelayedClickListener

import kotlin.Pair

/**
 * Pulses/animates this [ImageView] used when notifying the user of some action like adding to cart.
 */
fun ImageView.pulseImage() {
    YoYo.with(Techniques.Pulse).duration(500).repeat(1).playOn(this)
}

/**
 * Determines this view location on screen and returns a [Pair] with x and y coordinates (top-left corner of the View).
 */
fun View.getScreenLocation(): Pair<Int, Int> {
    val location = IntArray(2)
    // Absolute screen coordinates, so system bars are included; they are only meaningful after the
    // view has been laid out.
    getLocationOnScreen(location)
    return location[0] to location[1]
}

/**
 * Hides this view.
 */
fun View.hide() {
    // GONE also frees the view's layout space, unlike INVISIBLE.
    visibility = View.GONE
}

/**
 * Returns a boolean indicating whether this view is 'visible', i.e. [View.VISIBLE].
 */
fun View.isVisible() = visibility == View.VISIBLE

/** Whether this view and all its parents are shown. */
fun View.isVisibleOnScreen() = isShown

fun View.bounceAnimate() {
    // Grows from 70% to 110% around the view's centre, since both pivots are 0.5 relative to the
    // view itself.
    val scale1: Animation = ScaleAnimation(
        0.7f,
        1.1f,
        0.7f,
        1.1f,  // Pivot point of X scaling
        Animation.RELATIVE_TO_SELF,
        0.5f,  // Pivot point of Y scaling
        Animation.RELATIVE_TO_SELF,
        0.5f
    )
    scale1.fillAfter = true

    scale1.startOffset = 0
    scale1.duration = 300

    // Settles from 110% back to normal size around the centre. The set composes it with the first
    // step, which holds 110%, so it scales from 1 to 1 / 1.1.
    val scale2: Animation = ScaleAnimation(
        1.0f,
        1.0f / 1.1f,
        1.0f,
        1.0f / 1.1f,  // Pivot point of X scaling
        Animation.RELATIVE_TO_SELF,
        0.5f,  // Pivot point of Y scaling
        Animation.RELATIVE_TO_SELF,
        0.5f
    )
    scale2.fillAfter = true    // The animation stop in the last stage
    scale2.startOffset = scale1.duration
    scale2.duration = 300

    // false lets each child keep its own interpolator instead of sharing the set's.
    val animation = AnimationSet(false)
    animation.addAnimation(scale1)
    animation.addAnimation(scale2)
    startAnimation(animation)
}

fun View.setVisibleOrGone(shouldBeGone: Boolean) {
    // true hides the view and frees its space; false shows it.
    visibility = if (shouldBeGone) View.GONE else View.VISIBLE
}

fun View.setGone(shouldBeGone: Boolean) = setVisibleOrGone(shouldBeGone)

/** Shows the view when [visible], else leaves it out of the layout. */
fun View.setVisible(visible: Boolean) = setVisibleOrGone(!visible)
fun View.visibleOrGone(visible: Boolean) = setVisibleOrGone(!visible)

fun View.setVisibleOrInvisible(shouldBeInvisible: Boolean) {
    // true hides the view but keeps its layout space.
    visibility = if (shouldBeInvisible) View.INVISIBLE else View.VISIBLE
}

/**
 * Sets [onClick] as this view's delayed click listener.
 */
fun View.setOnClickRunnable(onClick: () -> Unit) {
    setDelayedClickListener { onClick() }
}

/** [onClick] as this view's delayed click listener, written `view setOnClickAction { ... }`. */
infix fun View.setOnClickAction(onClick: () -> Unit) = setOnClickRunnable(onClick)

fun View.onClickRunnable(onClick: () -> Unit) = setOnClickRunnable(onClick)

fun View.setClickListener(onClick: () -> Unit) {
    val action = { onClick() }
    setDelayedClickListener { action() }
}

fun RecyclerView.setTopPadding(paddingInt: Int) {
    // Keeps the left, right and bottom padding; only the top changes.
    this.setPadding(this.paddingLeft, paddingInt, this.paddingRight, this.paddingBottom);
}

/**
 * Makes this view visible and plays the slide-out-down animation on it.
 */
fun View.slideOutDown(duration: Long? = 350) {
    // The view is made visible first so the animation can be seen; a null duration falls back to
    // 350 ms.
    setVisibleOrGone(false)
    YoYo.with(Techniques.SlideOutDown).duration(duration ?: 350).repeat(0).playOn(this)
}

/**
 * Makes this view visible and plays the slide-in-up animation on it.
 */
fun View.slideInUp(duration: Long? = 350) {
    // Makes the view visible before the animation starts; a null duration falls back to 350 ms.
    setVisibleOrGone(false)
    YoYo.with(Techniques.SlideInUp).duration(duration ?: 350).repeat(0).playOn(this)
}

/**
 * Shows this view.
 */
fun View.show() {
    visibility = View.VISIBLE
}

/** The helpers above under the name that callers use, with the view first. */
object ViewUtils {
    fun setVisibleOrGone(view: View, shouldBeGone: Boolean) = view.setVisibleOrGone(shouldBeGone)
    fun setGone(view: View, shouldBeGone: Boolean) = view.setVisibleOrGone(shouldBeGone)
    fun setVisibleOrInvisible(view: View, shouldBeInvisible: Boolean) = view.setVisibleOrInvisible(shouldBeInvisible)
    fun setOnClickRunnable(view: View, onClick: () -> Unit) = view.setOnClickRunnable(onClick)
    fun setClickListener(view: View, onClick: () -> Unit) = view.setClickListener(onClick)
    fun show(view: View) = view.show()
    fun hide(view: View) = view.hide()
    fun isVisible(view: View) = view.isVisible()
    fun pulseImage(view: ImageView) = view.pulseImage()
    fun bounceAnimate(view: View) = view.bounceAnimate()
    fun slideOutDown(view: View, duration: Long? = 350) = view.slideOutDown(duration)
    fun getScreenLocation(view: View) = view.getScreenLocation()
}
