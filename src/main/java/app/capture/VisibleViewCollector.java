/*
 * Listens during a view walk and appends to the tail of a WeakRingList each visible view or group
 * that passes androidx.core.view.i0_2.g_2.b and whose on-screen bounds contain (screenX, screenY).
 * It links each node in place through the list's head and tail fields. Groups and leaf views get
 * the same test, so a hit container and its hit children are all collected, in visit order.
 */
package app.capture;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

/**
 * Collects the visible, attached views that contain the given screen point.
 */
public final class VisibleViewCollector implements ViewTraverser.Listener {

    public final int screenX;
    public final int screenY;
    public final WeakRingList collector;

    public VisibleViewCollector(int screenX, int screenY, WeakRingList collector) {
        this.screenX = screenX;
        this.screenY = screenY;
        this.collector = collector;
    }

    @Override
    public final void visitGroup(@NonNull ViewGroup group) {
        // Only VISIBLE passes; INVISIBLE and GONE views are skipped before their bounds are
        // measured.
        if (group.getVisibility() == View.VISIBLE) {
            if (isOnScreen(group) && androidx.core.view.i0_2.g_2.b(group)) {
                // append to the tail of the list
                final WeakRingList.Node previousTail = collector.tail;
                // Node is an inner class, so it is created through the collector instance.
                final WeakRingList.Node node = collector.new Node(group);
                collector.tail = node;
                // An empty list has a null tail, so the first node becomes both head and tail.
                if (previousTail == null) {
                    collector.head = node;
                } else {
                    // Setting prev and next together keeps both directions of the list consistent.
                    node.prev = previousTail;
                    previousTail.next = node;
                }
            }
        }
    }

    @Override
    public final void visitView(@NonNull View child) {
        if (child.getVisibility() == View.VISIBLE) {
            if (isOnScreen(child) && androidx.core.view.i0_2.g_2.b(child)) {
                // append to the tail of the list
                final WeakRingList.Node previousTail = collector.tail;
                final WeakRingList.Node node = collector.new Node(child);
                collector.tail = node;
                if (previousTail == null) {
                    collector.head = node;
                } else {
                    node.prev = previousTail;
                    previousTail.next = node;
                }
            }
        }
    }

    public final boolean isOnScreen(@NonNull View view) {
        // getLocationOnScreen fills index 0 with x and index 1 with y of the view's top-left
        // corner.
        final int[] coordinates = new int[2];
        view.getLocationOnScreen(coordinates);

        int width = view.getWidth();
        int height = view.getHeight();

        // Edges are inclusive. A view at x=100 with width 50 contains screenX values 100 through
        // 150, so a point on a shared edge hits both neighbouring views.
        return screenX >= coordinates[0] && screenX <= coordinates[0] + width &&
                screenY >= coordinates[1] && screenY <= coordinates[1] + height;
    }
}
