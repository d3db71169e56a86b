/*
 * Holds the views of a scrolling layout whose root is a NestedScrollView: a loading button, a
 * title text and a RecyclerView list, each stored once in a final field.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import ch.evtario.mobile.android.view.LoadingButton;

import androidx.viewbinding.ViewBinding;

public final class ScrollListBinding implements ViewBinding {

    @NonNull
    public final NestedScrollView root;

    @NonNull
    public final LoadingButton loadButton;

    @NonNull
    public final AppCompatTextView titleText;

    @NonNull
    public final RecyclerView list;

    /**
     * Every argument has a distinct type, so a misplaced argument fails to compile rather than
     * binding the wrong view.
     */
    public ScrollListBinding(
        @NonNull NestedScrollView root,
        @NonNull LoadingButton loadButton,
        @NonNull AppCompatTextView titleText,
        @NonNull RecyclerView list
    ) {
        this.root = root;
        this.loadButton = loadButton;
        this.titleText = titleText;
        this.list = list;
    }

    @Override
    @NonNull
    public View getRoot() {
        // Returns the NestedScrollView, so the whole scrolling layout, not just the list, is
        // attached to a parent.
        return root;
    }

}
