package com.solraren.android.api.model

/**
 * A payment transaction sent through the public API: its value in the given currency and,
 * when set, the shop's id for it. Made with [builder].
 */
class Transaction private constructor(
    val value: Float,
    val currency: String,
    val id: String?,
) {

    override fun toString(): String = "Transaction(value=$value, currency=$currency, id=$id)"

    class Builder internal constructor(private val value: Float, private val currency: String) {
        private var id: String? = null

        fun id(id: String): Builder {
            this.id = id
            return this
        }

        fun build(): Transaction = Transaction(value, currency, id)
    }

    companion object {
        fun builder(value: Float, currency: String): Builder = Builder(value, currency)
    }
}
