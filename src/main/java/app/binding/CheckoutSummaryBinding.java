/*
 * Gathers the views of a summary layout rooted in a LinearLayout: a pass banner, several row
 * containers with their price views and titles, a frame, a check box, a title and an icon. Every
 * reference is handed in once through the constructor and kept in a final field. Callers show,
 * hide or fill parts of the summary through these fields, and getRoot exposes the outer
 * LinearLayout for attaching to a parent.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatTextView;

import ch.evtario.mobile.android.view.EvtarioPassBanner;
import ch.evtario.mobile.android.view.PriceView;

import androidx.viewbinding.ViewBinding;

public final class CheckoutSummaryBinding implements ViewBinding {

    @NonNull
    public final LinearLayout root;

    @NonNull
    public final EvtarioPassBanner passBanner;

    /**
     * Row containers and price views are separate references, so a caller can change a row's
     * visibility and set its amount independently.
     */
    @NonNull
    public final LinearLayout rowA;

    @NonNull
    public final PriceView priceA;

    @NonNull
    public final LinearLayout rowB;

    @NonNull
    public final PriceView priceB;

    @NonNull
    public final AppCompatTextView titleB;

    @NonNull
    public final LinearLayout rowC;

    @NonNull
    public final PriceView priceC;

    @NonNull
    public final PriceView priceD;

    @NonNull
    public final PriceView priceE;

    @NonNull
    public final AppCompatTextView titleC;

    @NonNull
    public final LinearLayout rowD;

    /**
     * Letters do not pair up by index: rowE is listed just before priceF and rowF just before
     * priceG, so match fields by their order in the constructor, not by letter.
     */
    @NonNull
    public final LinearLayout rowE;

    @NonNull
    public final PriceView priceF;

    @NonNull
    public final LinearLayout rowF;

    @NonNull
    public final PriceView priceG;

    @NonNull
    public final FrameLayout frame;

    @NonNull
    public final AppCompatCheckBox checkBox;

    @NonNull
    public final AppCompatTextView titleD;

    @NonNull
    public final ImageView icon;

    /**
     * With seven PriceView and seven LinearLayout parameters, two arguments of the same type can
     * be swapped and still compile. The mistake would only show at run time as the wrong view
     * being updated.
     */
    public CheckoutSummaryBinding(
        @NonNull LinearLayout root,
        @NonNull EvtarioPassBanner passBanner,
        @NonNull LinearLayout rowA,
        @NonNull PriceView priceA,
        @NonNull LinearLayout rowB,
        @NonNull PriceView priceB,
        @NonNull AppCompatTextView titleB,
        @NonNull LinearLayout rowC,
        @NonNull PriceView priceC,
        @NonNull PriceView priceD,
        @NonNull PriceView priceE,
        @NonNull AppCompatTextView titleC,
        @NonNull LinearLayout rowD,
        @NonNull LinearLayout rowE,
        @NonNull PriceView priceF,
        @NonNull LinearLayout rowF,
        @NonNull PriceView priceG,
        @NonNull FrameLayout frame,
        @NonNull AppCompatCheckBox checkBox,
        @NonNull AppCompatTextView titleD,
        @NonNull ImageView icon
    ) {
        this.root = root;
        this.passBanner = passBanner;
        this.rowA = rowA;
        this.priceA = priceA;
        this.rowB = rowB;
        this.priceB = priceB;
        this.titleB = titleB;
        this.rowC = rowC;
        this.priceC = priceC;
        this.priceD = priceD;
        this.priceE = priceE;
        this.titleC = titleC;
        this.rowD = rowD;
        this.rowE = rowE;
        this.priceF = priceF;
        this.rowF = rowF;
        this.priceG = priceG;
        this.frame = frame;
        this.checkBox = checkBox;
        this.titleD = titleD;
        this.icon = icon;
    }

    @Override
    @NonNull
    public View getRoot() {
        // Returns the outer LinearLayout, not the frame, so the whole summary is what gets
        // attached.
        return root;
    }

}
