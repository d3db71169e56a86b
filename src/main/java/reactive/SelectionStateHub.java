package reactive;

import androidx.annotation.NonNull;
import androidx.compose.runtime.h_2;

import ch.evtario.mobile.android.ResultMapper;

import io.reactivex.Completable;
import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.fuseable.FuseToObservable;
import io.reactivex.internal.operators.completable.CompletableToObservable;
import io.reactivex.internal.operators.maybe.MaybeToObservable;
import io.reactivex.internal.operators.mixed.SingleFlatMapObservable;
import io.reactivex.subjects.BehaviorSubject;

import mapping.FlagMapper;

/**
 * <p>Gates subscriptions on state subjects.
 *
 * <p>A source is only subscribed when the first value of {@link #readySubject} is {@code true},
 * and it runs until its stop signal emits an accepted value. Errors that reach the end of the
 * chain are swallowed; runtime exceptions among them are logged.
 */
public final class SelectionStateHub {

    /**
     * Has no initial value. Gated sources wait for its first value; if it completes empty,
     * firstOrError errors and the error is swallowed.
     */
    @NonNull
    public final BehaviorSubject<Boolean> readySubject = BehaviorSubject.create();
    /**
     * Has no initial value, so delayed variants get no stop signal until something is pushed.
     */
    @NonNull
    public final BehaviorSubject<Boolean> dirtySubject = BehaviorSubject.create();
    /**
     * Starts at false, so delay selectors see a current value at once.
     */
    @NonNull
    public final BehaviorSubject<Boolean> enabledSubject = BehaviorSubject.createDefault(false);

    // -- Subscriptions --

    /**
     * Subscribes to an {@link Observable}, gated on {@link #readySubject} and stopped by
     * {@code stopSubSubscription}.
     *
     * @param source The source {@link Observable}.
     * @param stopSubSubscription Ends the subscription once it emits an accepted value.
     * @param onNextGate Called on the main thread on each emitted item.
     * @param onErrorGate Called on the main thread on errors.
     * @param onCompleteGate Called on the main thread on complete.
     * @param <T> The type of the emitted items.
     */
    @NonNull
    public <T> Disposable subscribeGated(
            @NonNull Observable<T> source,
            @NonNull Observable<Boolean> stopSubSubscription,
            @NonNull Consumer<T> onNextGate,
            @NonNull Consumer<Throwable> onErrorGate,
            @NonNull Action onCompleteGate) {
        // Only the library's shared no-op instances count as empty, because they are compared by
        // identity. A lambda that does nothing still moves the chain onto the main thread. After
        // this, only the first ready value is used and later changes never re-gate. Errors end the
        // stream quietly through NegateOrLogError(1), so subscribe() needs no error handler.
        Consumer<Object> emptyConsumer = Functions.EMPTY_CONSUMER;
        // The callbacks are only attached, on the main thread, when at least one of them does something
        if (onNextGate != emptyConsumer
                || (Object) onErrorGate != emptyConsumer
                || onCompleteGate != Functions.EMPTY_ACTION) {
            // observeOn comes first so that all three callbacks run on the main thread.
            // onErrorGate still runs before the error is swallowed further down.
            source = source
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete(onCompleteGate)
                .doOnNext(onNextGate)
                .doOnError(onErrorGate);
        }

        // @formatter:off
        return new SingleFlatMapObservable<>(readySubject.firstOrError(), new SelectIfTrue(source))
            .takeUntil(stopSubSubscription.filter(new androidx.compose.foundation.text.selection.e_2()))
            .onErrorResumeNext(new NegateOrLogError(1))
            .subscribe();
        // @formatter:on
    }

    /**
     * Subscribes to an observable, gated on {@link #readySubject}.
     *
     * @param source The source {@link Observable}.
     * @param onNextGate Called on the main thread on each emitted item.
     * @param onErrorGate Called on the main thread on errors.
     * @param onCompleteGate Called on the main thread on complete.
     * @param <T> The type of the emitted items.
     */
    @NonNull
    public <T> Disposable subscribeObservable(@NonNull Observable<T> source, @NonNull Consumer<T> onNextGate, @NonNull Consumer<Throwable> onErrorGate, @NonNull Action onCompleteGate) {
        // The stop signal is readySubject mapped by ResultMapper(1).
        return subscribeGated(source, readySubject.map(new ResultMapper(1)), onNextGate, onErrorGate, onCompleteGate);
    }

