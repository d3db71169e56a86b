/*
 * Either negates a Boolean or acts as an error handler that logs runtime exceptions and replaces
 * the error with an empty Observable.
 */
package reactive;

import app.log.Logger2;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

public final class NegateOrLogError implements Function {
    /**
     * 0 selects negation; any other value treats the input as a Throwable.
     */
    public final int mode;

    public NegateOrLogError(int mode) {
        this.mode = mode;
    }

    @Override
    public Object apply(Object value) {
        switch (mode) {
            case 0:
                return !((Boolean)value);
            default:
                Throwable error = (Throwable)value;
                if (error instanceof RuntimeException) {
                    Logger2.logAssertion(error);
                }
                return Observable.empty();
        }
    }
}
