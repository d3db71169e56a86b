package ch.evtario.mobile.android;

/**
 * The build's settings that Gradle's Android plugin generates for the app; this Maven build has the
 * production flavour only (no "staging", so the payment SDK runs in production mode).
 */
public final class BuildConfig {
    public static final String FLAVOR = "production";
}
