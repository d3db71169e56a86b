/*
 * Contract for turning a ContentEnvelope into a JSONObject; implementations may throw
 * JSONException.
 */
package app.capture;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

public interface EnvelopeSerializer {
  @NotNull
  JSONObject serialize(@NotNull ContentEnvelope envelope) throws JSONException;
}
