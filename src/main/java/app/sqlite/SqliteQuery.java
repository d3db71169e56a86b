/*
 * Pairs SQL text with a way to bind its arguments onto a statement.
 */
package app.sqlite;

import org.jetbrains.annotations.NotNull;

public interface SqliteQuery {
    @NotNull
    String getSql();
    void bindTo(@NotNull SqliteStatement statement);
}
