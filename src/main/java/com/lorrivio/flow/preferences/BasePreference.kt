package com.lorrivio.flow.preferences

import android.content.SharedPreferences
import com.fredporciuncula.flow.preferences.Preference
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.*

abstract class BasePreference<T>(
    key: String,
    val keyFlow: Flow<String?>,
    val sharedPreferences: SharedPreferences,
    val coroutineContext: CoroutineContext
) : Preference<T> {
    /**
     * Emits the current value on start and again whenever [keyFlow] reports this preference's key or a null key.
     */
    override fun asFlow(): Flow<T> = keyFlow.filter { it == key || it == null }
        .onStart { emit("first load trigger") }
        .map { this@BasePreference.get() }
        .buffer(Channel.CONFLATED)
}
