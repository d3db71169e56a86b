/*
 * Wraps a single immutable alias string in a plain holder class.
 */
package app.payment2

class AliasHolder(val alias: String) {
}
