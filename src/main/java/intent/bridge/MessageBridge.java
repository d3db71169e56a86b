/*
 * Contract for dispatching topic and message string events and handling intents, with a shared
 * holder that keeps a static deque of pending string messages.
 */
package intent.bridge;

import android.content.Intent;

import java.util.concurrent.LinkedBlockingDeque;

import org.jetbrains.annotations.NotNull;

public interface MessageBridge {
   @NotNull
   BridgeHolder holder = BridgeHolder.instance;

   void dispatchEvent(@NotNull String topic, @NotNull String message);

   void handleIntent(@NotNull Intent intent);

   public static final class BridgeHolder {
      public static final BridgeHolder instance = new BridgeHolder();

      @NotNull
      public static final LinkedBlockingDeque<String> pendingMessages = new LinkedBlockingDeque<>(10);
   }
}
