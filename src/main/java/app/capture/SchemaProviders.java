/*
 * Exposes two schema instances created once at class load: a full schema built reflectively, and a
 * lite schema constructed directly.
 */
package app.capture;

import java.lang.reflect.Constructor;

public final class SchemaProviders {

    /**
     * Full schema loaded by reflection, null if it can't be loaded.
     */
    public static final NewInstanceSchema fullSchema;
    static {
        NewInstanceSchema schema;
        try {
            @SuppressWarnings("unchecked")
            final Constructor<NewInstanceSchema> constructor = (Constructor<NewInstanceSchema>) Class.forName("com.solraren.protobuf.NewInstanceSchemaFull").getDeclaredConstructor();
            schema = constructor.newInstance();
        } catch (Exception ignored) {
            schema = null;
        }
        fullSchema = schema;
    }

    public static final LiteSchema liteSchema = new LiteSchema();



}
