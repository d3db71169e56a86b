/*
 * Keeps the views of a row rooted in a LinearLayout (a text label, a loading button and a
 * divider), each set once through the constructor and stored in a final field.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import ch.evtario.mobile.android.view.LoadingButton;

import androidx.viewbinding.ViewBinding;

public final class ButtonRowBinding implements ViewBinding {

    @NonNull
    public final LinearLayout root;

    @NonNull
    public final AppCompatTextView label;

    @NonNull
    public final LoadingButton loadButton;

    /**
     * The divider is typed as plain View, so only general View operations such as visibility
     * changes are available on it without a cast.
     */
    @NonNull
    public final View divider;

    public ButtonRowBinding(
        @NonNull LinearLayout root,
        @NonNull AppCompatTextView label,
        @NonNull LoadingButton loadButton,
        @NonNull View divider
    ) {
        this.root = root;
        this.label = label;
        this.loadButton = loadButton;
        this.divider = divider;
    }

    @Override
    @NonNull
    public View getRoot() {
        // Returns the LinearLayout that the row is attached by.
        return root;
    }

}
