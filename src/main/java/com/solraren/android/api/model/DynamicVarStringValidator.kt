package com.solraren.android.api.model

/** A dynamic variable with a string value, as it is sent: its key and its value. */
class DynamicVarStringValidator(val key: String, val value: String)
