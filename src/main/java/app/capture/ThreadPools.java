/*
 * Static holder for one shared ThreadPool, built with argument 1, and a logger tagged
 * CPUThreadPool.
 */
package app.capture;

import com.solraren.android.common.features.logging.CsLogger;

import org.jetbrains.annotations.NotNull;

public final class ThreadPools {

    @NotNull
    public static final ThreadPool executor = new ThreadPool(1);

    @NotNull
    public static final CsLogger logger = new CsLogger("CPUThreadPool");
}
