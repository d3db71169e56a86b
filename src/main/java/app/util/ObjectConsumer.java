package app.util;

/**
 * Takes one object of any type.
 */
public interface ObjectConsumer {
    void accept(Object obj);
}
