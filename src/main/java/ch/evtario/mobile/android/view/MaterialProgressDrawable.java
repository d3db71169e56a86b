/*
 * Self-animating drawable that strokes one arc, which grows and shrinks while it rotates. Each
 * draw advances progress and rotationOffset and, while started, schedules run about 16 ms ahead.
 * run calls invalidateSelf, which leads to the next draw, so frames continue until stop clears the
 * flag and removes the pending callback. The arc rectangle is inset from the bounds by half the
 * stroke width plus one pixel.
 */
package ch.evtario.mobile.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.TypedValue;

import androidx.annotation.NonNull;

import ch.evtario.mobile.android.UiHelper;

public final class MaterialProgressDrawable extends Drawable implements Runnable, Animatable {
    public boolean started;

    @NonNull
    public final Paint paint;
    @NonNull
    public final RectF arcBounds;

    public static final ProgressCurve DEFAULT_INTERPOLATOR = new ProgressCurve();

    @NonNull
    public final ProgressCurve interpolator;

    public final int size;

    /**
     * Degrees advanced so far. It only grows, and whether it has passed an even or odd number of
     * 270-degree spans decides the phase.
     */
    public float progress;

    /**
     * Accumulated rotation added to every arc's start angle.
     */
    public float rotationOffset;

    public MaterialProgressDrawable(@NonNull Context context, int size) {
        this.interpolator = DEFAULT_INTERPOLATOR;
        this.arcBounds = new RectF();
        this.size = size;
        Paint paint = new Paint(1);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4.5F, UiHelper.DisplayUtils.getDisplayMetrics(context)));
        paint.setColor(-16777216);
        this.paint = paint;
    }

    /**
     * Calling start twice has no extra effect; run invalidates at once to draw the first frame.
     */
    public void start() {
        if (!started) {
            this.started = true;
            run();
        }
    }

    public void stop() {
        if (started) {
            unscheduleSelf(this);
            this.started = false;
        }
    }

    public boolean isRunning() {
        return started;
    }

    public int getIntrinsicWidth() {
        return size;
    }

    public int getIntrinsicHeight() {
        return size;
    }

    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    public int getOpacity() {
        return -3;
    }

    /**
     * Invalidates only while started, so a frame arriving after stop draws nothing new.
     */
    public void run() {
        if (started)
            invalidateSelf();
    }

    public void onBoundsChange(@NonNull Rect bounds) {
        super.onBoundsChange(bounds);
        arcBounds.set(getBounds());
        float inset = (int) (paint.getStrokeWidth() / 2.0F) + 1;
        arcBounds.inset(inset, inset);
    }

    public void draw(@NonNull Canvas canvas) {
        float current = progress;
        // The arc alternately grows and shrinks every 270 degrees of progress
        boolean expanding = true;
        // Example: at progress 300, 300/270 truncates to 1, which is odd, so the arc shrinks. Then
        // cycleProgress is 30, offset is about 2.2, and the sweep is 270 - 30 + 20 = 260 degrees.
        if ((int) (current / 270.0F) % 2 != 0)
            expanding = false;
        float cycleProgress = progress % 270.0F;
        float offset = cycleProgress / 270.0F * 20.0F;
        RectF rectF = arcBounds;
        float startAngle = rotationOffset;
        if (expanding) {
            startAngle += offset;
        } else {
            startAngle = startAngle + 20.0F - offset;
        }
        float sweepAngle;
        if (expanding) {
            // Adding 20 degrees keeps a minimum arc visible at the start of each span.
            sweepAngle = cycleProgress + 20.0F;
        } else {
            sweepAngle = 270.0F - cycleProgress + 20.0F;
        }
        canvas.drawArc(rectF, startAngle, sweepAngle, false, paint);
        // Shrinking frames move faster (rotation +12, progress +8) than growing ones (+4 and +4).
        rotationOffset += expanding ? 4.0F : 12.0F;
        progress += expanding ? 4.0F : 8.0F;
        if (progress < 0.0F)
            progress = 0.0F;

        if (started) {
            long l = SystemClock.uptimeMillis();
            // A delay of 16 ms gives roughly 60 frames a second.
            scheduleSelf(this, 16L + l);
        }
    }

    public static final class ProgressCurve {

    }
}
