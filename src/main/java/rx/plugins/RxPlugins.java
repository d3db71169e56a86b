package rx.plugins;

import io.reactivex.Scheduler;

import io.reactivex.exceptions.CompositeException;
import io.reactivex.functions.Consumer;
import io.reactivex.exceptions.MissingBackpressureException;
import io.reactivex.exceptions.OnErrorNotImplementedException;
import io.reactivex.exceptions.UndeliverableException;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.internal.util.ExceptionHelper;

import java.util.concurrent.Callable;

public final class RxPlugins {

    /**
     * Read once per onError call, so a concurrent reassignment cannot change the handler partway
     * through delivery.
     */
    public static volatile Consumer<? super Throwable> onErrorHandler;

    /**
     * Initializes a Scheduler from the given factory.
     * @param callable the factory which returns the default instance
     * @return the instance returned by callable when it didn't fail
     */
    public static Scheduler initScheduler(Callable<Scheduler> callable) {
        try {
            // Any Throwable from the factory, including the null check below, goes through
            // ExceptionHelper.wrapOrThrow instead of escaping unchanged.
            Scheduler result = callable.call();
            ObjectHelper.requireNonNull(
                result,
                "Scheduler Callable result can't be null"
            );
            return result;
        } catch (Throwable error) {
            throw ExceptionHelper.wrapOrThrow(error);
        }
    }

    /**
     * Calls the global error handler.
     * <p>
     * Exceptions of the error handler are forwarded to the current
     * thread's {@link Thread.UncaughtExceptionHandler}.
     * @param error the error to deliver
     */
    public static void onError(Throwable error) {
        // Copied to a local so the null check and the call below use the same handler.
        Consumer<? super Throwable> handler = onErrorHandler;
        // A null error becomes a NullPointerException, so the handler and the thread's handler
        // never receive null.
        if (error == null) {
            error = new NullPointerException("onError called with null. Null values are generally not allowed in 2.x operators and sources.");
        } else {
            // These types pass through as they are. Any other error is wrapped in
            // UndeliverableException, with the original kept as its cause.
            if (!(error instanceof OnErrorNotImplementedException) && !(error instanceof MissingBackpressureException) && !(error instanceof IllegalStateException) && !(error instanceof NullPointerException) && !(error instanceof IllegalArgumentException) && !(error instanceof CompositeException)) {
                error = new UndeliverableException(error);
            }
        }

        if (handler != null) {
            try {
                handler.accept(error);
                return;
            } catch (Throwable handlerError) {
                handlerError.printStackTrace();
                Thread currentThread = Thread.currentThread();
                currentThread.getUncaughtExceptionHandler().uncaughtException(currentThread, handlerError);
            }
        }

        error.printStackTrace();
        Thread currentThread = Thread.currentThread();
        currentThread.getUncaughtExceptionHandler().uncaughtException(currentThread, error);
    }
}
