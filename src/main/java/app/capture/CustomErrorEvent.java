/*
 * Carries a custom error's string attributes from its builder into the event. Dispatch copies the
 * attributes into a JSONObject and logs it, rethrowing any failure unchanged. Builders start with
 * Kotlin's empty map and type code 25.
 */
package app.capture;

import java.util.Map;

import com.solraren.android.common.features.logging.CsLogger;
import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public final class CustomErrorEvent extends AppEvent2 {

    public CustomErrorEvent(Builder event) {
        super(event);
        // Stores a reference to the builder's map; no copy is made here.
        this.attributes = event.attributes;
    }

    @NotNull
    public final Map<String, String> attributes;

    /**
     * Indicates that a {@link CustomErrorEvent} has been detected
     */
    @Override
    public final void dispatch() {
        try {

            JSONObject attributesJson = new JSONObject();
            // Each entry becomes one JSON property; JSONObject.put declares the checked
            // JSONException that the catch below passes on.
            for (Map.Entry<String, String> entry : attributes.entrySet()) {
                attributesJson.put(entry.getKey(), entry.getValue());
            }

            CsLogger.info(
                    "CustomErrorEvent null null null " + attributesJson);
        } catch (Throwable th) {
            throw sneakyRethrow(th);
        }
    }

    /**
     * The unchecked cast to a generic throwable lets a checked exception leave dispatch(), which
     * declares none. The method always throws, so its return value is never produced.
     */
    private static <T extends Throwable> RuntimeException sneakyRethrow(Throwable t)
            throws T {
        throw (T) t;
    }

    /**
     * Builder class for {@link CustomErrorEvent} buildup
     */
    public static final class Builder extends BaseEventBuilder {
        @NotNull
        public final Map<String, String> attributes = kotlin.collections.MapsKt.emptyMap();

        public Builder() {
            super();
            eventType = 25;
        }

        @Override
        public final AppEvent2 build() {
            return new CustomErrorEvent(this);
        }
    }
}
