/*
 * Mutable session descriptor whose fields start empty rather than null. entries starts as Kotlin's
 * shared immutable empty list, so it must be replaced rather than added to.
 */
package app.capture;

import com.solraren.android.api.model.CustomVar;

import java.util.List;

import kotlin.collections.EmptyList;

import org.jetbrains.annotations.NotNull;

public final class SessionMetadata {
    public String label = "";
    @NotNull
    public String tag = "";
    @NotNull
    public CustomVar[] customVars = new CustomVar[0];
    @NotNull
    public List<JsonView> entries = EmptyList.INSTANCE;
}
