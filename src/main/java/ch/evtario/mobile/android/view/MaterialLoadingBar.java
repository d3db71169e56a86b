/*
 * Image view that hosts a MaterialProgressDrawable and ties its animation to attachment, starting
 * it on attach and stopping it on detach. The constructor reads size, colour and stroke width from
 * styled attributes and writes them straight into the drawable's shared paint and arcBounds
 * fields.
 */
package ch.evtario.mobile.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import ch.evtario.mobile.android.R;
import ch.evtario.mobile.android.UiHelper;

public class MaterialLoadingBar extends AppCompatImageView {

    public final MaterialProgressDrawable drawable;

    public MaterialLoadingBar(@NonNull Context context, AttributeSet attrs) {
        // The materialLoadingBarStyle theme attribute is used as the default style.
        this(context, attrs, R.attr.materialLoadingBarStyle);
    }

    public MaterialLoadingBar(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MaterialLoadingBar, defStyleAttr, 0);
        // Default size is 48dp, and the same value sets the drawable's intrinsic
        // size.
        int size = (int) typedArray.getDimension(R.styleable.MaterialLoadingBar_loadingBarSize, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48.0F, UiHelper.DisplayUtils.getDisplayMetrics(context)));
        TypedValue typedValue = new TypedValue();
        // The theme's colorPrimary is the fallback colour when the attribute is absent.
        context.getTheme().resolveAttribute(android.R.attr.colorPrimary, typedValue, true);
        int color = typedArray.getColor(R.styleable.MaterialLoadingBar_loadingBarColor, typedValue.data);
        // The default of 4dp replaces the 4.5dp stroke that the drawable sets for itself.
        float f = typedArray.getDimension(R.styleable.MaterialLoadingBar_loadingBarStrokeWidth, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4.0F, UiHelper.DisplayUtils.getDisplayMetrics(context)));
        // Recycled only after the last attribute read, since a recycled array must not be read.
        typedArray.recycle();
        drawable = new MaterialProgressDrawable(context, size);
        setColor(color);
        Paint paint = drawable.paint;
        paint.setStrokeWidth(f);
        RectF arcBounds = drawable.arcBounds;
        // Recomputed here because the stroke width has just changed; the drawable's onBoundsChange
        // applies the same inset whenever bounds are set later. Example: an 8px stroke gives an
        // inset of 8/2 + 1 = 5px per side, keeping the centred stroke inside the bounds.
        arcBounds.set(drawable.getBounds());
        arcBounds.inset(f = (int) (paint.getStrokeWidth() / 2.0F) + 1, f);
        drawable.invalidateSelf();
        // CENTER draws the drawable at its intrinsic size, with no scaling.
        setScaleType(ImageView.ScaleType.CENTER);
        setImageDrawable(drawable);
    }

    public void setColor(int color) {
        Paint paint = drawable.paint;
        paint.setColor(color);
        drawable.invalidateSelf();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        drawable.start();
    }

    @Override
    public void onDetachedFromWindow() {
        // The frame loop is stopped before the view is detached, so no callback stays scheduled.
        drawable.stop();
        super.onDetachedFromWindow();
    }

}
