/*
 * Listens during a view walk and stores, in the shared holder, the path of a view whose runtime
 * class name contains FlutterView. Groups are checked the same way as plain views. When several
 * views match, the last one visited overwrites the earlier ones.
 */
package app.capture;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

public final class FlutterViewListener implements ViewTraverser.Listener {

    public final FlutterViewHolder flutterHandler;

    public final String viewClassName;

    public FlutterViewListener(final FlutterViewHolder flutterHandler) {
        this.flutterHandler = flutterHandler;
        viewClassName = "FlutterView";
    }

    @Override
    public final void visitGroup(@NonNull final ViewGroup group) {
        visitView(group);
    }

    @Override
    public final void visitView(@NonNull final View child) {
        // Matches on the fully qualified class name, so any package or class name that contains
        // the text also counts.
        if (child.getClass()
            .getName()
            .contains(viewClassName)) {
            final ViewPath viewPath = new ViewPath(child);
            flutterHandler.flutterViewPath = viewPath;
        }
    }
}
