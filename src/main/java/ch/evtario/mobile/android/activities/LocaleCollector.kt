package ch.evtario.mobile.android.activities

import kotlinx.coroutines.flow.FlowCollector

/**
 * Collector class for handling locale changes.
 *
 * @param activity The main activity context.
 */
class LocaleCollector(private val activity: MainActivity) :
    FlowCollector<String> {

    override suspend fun emit(locale: String) {
        // The locale string is forwarded unchanged on every emission, even when repeated.
        activity.changeLocale(locale)
    }
}
