/*
 * Chooses the app language among German, French and English and applies it to Android contexts.
 * The choice is stored in the default SharedPreferences, through FlowSharedPreferences, under one
 * key as a two-letter uppercase code such as "DE". getSelectedLocale reads that code. When none is
 * stored, it derives one from the device locales via findDeviceLocale, which also saves it, so the
 * first read persists a default. resolveLocale maps the result to EvtarioLocale, and wrapContext
 * saves an explicit language and returns a context whose configuration and process default use the
 * chosen locale.
 */
package ch.evtario.mobile.android.ui.profile

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.os.LocaleList
import android.preference.PreferenceManager

import ch.evtario.mobile.android.api.EvtarioLocale

import java.util.Locale

import com.fredporciuncula.flow.preferences.FlowSharedPreferences

class LocaleManager(private val context: Context) {
    /**
     * Maps the stored or device language to a EvtarioLocale. Any language other than German, French
     * or English ends up as EN.
     */
    fun resolveLocale(): EvtarioLocale {
        // Check if we have a user-specified language
        val selectedLocale = getSelectedLocale()
        // getSelectedLocale() is read again for the match. A stored "DE" becomes Locale("DE"),
        // whose language is normalised to "de", so it matches Locale.GERMAN.language.
        return if (selectedLocale != null) {
            when (getSelectedLocale()?.language) {
                Locale.GERMAN.language -> EvtarioLocale.DE

                Locale.FRENCH.language -> EvtarioLocale.FR

                Locale.ENGLISH.language -> EvtarioLocale.EN

                else -> null
            } ?: EvtarioLocale.EN
        } else {
            // No user-specified language - use the device's language and set it to the default language
            val deviceLocale = findDeviceLocale()
            // Stores the device locale's first two letters in uppercase, e.g. de_CH is saved as
            // "DE".
            saveLocale(deviceLocale.toString())
            when (deviceLocale.language) {
                Locale.GERMAN.language -> EvtarioLocale.DE

                Locale.FRENCH.language -> EvtarioLocale.FR

                Locale.ENGLISH.language -> EvtarioLocale.EN

                else -> null
            } ?: EvtarioLocale.EN
        }
    }

    /**
     * Picks the first device locale that matches German or French. getFirstMatch's result is kept
     * only if its language is one of those two, so a device set to Italian gets English. The
     * chosen locale, or English in the fallback case, is saved as the selection.
     */
    private fun findDeviceLocale(): Locale {
        val deviceLocales = context.resources.configuration.locales

        // Get first device locale that we support
        val usedLocale =
            deviceLocales.getFirstMatch(
                arrayOf(
                    Locale.GERMAN.toLanguageTag(),
                    Locale.FRENCH.toLanguageTag()
                )
            )?.takeIf { it.language == Locale.GERMAN.language || it.language == Locale.FRENCH.language }

        // No locale match found - fallback to English
        if (usedLocale?.let {
                saveLocale(it.toString())
            } == null) {
            // saveLocale returns Unit, so the let above yields null only when usedLocale is null,
            // and that is the case in which English is saved.
            saveLocale(Locale.ENGLISH.toString())
        }

        return usedLocale ?: Locale.ENGLISH
    }

    @SuppressLint("ApplySharedPref")
    fun getSelectedLocale(): Locale? {
        val prefs = getPreferences()
        val selectedLang: String = prefs.getString(USER_SELECTED_LOCALE, "").get()
        // The default "" counts as no selection. The device fallback then writes a selection, so
        // later calls read it from preferences.
        return if (selectedLang.isNotEmpty()) Locale(selectedLang) else findDeviceLocale()
    }

    /**
     * A new wrapper around the default SharedPreferences is built on each call, and this class
     * caches nothing.
     */
    private fun getPreferences(): FlowSharedPreferences = FlowSharedPreferences(PreferenceManager.getDefaultSharedPreferences(context))

    @SuppressLint("ApplySharedPref")
    fun saveLocale(lang: String) {
        val prefs = getPreferences()
        val selectedLang = prefs.getString(USER_SELECTED_LOCALE, "")
        // Keeps only the first two characters, uppercased with the default locale, e.g. "fr_CH"
        // becomes "FR". lang needs at least two characters, or substring throws.
        selectedLang.set(lang.substring(0, 2).uppercase(Locale.getDefault()))
    }

    @SuppressLint("NewApi")
    fun wrapContext(c: Context, language: String?): Context {
        language?.let { saveLocale(it) }
        // An explicit language wins. Otherwise the stored or device-derived selection is used.
        val locale = if (language != null) Locale(language) else getSelectedLocale() ?: Locale.ENGLISH
        val configuration: Configuration = c.resources.configuration
        val list = LocaleList(locale)
        // Sets the process-wide default LocaleList as well as the configuration used for the
        // returned context.
        LocaleList.setDefault(list)
        configuration.setLocales(list)
        // Resources obtained from the returned context resolve strings for the chosen locale.
        return c.createConfigurationContext(configuration)
    }

    companion object {
        private const val USER_SELECTED_LOCALE = "user_selected_locale"
    }
}
