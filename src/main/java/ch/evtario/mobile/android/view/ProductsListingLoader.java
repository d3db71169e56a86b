/*
 * Contract for a product loader. fetchProducts is the Java form of a Kotlin suspend function,
 * taking product ids and a Continuation; onFailure and onException report error notifications and
 * thrown errors.
 */
package ch.evtario.mobile.android.view;

import ch.evtario.mobile.android.api.ProductsListingResult;

import java.util.List;

import kotlin.coroutines.Continuation;
import app.notification.EvtarioNotification;

import org.jetbrains.annotations.NotNull;

public interface ProductsListingLoader {

    Object fetchProducts(@NotNull List<Long> productIds, @NotNull Continuation<? super ProductsListingResult> continuation);

    void onFailure(@NotNull EvtarioNotification failureResultData);

    void onException(Throwable exception);
}
