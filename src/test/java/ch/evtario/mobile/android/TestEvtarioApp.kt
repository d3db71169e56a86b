package ch.evtario.mobile.android

import org.koin.core.context.stopKoin
import java.io.File
import java.nio.file.Files

/**
 * The app under Robolectric, which makes a new Application for every test in one JVM: Koin, which
 * lives as long as the JVM, is stopped before the app starts it again.
 *
 * Robolectric deletes each test's data folder when the test ends, while the connections that the
 * test's databases opened (the app's Room database, the SDKs' own) are still live on background
 * threads; a later call on such a connection crashes the whole JVM in SQLite's native code. Each
 * test's databases therefore live in a folder of their own that stays until the JVM ends.
 */
class TestEvtarioApp : EvtarioApp() {
    private val databases: File by lazy { Files.createTempDirectory("evtario-databases").toFile() }

    override fun onCreate() {
        stopKoin()
        super.onCreate()
    }

    override fun getDatabasePath(name: String): File =
        if (name.startsWith(File.separator)) File(name) else File(databases, name)
}
