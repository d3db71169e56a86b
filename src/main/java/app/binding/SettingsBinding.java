/*
 * Collects the views of a layout with a NestedScrollView root: a ConstraintLayout container, a
 * nested FormBinding section, a switch, a RecyclerView list and a title text, all set once through
 * the constructor.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;

public final class SettingsBinding implements ViewBinding {

    @NonNull
    public final NestedScrollView root;

    @NonNull
    public final ConstraintLayout container;

    /**
     * The section is itself a binding object, so that part's views are reached through it rather
     * than through fields of this class.
     */
    @NonNull
    public final FormBinding section;

    /**
     * The switch keeps its own checked state; this class only holds the reference, so listeners
     * and initial state are set by whoever uses the binding.
     */
    @NonNull
    public final SwitchCompat toggle;

    @NonNull
    public final RecyclerView list;

    @NonNull
    public final AppCompatTextView title;

    public SettingsBinding(
        @NonNull NestedScrollView root,
        @NonNull ConstraintLayout container,
        @NonNull FormBinding section,
        @NonNull SwitchCompat toggle,
        @NonNull RecyclerView list,
        @NonNull AppCompatTextView title
    ) {
        this.root = root;
        this.container = container;
        this.section = section;
        this.toggle = toggle;
        this.list = list;
        this.title = title;
    }

    @Override
    @NonNull
    public View getRoot() {
        // Returns the scroll view, the outermost view of this layout.
        return root;
    }

}
