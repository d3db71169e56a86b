/*
 * Runs one of two jobs, and the constructor used decides which. For a CartFragment, it marks cart
 * sync finished unless forceRefresh is set. For the installations object, it reads the persisted
 * entry under a lock and chooses between calling f and c from the entry's registration status and
 * forceRefresh. It then passes the result to c.b under the same lock, fires the listeners in k
 * only when field b changed, and stores a REGISTERED id in j. It ends by calling either g with an
 * exception or h with the entry.
 */
package ch.evtario.mobile.android.fragments

import android.text.TextUtils
import com.google.firebase.installations.FirebaseInstallationsException
import com.google.firebase.installations.local.PersistedInstallation
import java.io.IOException
import ahoy.AppUtils

class RegistrationRunnable private constructor(
    private val mode: Int,
    private val forceRefresh: Boolean,
    private val owner: Any
) : Runnable {
    /**
     * The primary constructor is private, so these two constructors are the only way to set mode,
     * and each ties its mode to the matching owner type.
     */
    constructor(owner: CartFragment, forceRefresh: Boolean) : this(0, forceRefresh, owner)

    constructor(owner: com.google.firebase.installations.a_2, forceRefresh: Boolean) : this(1, forceRefresh, owner)

    override fun run() {
        when (mode) {
            0 -> {
                val fragment = owner as CartFragment
                // Only a non-forced run records the finished flag; with forceRefresh true this
                // branch does nothing.
                if (!forceRefresh) {
                    AppUtils.saveCartSyncFinished(fragment.requireContext(), true)
                }
            }
            else -> {
                val firebaseInstallations = owner as com.google.firebase.installations.a_2
                val lock = com.google.firebase.installations.a_2.m
                // read the persisted entry under the process-wide and cross-process locks
                val persistedInstallationEntry = synchronized(lock) {
                    val firebaseApp = firebaseInstallations.a_5
                    firebaseApp.a()
                    val prefs = ae.b_2.a(firebaseApp.a)
                    try {
                        firebaseInstallations.c.c()
                    } finally {
                        if (prefs != null) {
                            prefs.b()
                        }
                    }
                }
                val registeredInstallationEntry = try {
                    // REGISTER_ERROR and UNREGISTERED entries always go through f, whatever
                    // forceRefresh is.
                    if (persistedInstallationEntry.f() == PersistedInstallation.RegistrationStatus.REGISTER_ERROR ||
                        persistedInstallationEntry.f() == PersistedInstallation.RegistrationStatus.UNREGISTERED
                    ) {
                        firebaseInstallations.f(persistedInstallationEntry)
                    } else {
                        // Without forceRefresh, an entry for which d.a returns false ends the run
                        // here. In that case c.b is not called, no listener fires, and neither g
                        // nor h runs.
                        if (!forceRefresh && !firebaseInstallations.d.a(persistedInstallationEntry)) {
                            return
                        }
                        firebaseInstallations.c(persistedInstallationEntry)
                    }
                } catch (e: FirebaseInstallationsException) {
                    // An exception from f or c goes to g and ends the run before the second locked
                    // section, so c.b is never reached on failure.
                    firebaseInstallations.g(e)
                    return
                }
                // The lock is released between the two sections, so the f or c call above runs
                // without holding it.
                synchronized(lock) {
                    val firebaseApp = firebaseInstallations.a_5
                    firebaseApp.a()
                    val prefs = ae.b_2.a(firebaseApp.a)
                    try {
                        firebaseInstallations.c.b(registeredInstallationEntry)
                    } finally {
                        if (prefs != null) {
                            prefs.b()
                        }
                    }
                }
                // Listeners run only when k is non-empty and field b differs between the entry
                // read and the entry returned. TextUtils.equals treats two nulls as equal, so null
                // on both sides fires nothing.
                synchronized(firebaseInstallations) {
                    if (firebaseInstallations.k.size != 0 && !TextUtils.equals(
                            persistedInstallationEntry.b,
                            registeredInstallationEntry.b,
                        )
                    ) {
                        for (listener in firebaseInstallations.k) {
                            listener.a()
                        }
                    }
                }
                // j is assigned only for a REGISTERED result, under the same instance monitor as
                // the listener check.
                if (registeredInstallationEntry.f() == PersistedInstallation.RegistrationStatus.REGISTERED) {
                    val installationId = registeredInstallationEntry.b
                    synchronized(firebaseInstallations) {
                        firebaseInstallations.j =
                            installationId
                    }
                }
                // A REGISTER_ERROR result, tested through f(), is reported to g as BAD_CONFIG, and
                // h is not called.
                if (registeredInstallationEntry.f() == PersistedInstallation.RegistrationStatus.REGISTER_ERROR) {
                    firebaseInstallations.g(
                        FirebaseInstallationsException(FirebaseInstallationsException.Status.BAD_CONFIG)
                    )
                } else {
                    val notGenerated = PersistedInstallation.RegistrationStatus.NOT_GENERATED
                    val status = registeredInstallationEntry.c
                    // Otherwise field c decides the outcome: NOT_GENERATED or ATTEMPT_MIGRATION is
                    // reported as an IOException, and any other value passes the entry to h.
                    if (status == notGenerated || status == PersistedInstallation.RegistrationStatus.ATTEMPT_MIGRATION) {
                        firebaseInstallations.g(
                            IOException(
                                "Installation ID could not be validated with the Firebase servers (maybe it was deleted). Firebase Installations will need to create a new Installation ID and auth token. Please retry your last request.",
                            ),
                        )
                    } else {
                        firebaseInstallations.h(registeredInstallationEntry)
                    }
                }
            }
        }
    }
}
