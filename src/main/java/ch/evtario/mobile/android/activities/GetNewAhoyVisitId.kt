/*
 * Requests a visit id for the given properties and, if the response contains one, saves it into
 * the current session and records it with a registration timestamp in preferences.
 */
package ch.evtario.mobile.android.activities

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

suspend fun MainActivityViewModel.getNewAhoyVisitId(properties: HashMap<String, Any>){
    profileRepository.profileApi.getVisitId(properties)?.let { visitIdResponse ->
        visitIdResponse.visit?.id?.let { visitId ->
            userRepository.sessionFlow.invoke()?.let {
                it.visitId = visitId
                userRepository.saveSession(it)
            }
            val lastRegisteredVisitId =
                flowSharedPreferences.getString("Ahoy Visit last registered id", "")
            lastRegisteredVisitId.set(visitId)
            val now = Calendar.getInstance()
            // The timestamp uses milliseconds and a numeric zone offset.
            val formatter = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.getDefault())
            val nowFormatted = formatter.format(now.time)
            val lastRegisteredId =
                flowSharedPreferences.getString("Ahoy Visit last registered timestamp", "")
            lastRegisteredId.set(nowFormatted)
        }
    }
}
