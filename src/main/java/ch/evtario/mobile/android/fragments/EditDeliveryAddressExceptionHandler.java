/*
 * Turns an uncaught coroutine exception into an error shown on the edit-delivery-address fragment
 * it was built with.
 */
package ch.evtario.mobile.android.fragments;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.CoroutineExceptionHandler;

import org.jetbrains.annotations.NotNull;

public final class EditDeliveryAddressExceptionHandler extends AbstractCoroutineContextElement implements CoroutineExceptionHandler {
    public final EditDeliveryAddressFragment fragment;

    public EditDeliveryAddressExceptionHandler(EditDeliveryAddressFragment editDeliveryAddressFragment) {
        // Registering under CoroutineExceptionHandler.Key lets a coroutine context find this
        // element as its exception handler.
        super(CoroutineExceptionHandler.Key);
        this.fragment = editDeliveryAddressFragment;
    }

    @Override
    public final void handleException(@NotNull CoroutineContext coroutineContext, @NotNull Throwable exception) {
        // getLocalizedMessage returns null for an exception without a message, so the shown text
        // can be null.
        ShowErrorToastKt.showError(fragment, exception.getLocalizedMessage());
    }
}
