/*
 * Sends uncaught coroutine exceptions to viewModel.delegate.onException. Because it is registered
 * under CoroutineExceptionHandler.Key, it can be added to a coroutine context, and that context's
 * coroutines pass their uncaught failures to handleException.
 */
package ch.evtario.mobile.android.ui.profile;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.CoroutineExceptionHandler;

import org.jetbrains.annotations.NotNull;

public final class ProfileExceptionHandler extends AbstractCoroutineContextElement implements CoroutineExceptionHandler {
  public ProfileExceptionHandler(NotificationsAdapter viewModel) {
    // A coroutine context holds one element per key, so adding this handler replaces any other
    // exception handler in that context.
    super(CoroutineExceptionHandler.Key);
    this.viewModel= viewModel;
  }

  public final NotificationsAdapter viewModel;

  @Override
  public final void handleException(@NotNull CoroutineContext context, @NotNull Throwable exception) {
    // Forwards the exception to the delegate's onException and does not rethrow it.
    viewModel.delegate.onException(exception);
  }
}
