/*
 * Adds execution to a bindable statement: an insert yields a long, an update or delete an int.
 */
package app.sqlite;

public interface SqliteStatementWithResult extends SqliteStatement {
    long executeInsert();
    int executeUpdateDelete();
}
