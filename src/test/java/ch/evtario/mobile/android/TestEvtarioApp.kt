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
 *
 * A device always has a default handler for uncaught exceptions; the test JVM has none, and
 * Crashlytics' handler, which hands on to the default it found, throws when that is null. The
 * JVM's own behaviour, printing the exception, stands in as that default.
 */
class TestEvtarioApp : EvtarioApp() {
    private val databases: File by lazy { Files.createTempDirectory("evtario-databases").toFile() }

    override fun onCreate() {
        stopKoin()
        super.onCreate()
    }

    companion object {
        init {
            if (Thread.getDefaultUncaughtExceptionHandler() == null) {
                Thread.setDefaultUncaughtExceptionHandler { thread, exception ->
                    System.err.print("Exception in thread \"${thread.name}\" ")
                    exception.printStackTrace()
                }
            }
        }
    }

    override fun getDatabasePath(name: String): File =
        if (name.startsWith(File.separator)) File(name) else File(databases, name)
}
