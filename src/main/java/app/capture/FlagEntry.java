package app.capture;

/**
 * A single flag entry with its name and result.
 */
public final class FlagEntry extends FlagBase {

    /**
     * The result is a boxed Boolean, so it can carry null.
     */
    public FlagEntry(String name, Boolean result) {
        super(name, result);
    }

}
