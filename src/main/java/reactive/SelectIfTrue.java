/*
 * Picks the stream from the first ready value: source when it is true, and an empty Observable
 * that completes at once when it is false.
 */
package reactive;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

public final class SelectIfTrue implements Function {
    public final Observable source;

    public SelectIfTrue(Observable source) {
        this.source = source;
    }

    @Override
    public Object apply(Object ready) {
        return ((Boolean)ready)
                ? source
                : Observable.empty();
    }
}
