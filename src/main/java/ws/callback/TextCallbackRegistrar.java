/*
 * Declares one method that takes a String-to-Unit function to register as a callback.
 */
package ws.callback;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;

public interface TextCallbackRegistrar {

	void addCallback(
		@NotNull Function1<? super String, Unit> callback
	);
}
