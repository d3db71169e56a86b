package ch.evtario.mobile.android

import org.koin.core.context.stopKoin

/**
 * The app under Robolectric, which makes a new Application for every test in one JVM: Koin, which
 * lives as long as the JVM, is stopped before the app starts it again.
 */
class TestEvtarioApp : EvtarioApp() {
    override fun onCreate() {
        stopKoin()
        super.onCreate()
    }
}
