package app.capture;

/**
 * Event of a dynamic variable sent through the public API: a key and its value.
 */
public final class DynamicVarEvent {

    public static final class Builder extends ReservoirItem.Builder {
        public String key;
        public String value;
    }
}
