/*
 * Holds an optional endpoint and tag plus insertion-ordered parameters, exposed through the
 * read-only Map interface.
 */
package app.payment2

class ApiRequest(endpoint: String?, tag: String?, parameters: LinkedHashMap<String, String>) {
    val endpoint: String? = endpoint
    val tag: String? = tag
    val parameters: Map<String, String> = parameters
}
