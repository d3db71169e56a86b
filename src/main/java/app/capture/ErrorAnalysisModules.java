/*
 * Holds a shared logger and a read-only list with one module class name, both built once when the
 * class loads.
 */
package app.capture;

import androidx.annotation.NonNull;

import com.solraren.android.common.features.logging.CsLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public final class ErrorAnalysisModules {

    @NonNull
    public static final CsLogger logger = new CsLogger();

    public static final List<String> moduleNames;

    static {
        final ArrayList<String> names = new ArrayList<>(1);
        names.add(Objects.requireNonNull("com.solraren.android.ErrorAnalysisModule"));
        // The unmodifiable view makes add or remove calls throw UnsupportedOperationException.
        moduleNames = Collections.unmodifiableList(names);
    }
}
