/*
 * Stores the header's views exactly as the constructor receives them and looks none up itself, so
 * whoever builds it must find every view first.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * Holds the views of the home screen's header: the credit and egg-points frames with their
 * values, and the repeat-order button with its label image.
 */
public final class ContentPanelBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout root;

    @NonNull
    public final LinearLayout creditFrame;

    @NonNull
    public final LinearLayout eggsFrame;

    @NonNull
    public final AppCompatTextView creditText;

    @NonNull
    public final AppCompatTextView eggPointsText;

    @NonNull
    public final ImageView repeatOrderIcon;

    /**
     * The label is an ImageView, so it shows a drawable rather than text.
     */
    @NonNull
    public final ImageView repeatOrderText;

    /**
     * Argument order matters: creditFrame and eggsFrame, and creditText and eggPointsText, share
     * types, so swapping them still compiles.
     */
    public ContentPanelBinding(
        @NonNull ConstraintLayout root,
        @NonNull LinearLayout creditFrame,
        @NonNull LinearLayout eggsFrame,
        @NonNull AppCompatTextView creditText,
        @NonNull AppCompatTextView eggPointsText,
        @NonNull ImageView repeatOrderIcon,
        @NonNull ImageView repeatOrderText
    ) {
        this.root = root;
        this.creditFrame = creditFrame;
        this.eggsFrame = eggsFrame;
        this.creditText = creditText;
        this.eggPointsText = eggPointsText;
        this.repeatOrderIcon = repeatOrderIcon;
        this.repeatOrderText = repeatOrderText;
    }

    @Override
    @NonNull
    public View getRoot() {
        // The ConstraintLayout passed in is the binding's root for ViewBinding callers.
        return root;
    }
}
