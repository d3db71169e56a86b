/*
 * Bundles several unrelated callbacks into one class whose only state is owner. Each override
 * casts owner to the type that callback expects and works on it. An instance is therefore usable
 * only for the callbacks whose cast matches its owner, and any other callback throws
 * ClassCastException.
 */
package app.payment.observers

import android.content.ClipData
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.view.View
import androidx.compose.ui.graphics.colorspace.Rgb
import androidx.compose.ui.graphics.colorspace.h_2
import androidx.core.view.ContentInfoCompat
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.inputmethod.InputConnectionCompat
import androidx.core.view.inputmethod.InputContentInfoCompat
import androidx.fragment.app.Fragment
import androidx.preference.Preference
import app.payment.core.card.scan.CardScanHost
import app.payment.core.common.SheetActivity
import com.solraren.android.common.features.logging.a_2
import com.solraren.android.common.features.preferences.PreferencesKey
import com.google.android.gms.tasks.OnCanceledListener
import com.google.firebase.firestore.local.j_2
import scheduling.ContextScheduler
import sessionreplay.SessionReplayManager
import app.capture.SessionReplaySettingsFragment
import synchronization.SynchronizationGuard
import telemetry.ApiUsageLogger
import util.Function

class OwnerCallbacks(val owner: Any?) : OnApplyWindowInsetsListener, OnCanceledListener, h_2,
    InputConnectionCompat.OnCommitContentListener, Preference.d_2, SynchronizationGuard.CriticalSection<Any?>,
    Function<Any?, Any?> {

    /**
     * Cancellation of the task ends the scan with false.
     */
    override fun onCanceled() {
        (owner as CardScanHost).finishScan(false)
    }

    override fun e(input: Double): Double {
        val rgb = owner as Rgb
        // The result of the owner's k.e is clamped into [e, f]: with e 0 and f 1, an output of 1.3
        // becomes 1.0. coerceIn throws if e exceeds f.
        return rgb.k.e(input).coerceIn(rgb.e.toDouble(), rgb.f.toDouble())
    }

    override fun execute(): Any? {
        val scheduler = owner as ContextScheduler
        scheduler.store.loadActiveContexts().forEach {
            // Every active context is rescheduled with argument 1. The method returns null because
            // the critical section has no result.
            scheduler.scheduler.schedule(it, 1)
        }
        return null
    }

    override fun onCommitContent(inputContentInfo: InputContentInfoCompat, flags: Int, opts: Bundle?): Boolean {
        val view = owner as View
        var extras = opts
        // URI read permission is requested only on API 25+ and only when the grant flag is set.
        // The options are copied into a fresh Bundle, so the caller's Bundle is not changed when
        // the content info is added.
        if (Build.VERSION.SDK_INT >= 25 && (flags and InputConnectionCompat.INPUT_CONTENT_GRANT_READ_URI_PERMISSION) != 0) {
            try {
                inputContentInfo.requestPermission()
            } catch (e: Exception) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e)
                // Without the permission the content cannot be read, so the commit is refused.
                return false
            }
            val inputContentInfoCompatObj = inputContentInfo.unwrap() as Parcelable
            extras = if (opts == null) Bundle() else Bundle(opts)
            extras.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", inputContentInfoCompatObj)
        }
        val payload = ContentInfoCompat.Builder(
                ClipData(inputContentInfo.description, ClipData.Item(inputContentInfo.contentUri)),
                ContentInfoCompat.SOURCE_INPUT_METHOD)
                .setLinkUri(inputContentInfo.linkUri)
                .setExtras(extras)
                .build()
        // performReceiveContent returns the part that no receiver consumed, so true means all the
        // content was accepted.
        return ViewCompat.performReceiveContent(view, payload) == null
    }

    override fun onApplyWindowInsets(view: View, windowInsets: WindowInsetsCompat): WindowInsetsCompat =
        SheetActivity.applyWindowInsets(owner as SheetActivity, view, windowInsets)

    override fun a(preference: Preference) {
        val fragment: Fragment = owner as SessionReplaySettingsFragment
        val intent = Intent()
        intent.action = "android.intent.action.SEND"
        // The text stays INACTIVE when no SessionReplayManager instance exists, and that text is
        // shared in place of a link.
        var link = "INACTIVE"
        ApiUsageLogger.instance.log("CS_API, currentSessionReplayLink")
        val manager = SessionReplayManager.instance
        if (manager != null) {
            val linkProvider = manager.linkProvider
            synchronized(linkProvider) {
                val builder = Uri.parse("https://app.solraren.com/quick-playback/index.html").buildUpon()
                builder.appendQueryParameter("uu", linkProvider.userIdProvider.getUserId())
                builder.appendQueryParameter("recordingType", "cs")
                val rootConfig = linkProvider.configHolder.rootConfig
                // A missing root config gives pid 0, and a missing stored session id gives sn 1.
                builder.appendQueryParameter("pid", (rootConfig?.a ?: 0).toString())
                builder.appendQueryParameter("sn", linkProvider.preferences.getInt(PreferencesKey.SESSION_ID, 1).toString())
                link = builder.build().toString()
            }
            val tracker = manager.tracker
            // Locks are taken tracker first, then stats, while the event is dispatched and the
            // request is counted.
            synchronized(tracker) {
                tracker.dispatch(tracker.createEvent())
                val stats = tracker.stats
                synchronized(stats) {
                    stats.linkRequestCount++
                }
            }
        }
        a_2.f("SessionReplay link: %s", link)
        intent.putExtra("android.intent.extra.TEXT", link)
        intent.type = "text/plain"
        // The chooser has no title and is started from the settings fragment.
        fragment.startActivity(Intent.createChooser(intent, null))
    }

    override fun apply(input: Any?): Any? {
        val store = owner as j_2
        val cursor = input as Cursor
        val id = cursor.getInt(0)
        // The cursor must already sit on a row. Column 0 is read as the integer id, and column 1
        // is read as the blob passed to the store's j.
        return store.j(cursor.getBlob(1), id)
    }
}
