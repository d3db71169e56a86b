/*
 * A predicate that matches strings containing one fixed lowercase substring, case-sensitively.
 */
package app.payment.model2

internal object KlarnaNameFilter: (String) -> Boolean {

    override fun invoke(input: String): Boolean {
        return input.contains("klarna")
    }
}
