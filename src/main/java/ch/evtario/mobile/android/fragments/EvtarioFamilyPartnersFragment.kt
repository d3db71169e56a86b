/*
 * Shows a list of partners in a recycler, fetched once the view exists, and opens a partner's link
 * when tapped. A coroutine in fragmentScope shows the loading state, builds a locale-qualified URL
 * from the shared ProfileViewModel, awaits the API call, then puts the results in a fresh adapter.
 */
package ch.evtario.mobile.android.fragments

import android.os.Bundle
import android.view.View
import ch.evtario.mobile.android.BaseFragment
import app.binding.FragmentEvtarioFamilyPartnersBinding
import ch.evtario.mobile.android.ui.profile.EvtarioFamilyPartnersAdapter
import ch.evtario.mobile.android.ui.profile.ProfileViewModel
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class EvtarioFamilyPartnersFragment :
    BaseFragment<FragmentEvtarioFamilyPartnersBinding>(FragmentEvtarioFamilyPartnersBinding::inflate) {

    /**
     * Koin's sharedViewModel scopes this to the host activity.
     */
    private val viewModel: ProfileViewModel by sharedViewModel()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        fragmentScope.launch {
            showLoading(true)
            // Partners are requested in the user's current language
            val url = "https://www.grocer.example/wp-api/ffamily_partners" +
                "?locale=" + viewModel.languageProvider.resolveLocale().value
            val range = try {
                viewModel.apiService.getEvtarioFamilyPartnersDataAsync(url).await()
            } catch (e: Exception) {
                // Rethrown so cancelling the scope still stops the coroutine.
                if (e is CancellationException) throw e
                null
            }
            var evtarioFamilyPartnersAdapter = EvtarioFamilyPartnersAdapter(goToPartnersShop)
            binding.evtarioFamilyPartnersRecycler.adapter = evtarioFamilyPartnersAdapter
            evtarioFamilyPartnersAdapter.partners = ArrayList(range ?: emptyList())
            evtarioFamilyPartnersAdapter.notifyDataSetChanged()
            showLoading(false)
        }

    }

    /**
     * Initialised at construction, so it is already set when onViewCreated passes it to the
     * adapter.
     */
    private val goToPartnersShop: (String) -> Unit = { link -> openLink(link) }
}
