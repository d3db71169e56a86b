package app.capture;

/**
 * What a ConfigPair carries beside its component holder.
 */
public interface Payload {
}
