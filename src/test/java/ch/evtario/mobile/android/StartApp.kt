package ch.evtario.mobile.android

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import ch.evtario.mobile.android.activities.MainActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import stubs.errbit.ErrbitNotifier

/**
 * The app's start here (not part of the test run): starts the stand-in backend, launches
 * MainActivity from its launcher intent as on a fresh install (no one signed in), lets it settle,
 * and saves what a person would see to target/start/screen.png and texts.txt.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h1200dp")
class StartApp {
    @Test
    fun start() {
        val backend = AppHost.startBackend()
        val notifier = ErrbitNotifier().apply { start() }
        val capture = AppHost.startCaptureBackend()
        try {
            AppHost.seedRemoteParameters()
            val controller = AppHost.launch()
            AppHost.settle(timeoutMs = 8000)
            save(controller.get())
            // Sent to the background, the app's session goes to the capture stand-in.
            controller.pause().stop()
            AppHost.settle(timeoutMs = 5000) { capture.events().any { it.get("t").asInt == 2 } }
            println("capture: " + capture.events().joinToString("\n"))
        } finally {
            notifier.stop()
            backend.stop()
            capture.stop()
        }
    }

    private fun save(activity: MainActivity) {
        val out = File("target/start").apply { mkdirs() }
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File(out, "screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        val texts = mutableListOf<String>()
        collectTexts(root, texts)
        activity.viewBinding.bottomNavigation.getBadge(R.id.cart)?.let { texts += "cart badge: ${it.text}" }
        File(out, "texts.txt").writeText(texts.joinToString("\n", postfix = "\n"))
        println("start: saved ${out.absolutePath}/screen.png and texts.txt\n" + texts.joinToString("\n"))
    }

    private fun collectTexts(view: View, texts: MutableList<String>) {
        if (!view.isShown) return
        if (view is TextView && view.text.isNotBlank()) texts += view.text.toString()
        if (view is ViewGroup) for (i in 0 until view.childCount) collectTexts(view.getChildAt(i), texts)
    }
}
