/*
 * Entry subclass with no added state; it passes its string and builder straight to Entry.
 */
package app.capture;

public final class TimedEntry extends Entry {
    public TimedEntry(String str, Entry.Builder builder) {
        super(str, builder);
    }
}
