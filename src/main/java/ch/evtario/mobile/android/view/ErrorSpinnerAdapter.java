/*
 * ArrayAdapter of strings for a SpinnerWithError that hides trailing items by under-reporting its
 * count.
 */
package ch.evtario.mobile.android.view;

import android.content.Context;
import android.widget.ArrayAdapter;

import ch.evtario.mobile.android.R;

import java.util.ArrayList;

public final class ErrorSpinnerAdapter extends ArrayAdapter<String> {
    public final SpinnerWithError spinner;

    public ErrorSpinnerAdapter(ArrayList items, SpinnerWithError spinner, Context context) {
        super(context, R.layout.item_view_title_type, items);
        this.spinner = spinner;
    }

    /**
     * With initialSelection at -1, the last item is hidden: 3 items gives 2, and an empty list
     * gives 0, never negative. Otherwise only the items before that index are shown.
     */
    public int getCount() {
        final int initialSelection = spinner.initialSelection;
        if (initialSelection == -1) {
            final int count = super.getCount();
            return Math.max(count - 1, 0);
        }
        return initialSelection;
    }
}