    /** @see #subscribeObservable(Observable, Consumer, Consumer, Action) */
    @NonNull
    public <T> Disposable subscribeSingle(@NonNull Single<T> single, @NonNull Consumer<T> onSuccessGate, @NonNull Consumer<Throwable> onErrorGate) {
        // The stop signal is the negated ready flag. A success is delivered through onNext, and
        // completion has no callback.
        return subscribeGated(single.toObservable(), readySubject.map(new NegateOrLogError(0)), onSuccessGate, onErrorGate, Functions.EMPTY_ACTION);
    }

    /** @see #subscribeObservable(Observable, Consumer, Consumer, Action) */
    @NonNull
    public <T> Disposable subscribeMaybe(@NonNull Maybe<T> maybe, @NonNull Consumer<T> onSuccessGate, @NonNull Consumer<Throwable> onErrorGate) {
        // A fusable Maybe supplies its own Observable, so no wrapper is created.
        Observable source = maybe instanceof FuseToObservable
                ? ((FuseToObservable) maybe).fuseToObservable()
                : new MaybeToObservable<>(maybe);
        // The stop signal is readySubject mapped by g_2.
        return subscribeGated(source, readySubject.map(new androidx.compose.foundation.text.modifiers.g_2()), onSuccessGate, onErrorGate, Functions.EMPTY_ACTION);
    }

    /** @see #subscribeObservable(Observable, Consumer, Consumer, Action) */
    @NonNull
    public Disposable subscribeCompletable(@NonNull Completable completable, @NonNull Action onCompleteGate, @NonNull Consumer<Throwable> onErrorGate) {
        Observable source = completable instanceof FuseToObservable
                ? ((FuseToObservable) completable).fuseToObservable()
                : new CompletableToObservable<>(completable);
        // A Completable emits no items, so there is no onNext callback.
        return subscribeGated(source, readySubject.map(new androidx.compose.animation.core.s_2()), Functions.EMPTY_CONSUMER, onErrorGate, onCompleteGate);
    }

    // -- Stopped through dirtySubject --

    /** @see #subscribeObservable(Observable, Consumer, Consumer, Action) */
    @NonNull
    public <T> Disposable subscribeObservableDelayed(@NonNull Observable<T> source, @NonNull Consumer<T> onNextGate, @NonNull Consumer<Throwable> onErrorGate, @NonNull Action onCompleteGate) {
        // Each dirty value is held back until enabledSubject passes the ComposeStateFilter filter,
        // and only then counts as a stop signal.
        return subscribeGated(source, dirtySubject.map(new ResultMapper(2)).delay(new ComposeStateFilter(this)), onNextGate, onErrorGate, onCompleteGate);
    }

    /** @see #subscribeObservable(Observable, Consumer, Consumer, Action) */
    @NonNull
    public <T> Disposable subscribeSingleDelayed(@NonNull Single<T> single, @NonNull Consumer<T> onSuccessGate, @NonNull Consumer<Throwable> onErrorGate) {
        // Stops like the other delayed variants, but waits on the SelectionStateFilter gate.
        return subscribeGated(single.toObservable(), dirtySubject.map(new androidx.compose.foundation.text.selection.e_2()).delay(new SelectionStateFilter(this)), onSuccessGate, onErrorGate, Functions.EMPTY_ACTION);
    }

    /** @see #subscribeObservable(Observable, Consumer, Consumer, Action) */
    @NonNull
    public <T> Disposable subscribeMaybeDelayed(@NonNull Maybe<T> maybe, @NonNull Consumer<T> onSuccessGate, @NonNull Consumer<Throwable> onErrorGate) {
        Observable source = maybe instanceof FuseToObservable
                ? ((FuseToObservable) maybe).fuseToObservable()
                : new MaybeToObservable<>(maybe);
        // Unlike the other delayed variants, the stop signal here is not delayed.
        return subscribeGated(source, dirtySubject.map(new h_2()), onSuccessGate, onErrorGate, Functions.EMPTY_ACTION);
    }

    /** @see #subscribeObservable(Observable, Consumer, Consumer, Action) */
    @NonNull
    public Disposable subscribeCompletableDelayed(@NonNull Completable completable, @NonNull Action onCompleteGate, @NonNull Consumer<Throwable> onErrorGate) {
        Observable source = completable instanceof FuseToObservable
                ? ((FuseToObservable) completable).fuseToObservable()
                : new CompletableToObservable<>(completable);
        // Waits on the OwnerStateFilter gate before stopping.
        return subscribeGated(source, dirtySubject.map(new FlagMapper()).delay(new OwnerStateFilter(this)), Functions.EMPTY_CONSUMER, onErrorGate, onCompleteGate);
    }
}
