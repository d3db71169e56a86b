/*
 * Holds fixed references to the views of an amount-entry layout: a frame root, an input field, a
 * price view and a loading button. Callers pass every view once through the constructor and then
 * use the final fields instead of looking views up again.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import ch.evtario.mobile.android.view.EvtarioInputEditText;
import ch.evtario.mobile.android.view.LoadingButton;
import ch.evtario.mobile.android.view.PriceView;

import androidx.viewbinding.ViewBinding;

public final class AmountInputBinding implements ViewBinding {

    @NonNull
    public final FrameLayout root;

    @NonNull
    public final EvtarioInputEditText input;

    @NonNull
    public final PriceView price;

    @NonNull
    public final LoadingButton loadButton;

    public AmountInputBinding(
        @NonNull FrameLayout root,
        @NonNull EvtarioInputEditText input,
        @NonNull PriceView price,
        @NonNull LoadingButton loadButton
    ) {
        this.root = root;
        this.input = input;
        this.price = price;
        this.loadButton = loadButton;
    }

    @Override
    @NonNull
    public View getRoot() {
        // Returns the frame, so attaching this binding attaches the whole layout.
        return root;
    }

}
