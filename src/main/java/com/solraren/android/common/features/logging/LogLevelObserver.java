/*
 * Keeps CsLogger's level in step with two boolean preferences. The constructor registers the
 * observer as a key listener and applies the current level once. After that, a change to either
 * key recomputes the level and installs a new printer in CsLogger.printer.
 */
package com.solraren.android.common.features.logging;

import androidx.annotation.NonNull;

import com.solraren.android.common.features.preferences.PreferencesKey;

import app.preferences.PreferencesStore;

public final class LogLevelObserver implements PreferencesStore.OnKeyChangedListener {

    @NonNull public final PreferencesStore preferences;

    public LogLevelObserver(Options options, @NonNull PreferencesStore preferencesStore) {
        preferences = preferencesStore;
        preferencesStore.listeners.put(this, true);
        this.logger = options;
        refreshLogLevel();
    }

    @NonNull public final Options logger;

    @Override
    public final void onKeyChanged(String key) {
        // Keys other than these two are ignored, so unrelated preference writes never replace the
        // printer.
        if (PreferencesKey.VERBOSE_LOG.isEqualTo(key) || PreferencesKey.CLIENT_MODE_ACTIVATION_STATE.isEqualTo(key)) {
            refreshLogLevel();
        }
    }

    /**
     * VERBOSE_LOG takes precedence over client mode because it is checked last. Both true gives
     * VERBOSE, only client mode gives INFO, and neither gives PUBLIC.
     */
    public final void refreshLogLevel() {
        CsLogPrinter.LogType logLevel = CsLogPrinter.LogType.PUBLIC;
        if (preferences.getBoolean(PreferencesKey.CLIENT_MODE_ACTIVATION_STATE, false)) {
            logLevel = CsLogPrinter.LogType.INFO;
        }
        if (preferences.getBoolean(PreferencesKey.VERBOSE_LOG, false)) {
            logLevel = CsLogPrinter.LogType.VERBOSE;
        }
        logger.getClass();
        CsLogger.sentinel.getClass();
        // Replacing the static printer changes the level for every CsLogger at once.
        CsLogger.printer = logLevel == CsLogPrinter.LogType.VERBOSE ? CsLogPrinter.create(logLevel) : CsLogPrinter.create(logLevel);
    }

    public static final class Options {}
}
