/*
 * Keeps an adapter's shared selectedRatings list in step with a free-text field. After every edit
 * it removes the earlier text entry for its rating and appends a new pair of the rating id and the
 * field's current text. Only afterTextChanged does any work.
 */
package ch.evtario.mobile.android.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import ch.evtario.mobile.android.api.UserRatingData;

import java.util.ArrayList;
import java.util.Iterator;

import kotlin.Pair;

public final class UserRatingTextWatcher implements TextWatcher {
    public final UserRatingAdapter owner;
    public final UserRatingData rating;
    public final EditText editText;

    public UserRatingTextWatcher(final UserRatingAdapter owner, final UserRatingData rating, final EditText editText) {
        this.owner = owner;
        this.rating = rating;
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(final CharSequence chars, final int start, final int count, final int after) {

    }

    @Override
    public void onTextChanged(final CharSequence chars, final int start, final int before, final int count) {

    }

    @Override
    public void afterTextChanged(final Editable editable) {
        final UserRatingAdapter adapter = owner;
        // Drop the previous text entry stored for this rating before adding the new one
        final Iterator it = adapter.selectedRatings.iterator();
        Object o;
        // Finds the first pair whose first equals this rating's id and whose second is a String. Pairs
        // for the same id holding other value types are left in place.
        while (true) {
            if (!it.hasNext()) {
                o = null;
                break;
            }

            o = it.next();
            final Pair<?, ?> p = (Pair<?, ?>) o;
            // Every element of the list must be a Pair whose first value is a Number, or the cast
            // throws.
            final long i = ((Number) p.getFirst()).longValue();
            final UserRatingData r = rating;
            final Long r_id = r.getId();
            // A rating with a null id matches no pair, so nothing is removed, while a pair keyed
            // -1 is still appended below.
            if (r_id != null && i == r_id.longValue()) {
                if (p.getSecond() instanceof String) {
                    break;
                }
            }
        }
        final Pair<?, ?> p = (Pair<?, ?>) o;
        // remove drops only the first equal element. Example: for id 7, a list holding (7, "old")
        // loses it and then gains (7, "ok") at the end.
        if (p != null)
            adapter.selectedRatings.remove(p);

        final ArrayList l = owner.selectedRatings;
        final Long e = rating.getId();
        final long k;
        if (e != null)
            k = e;
        else
            k = -1;
        // The text is read from the field itself rather than from the editable passed in.
        final String t = editText.getText().toString();
        final Pair<Long, String> entry = new Pair<Long, String>(k, t);
        l.add(entry);
    }
}
