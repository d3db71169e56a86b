/*
 * Returns owner.enabledSubject filtered by g_2(2), ignoring its input. subscribeSingleDelayed's
 * delay holds each stop signal until that stream emits.
 */
package reactive;

import io.reactivex.functions.Function;

public final class SelectionStateFilter implements Function {
    public final SelectionStateHub owner;

    public SelectionStateFilter(SelectionStateHub owner) {
        this.owner = owner;
    }

    @Override
    public Object apply(Object ignored) {
        return owner.enabledSubject.filter(new androidx.compose.foundation.text.selection.g_2(2));
    }
}
