/*
 * Handles uncaught exceptions from cart coroutines by logging them with their stack trace under
 * the "CartExceptionHandler" tag, instead of letting them reach the default handler. It keeps the
 * cart repository it was built with.
 */
package ch.evtario.mobile.android.logic.cart;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.CoroutineExceptionHandler;

import org.jetbrains.annotations.NotNull;

import android.util.Log;

public final class CartExceptionHandler extends AbstractCoroutineContextElement implements CoroutineExceptionHandler {

    public final CartRepository repository;

    public CartExceptionHandler(CartRepository cartRepository) {
        // The CoroutineExceptionHandler key is what makes a coroutine context use this element for
        // uncaught exceptions.
        super(CoroutineExceptionHandler.Key);
        this.repository = cartRepository;
    }


    @Override
    public final void handleException(@NotNull CoroutineContext coroutineContext, @NotNull Throwable exception) {
        this.repository.getClass();
        Log.e("CartExceptionHandler", "Uncaught exception in cart coroutine", exception);
    }
}
