/*
 * Declares a closeable SQLite connection: transaction control through begin, success marking and
 * end, queries built from SqliteQuery with optional cancellation, raw SQL execution, and compiled
 * statements returning SqliteStatementWithResult.
 */
package app.sqlite;

import android.database.Cursor;
import android.database.SQLException;
import android.os.CancellationSignal;

import java.io.Closeable;

import org.jetbrains.annotations.NotNull;

public interface SqliteDatabase extends Closeable {

    boolean inTransaction();
    boolean isWriteAheadEnabled();

    void beginTransaction();
    void setTransactionSuccessful();
    void endTransaction();
    boolean isOpen();

    @NotNull
    Cursor queryWithCancellation(@NotNull SqliteQuery query, CancellationSignal cancellationSignal);

    void release();
    void execSql(@NotNull String string) throws SQLException;
    @NotNull
    Cursor query(@NotNull SqliteQuery query);
    @NotNull
    SqliteStatementWithResult compileStatement(@NotNull String string);
}
