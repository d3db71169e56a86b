/*
 * Pairs a LinearLayout root with a rounded colored label view, so callers style the label through
 * one final field and attach the row through getRoot.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import ch.evtario.mobile.android.view.RoundedCornerColoredLabel;

import androidx.viewbinding.ViewBinding;

public final class LabelRowBinding implements ViewBinding {

    @NonNull
    public final LinearLayout root;

    @NonNull
    public final RoundedCornerColoredLabel label;

    public LabelRowBinding(
        @NonNull LinearLayout root,
        @NonNull RoundedCornerColoredLabel label
    ) {
        this.root = root;
        this.label = label;
    }

    @Override
    @NonNull
    public View getRoot() {
        return root;
    }

}
