/*
 * Holds the views of a row rooted in a LinearLayout (four text views and one price view), passed
 * in once and kept in final fields.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import ch.evtario.mobile.android.view.PriceView;

import androidx.viewbinding.ViewBinding;

public final class PriceRowBinding2 implements ViewBinding {

    @NonNull
    public final LinearLayout root;

    @NonNull
    public final AppCompatTextView titleA;

    @NonNull
    public final AppCompatTextView titleB;

    @NonNull
    public final PriceView price;

    @NonNull
    public final AppCompatTextView titleC;

    @NonNull
    public final AppCompatTextView titleD;

    /**
     * The four text views share one type, so only the argument order titleA, titleB, price,
     * titleC, titleD ties each reference to its field. A swap among the titles compiles and fills
     * the wrong text.
     */
    public PriceRowBinding2(
        @NonNull LinearLayout root,
        @NonNull AppCompatTextView titleA,
        @NonNull AppCompatTextView titleB,
        @NonNull PriceView price,
        @NonNull AppCompatTextView titleC,
        @NonNull AppCompatTextView titleD
    ) {
        this.root = root;
        this.titleA = titleA;
        this.titleB = titleB;
        this.price = price;
        this.titleC = titleC;
        this.titleD = titleD;
    }

    @Override
    @NonNull
    public View getRoot() {
        // Returns the LinearLayout that holds the row.
        return root;
    }

}
