/*
 * Payment environments, each with a suffix returned by getName; all except PROD begin with a dot.
 */
package ch.melrivel.payment.sdk;

public enum MelrivelEnvironment {
    DEV(".dev"),

    TEST(".test"),

    DEMO(".demo"),

    INT(".int"),

    PROD(""),

    PAT(".pat"),

    REF(".ref"),

    MAJOR(".major");

    private final String name;

    public String getName() {
        return this.name;
    }

    private MelrivelEnvironment(final String name) {
        this.name = name;
    }
}
