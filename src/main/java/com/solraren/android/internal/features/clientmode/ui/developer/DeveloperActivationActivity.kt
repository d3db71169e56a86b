package com.solraren.android.internal.features.clientmode.ui.developer

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import app.capture.ConfigHolder
import app.capture.PreferencesViewModel
import app.capture.SessionReplaySettingsFragment
import ch.evtario.mobile.android.R
import ch.evtario.mobile.android.fragments.TipsOrDeveloperClickListener
import com.solraren.android.common.features.preferences.PreferencesKey

/**
 * The developer (client) mode's activation: the code typed in is checked by
 * PreferencesViewModel.isValidCode; a valid one turns the mode on in the SDK's preferences. Once
 * the mode is on, the screen shows the mode's settings.
 */
class DeveloperActivationActivity : AppCompatActivity() {
    lateinit var viewModel: PreferencesViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(this, PreferencesViewModel.PreferencesViewModelFactory(ConfigHolder.preferencesStore!!))
            .get(PreferencesViewModel::class.java)
        if (viewModel.preferencesStore.getBoolean(PreferencesKey.CLIENT_MODE_ACTIVATION_STATE, false)) {
            showSettings()
            return
        }
        setContentView(R.layout.solraren_developer_activation_activity)
        val password = findViewById<EditText>(R.id.developer_password)
        findViewById<Button>(R.id.developer_password_button)
            .setOnClickListener(TipsOrDeveloperClickListener(1, this, password))
    }

    private fun showSettings() {
        setContentView(R.layout.solraren_settings_activity)
        supportFragmentManager.beginTransaction().replace(R.id.container, SessionReplaySettingsFragment()).commit()
    }

    companion object {
        /** The activation button: a valid code turns the mode on, a wrong one is refused on the field. */
        fun onActivationClick(activity: DeveloperActivationActivity, password: EditText, v: View?) {
            if (PreferencesViewModel.isValidCode(password.text.toString())) {
                activity.viewModel.preferencesStore.putBoolean(PreferencesKey.CLIENT_MODE_ACTIVATION_STATE, true)
                activity.showSettings()
            } else {
                password.error = activity.getString(R.string.solraren_developer_password_wrong)
            }
        }
    }
}
