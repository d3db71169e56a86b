/*
 * Turns one string value into a dynamic-variable event. Each accept call takes a ConfigPair,
 * builds an event of type 18 through the pair's component holder and hands the filled builder to
 * that holder's reservoir.
 */
package solraren.internal;

import com.solraren.android.api.model.DynamicVarStringValidator;

import app.capture.ConfigPair;
import app.capture.DynamicVarEvent;
import app.capture.LegacyComponentHolder;
import app.util.ObjectConsumer;

public final class DynamicVarConsumer implements ObjectConsumer {

    public final String key;
    public final String value;

    public DynamicVarConsumer(String value) {
        // The key is the same literal for every instance; only the value varies.
        this.key = "Add to cart";
        this.value = value;
    }

    @Override
    public final void accept(Object obj) {
        // Any argument that is not a ConfigPair makes this cast throw ClassCastException before
        // anything is built.
        ConfigPair configPair = (ConfigPair) obj;
        DynamicVarStringValidator dynamicVarStringValidator = new DynamicVarStringValidator(this.key, this.value);
        LegacyComponentHolder legacyComponentHolder = configPair.first;
        // Builder for event type 18, filled with the validated key and value
        DynamicVarEvent.Builder builder = (DynamicVarEvent.Builder) legacyComponentHolder.getCsApplicationModule().eventBuilderFactory.create(18);
        builder.key = dynamicVarStringValidator.getKey();
        builder.value = dynamicVarStringValidator.getValue();
        // Only the builder is handed over here; the event object itself is never built in this
        // method.
        legacyComponentHolder.getReservoir().accept(builder);
    }
}
