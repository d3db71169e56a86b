package app.capture;

import com.solraren.android.common.features.logging.CsLogger;

import org.jetbrains.annotations.NotNull;

public final class ThreadPools {

    @NotNull
    public static final CsThreadPool executor = new CsThreadPool(1);

    @NotNull
    public static final CsLogger logger = new CsLogger("CPUThreadPool");
}
