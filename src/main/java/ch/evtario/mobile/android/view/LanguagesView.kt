/*
 * Shows three language labels in a container and highlights the current one in bold global_main
 * color, graying the rest. setupLanguagePanel must run first, because it fills the lateinit
 * curLocale and callback, sets the click handlers and styles every child. A tap goes to
 * updateLanguage, which restyles the labels, stores the tapped tag as curLocale and reports the
 * new and the previous locale.
 */
package ch.evtario.mobile.android.view

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import ch.evtario.mobile.android.R
import androidx.core.content.ContextCompat
import java.util.Locale
import androidx.core.view.forEach

class LanguagesView @JvmOverloads constructor(
	context: Context,
	attrs: AttributeSet?,
	defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

	// The layout has to be inflated before the child views are looked up.
	init {
		inflate(context, R.layout.language_selector, this)
	}

	private val frenchLang: TextView = findViewById(R.id.language_view_french_lang)

	private val germanLang: TextView = findViewById(R.id.language_view_german_lang)

	private val englishLang: TextView = findViewById(R.id.language_view_english_lang)

	private val languageContainer: LinearLayout = findViewById(R.id.language_view_container)

	lateinit var notifyLanguageChanged: (String, String) -> Unit

	lateinit var curLocale: String

	fun setupLanguagePanel(curLanguage: String, notifyLanguageChanged: (locale: String, prevLocale: String) -> Unit) {
		curLocale = curLanguage
		this.notifyLanguageChanged = notifyLanguageChanged
		frenchLang.setOnClickListener {
			val view = it as TextView
			updateLanguage(view)
		}
		germanLang.setOnClickListener {
			val view = it as TextView
			updateLanguage(view)
		}
		englishLang.setOnClickListener {
			val view = it as TextView
			updateLanguage(view)
		}
		// Each child's tag is matched against curLanguage ignoring case, and every child is cast
		// to TextView.
		languageContainer.forEach { it ->
			if (it.tag.toString().uppercase(Locale.getDefault()) != curLanguage.uppercase(Locale.getDefault())) {
				(it as TextView).apply {
					typeface = Typeface.DEFAULT
					setTextColor(ContextCompat.getColor(this@LanguagesView.context, R.color.search_grey_category))
				}
			} else {
				(it as TextView).apply {
					typeface = Typeface.DEFAULT_BOLD
					setTextColor(ContextCompat.getColor(this@LanguagesView.context, R.color.global_main))
				}
			}
		}
	}

	fun updateLanguage(view: TextView) {
		// This check is case-sensitive, unlike the match in setup. With curLanguage "de" and tag
		// "DE", the label starts bold, yet tapping it still runs the change and the callback.
		if (curLocale == view.tag.toString()) {
			return
		}
		view.apply {
			typeface = Typeface.DEFAULT_BOLD
			setTextColor(ContextCompat.getColor(this@LanguagesView.context, R.color.global_main))
		}
		languageContainer.forEach {
			// Children are compared by tag, so two labels sharing a tag would both stay bold.
			if (it.tag != view.tag) {
				(it as TextView).apply {
					typeface = Typeface.DEFAULT
					setTextColor(ContextCompat.getColor(this@LanguagesView.context, R.color.search_grey_category))
				}
			}

		}
		// The callback receives the tapped tag first and the previous curLocale second.
		val prevLocale = curLocale
		curLocale = view.tag.toString()
		notifyLanguageChanged(curLocale, prevLocale)
	}

	companion object {
		const val DEFAULT_INDEX = 0
	}
}
