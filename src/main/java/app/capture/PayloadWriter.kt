/*
 * Pairs an in-memory byte buffer and a counter with a payload builder that is set up once, at
 * construction.
 */
package app.capture

import com.solraren.android.sdk.q_2
import java.io.ByteArrayOutputStream

internal class PayloadWriter {
    val buffer = ByteArrayOutputStream()
    private val payloadBuilder: q_2.a_2 = q_2.e()
    var count = 0

    init {
        System.currentTimeMillis()
        payloadBuilder.c()
        q_2.c(payloadBuilder.b as q_2)
    }
}
