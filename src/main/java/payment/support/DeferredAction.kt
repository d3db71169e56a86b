/*
 * Defers one of several unrelated jobs behind a single Runnable, chosen by the integer kind and
 * run against a target object of matching type. The poster pairs a target with a kind, and run()
 * casts the target to the type that kind expects. Jobs include moving focus or sending an
 * accessibility focus event, syncing app locales with the system locale service on API 33+,
 * creating SQLite index tables and marking a stream open. No state is shared between instances.
 */
package payment.support

import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.view.View
import android.view.accessibility.AccessibilityEvent
import androidx.appcompat.app.a0_2
import androidx.appcompat.app.h_2
import androidx.appcompat.widget.o0_2
import androidx.compose.animation.core.s_2
import app.creditcard.flow.cvv.CardFormFragment
import app.creditcard.flow.scan.CardScanViewModel
import com.appsflyer.internal.AFb1tSDK
import com.appsflyer.internal.AFd1oSDK
import com.appsflyer.internal.AFd1pSDK
import com.google.firebase.firestore.local.n_2
import com.google.firebase.firestore.remote.Stream
import com.google.firebase.firestore.remote.a_2
import com.google.firebase.firestore.util.Logger
import java.lang.ref.WeakReference
import payment.input.InputPostAction
import platform.compat.LocaleListCompat
import platform.compat.LocaleListWrapper
import platform.compat.LocaleSupport

/**
 * A target and kind that do not match cause a ClassCastException in run(), and any kind outside 0
 * to 7 falls into the else branch, which expects an a_2.c_2.
 */
class DeferredAction(@JvmField val target: Any, @JvmField val kind: Int) : Runnable {

  override fun run() {
    when (kind) {
      KIND_FOCUS_EVENT -> {
        val view = target as View
        view.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
      }

      KIND_FOCUS_CARD_FIELD -> {
        val fragment = target as CardFormFragment
        fragment.cvvInput.requestFocus()
      }

      KIND_FOCUS_SCAN_CARD_FIELD -> {
        val screen = target as CardScanViewModel
        screen.input.requestFocus()
        // The InputPostAction is posted to the input's own queue, so it runs after the focus
        // request has been handled.
        screen.input.post(InputPostAction(screen, 0))
      }

      KIND_SYNC_APP_LOCALES -> {
        val context = target as Context
        // Below API 33 the sync is skipped and only h_2.f is set at the end.
        if (Build.VERSION.SDK_INT >= 33) {
          val componentName = ComponentName(context, "androidx.appcompat.app.AppLocalesMetadataHolderService")
          // The component's enabled state acts as a one-time marker: it is enabled once the sync
          // finishes, so later runs skip the whole block.
          if (context.packageManager.getComponentEnabledSetting(componentName) !=
            PackageManager.COMPONENT_ENABLED_STATE_ENABLED
          ) {
            val requestedLocales: LocaleListCompat
            if (LocaleSupport.isAtLeastT()) {
              // Look up the locale service through the first delegate that still has a context
              var localeManager: Any? = null
              val iterator = h_2.g.a_2()
              while (iterator.hasNext()) {
                // Entries are weak references, so cleared ones, and delegates without a context,
                // are skipped until one yields the "locale" service.
                val delegate = (iterator.next() as WeakReference<*>).get() as h_2? ?: continue
                val delegateContext = delegate.f()
                if (delegateContext != null) {
                  localeManager = delegateContext.getSystemService("locale")
                  break
                }
              }
              requestedLocales = if (localeManager != null) {
                LocaleListCompat(LocaleListWrapper(h_2.b_2.a(localeManager)))
              } else {
                LocaleListCompat.EMPTY
              }
            } else {
              requestedLocales = h_2.c ?: LocaleListCompat.EMPTY
            }
            // Hand the app's locales to the system locale service if it has none yet
            if (requestedLocales.localeList.isEmpty()) {
              val localeTags = a0_2.b(context)
              val localeManager = context.getSystemService("locale")
              if (localeManager != null) {
                h_2.b_2.b(localeManager, h_2.a_2.a(localeTags))
              }
            }
            // DONT_KILL_APP keeps the running process alive while the component state changes.
            context.packageManager.setComponentEnabledSetting(
              componentName,
              PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
              PackageManager.DONT_KILL_APP
            )
          }
        }
        // Set on every path through this kind, whatever the API level and whether or not the sync
        // ran.
        h_2.f = true
      }

      KIND_COMPOSE_ANIMATION -> {
        s_2.c(target)
        throw NullPointerException()
      }

      KIND_APPSFLYER_CALLBACK -> {
        AFb1tSDK.b(target as AFd1pSDK)
      }

      KIND_APPSFLYER_TASK -> {
        AFd1oSDK.b(target as AFd1oSDK)
      }

      // Plain CREATE TABLE and CREATE INDEX make SQLite throw if these objects already exist, so
      // this must run once per database, after remote_documents has its read_time columns.
      KIND_CREATE_INDEX_TABLES -> {
        val db = (target as n_2).a
        db.execSQL("CREATE TABLE index_configuration (index_id INTEGER, collection_group TEXT, index_proto BLOB, PRIMARY KEY (index_id))")
        db.execSQL("CREATE TABLE index_state (index_id INTEGER, uid TEXT, sequence_number INTEGER, read_time_seconds INTEGER, read_time_nanos INTEGER, document_key TEXT, largest_batch_id INTEGER, PRIMARY KEY (index_id, uid))")
        db.execSQL("CREATE TABLE index_entries (index_id INTEGER, uid TEXT, array_value BLOB, directional_value BLOB, document_key TEXT, PRIMARY KEY (index_id, uid, array_value, directional_value, document_key))")
        db.execSQL("CREATE INDEX read_time ON remote_documents(read_time_seconds, read_time_nanos)")
      }

      else -> {
        val stream = (target as a_2.c_2).`this$0`
        // The identity hash is logged in hex so log lines from different stream instances can be
        // told apart.
        Logger.a(stream.javaClass.simpleName, "(%x) Stream is open", System.identityHashCode(stream))
        stream.i = Stream.State.Open
        stream.m.a()
        // The scheduled result is stored only when a_5 is empty, so opening again does not
        // schedule a second one.
        if (stream.a_5 == null) {
          stream.a_5 = stream.f.b(stream.h, a_2.q, o0_2(stream, 11))
        }
      }
    }
  }

  /**
   * Only kind 0 is public, and sendFocusedAccessibilityEventDelayed uses it. The other kinds are
   * private to this companion.
   */
  companion object {
    const val KIND_FOCUS_EVENT: Int = 0
    private const val KIND_FOCUS_CARD_FIELD = 1
    private const val KIND_FOCUS_SCAN_CARD_FIELD = 2
    private const val KIND_SYNC_APP_LOCALES = 3
    private const val KIND_COMPOSE_ANIMATION = 4
    private const val KIND_APPSFLYER_CALLBACK = 5
    private const val KIND_APPSFLYER_TASK = 6
    private const val KIND_CREATE_INDEX_TABLES = 7
  }
}
