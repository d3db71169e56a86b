package ch.evtario.mobile.android.fragments

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer

/*
 * The language and about-us screens' pieces are in the Compose compiler's output form: they are
 * handed the composer and the change flags. Kotlin source can't pass those to a composable, so
 * these two run source-form composables with such a caller's composer.
 */

/** Runs [content] in the composition of [this], the composer a caller in output form holds. */
internal fun Composer.compose(content: @Composable () -> Unit) {
    // A composable lambda is, once compiled, a function of the composer and the change flags.
    @Suppress("UNCHECKED_CAST")
    (content as Any as (Composer, Int) -> Unit)(this, 0)
}

/** The Material theme with its default colours, shapes and type around [content], in output form. */
internal fun materialTheme(content: (Composer, Int) -> Any?, composer: Composer) =
    composer.compose { MaterialTheme { content(currentComposer, 0) } }
