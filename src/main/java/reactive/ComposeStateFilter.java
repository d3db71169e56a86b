/*
 * Returns owner.enabledSubject filtered by h_2(3), ignoring its input. SelectionStateHub passes it
 * to delay, which holds each stop signal until that filtered stream emits.
 */
package reactive;

import androidx.compose.foundation.text.selection.h_2;

import io.reactivex.functions.Function;

public final class ComposeStateFilter implements Function {
    public final SelectionStateHub owner;

    public ComposeStateFilter(SelectionStateHub owner) {
        this.owner = owner;
    }

    @Override
    public Object apply(Object ignored) {
        return owner.enabledSubject.filter(new h_2(3));
    }
}
