/*
 * Gathers many unrelated callbacks in one class, each of which casts the shared target to the type
 * it needs. An instance therefore works only for the callback that matches its target. Only then()
 * reads kind, choosing between forwarding a task outcome and building a document snapshot. The
 * callbacks cover several tasks: passing a card recognition intent sender to its host, resetting
 * log upload state in SQLite, and handing window insets to a SearchView. They also turn a
 * downloaded model weight file into ModelRules for a list of handlers, rewrite the session replay
 * developer preferences and refresh their seek bars, and invoke a stored function.
 */
package app.listeners

import actions.Action
import android.database.sqlite.SQLiteDatabase
import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import androidx.preference.Preference
import androidx.preference.SeekBarPreference
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.capture.NetworkInfoProvider
import app.capture.SessionReplaySettingsFragment
import app.creditcard.flow.scan.CardScanHost
import app.log.LogDatabaseWriter
import app.model.ModelDownloadTask
import app.model.ModelRuleCallback
import app.model.ModelRules
import app.model.ModelStore
import app.model.ModelWeights
import app.util.CrashGuard
import com.solraren.android.common.features.preferences.PreferencesKey
import com.solraren.android.sdk.v8_2
import com.facebook.appevents.ml.ModelManager
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.wallet.PaymentCardRecognitionIntentResponse
import com.google.android.material.search.SearchView
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.d_2
import com.google.firebase.firestore.model.Document
import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation
import java.io.DataInputStream
import java.io.File
import java.io.FileInputStream
import java.io.InputStream
import java.io.Serializable
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.Arrays
import kotlin.text.Charsets
import org.json.JSONObject
import solraren.internal.ResourceKeys

 /**
  * Calling a callback whose cast does not fit the runtime type of target throws
  * ClassCastException.
  */
 class CompositeTaskListener(private val target: Any, private val kind: Int) :
    OnSuccessListener<Any?>,
    SwipeRefreshLayout.e_2,
    Action,
    Preference.c_2,
    ModelDownloadTask.DownloadListener,
    LogDatabaseWriter.LogDatabaseListener,
    OnApplyWindowInsetsListener,
    Continuation<Any?, Any?> {

    override fun onSuccess(o: Any?) {
        val host = target as CardScanHost
        // The sender is stored before availability is set to true, so the host already holds a
        // sender when it is told recognition is available.
        host.intentSender = (o as PaymentCardRecognitionIntentResponse).paymentCardRecognitionPendingIntent.intentSender
        host.setRecognitionAvailable(true)
    }

    override fun then(task: Task<Any?>): Any? {
        when (kind) {
            // Kind 7 copies the task's outcome into a TaskCompletionSource; a failed task whose
            // exception is null, such as a cancelled one, leaves the source untouched.
            7 -> {
                val source = target as TaskCompletionSource<Any?>
                if (task.isSuccessful) {
                    source.setResult(task.result)
                } else {
                    val e = task.exception
                    if (e != null) {
                        source.setException(e)
                    }
                }
                return null
            }
            else -> {
                val reference = target as d_2
                // The task result may be null; the snapshot then holds a null document and its
                // last argument is false.
                val document = task.result as Document?
                return DocumentSnapshot(reference.b, reference.a, document, true, document != null && document.hasLocalMutations())
            }
        }
    }

    override fun apply(o: Any?): Any? {
        val writer = target as LogDatabaseWriter
        val db = o as SQLiteDatabase
        // Both statements run on the database passed in: every dropped-event row is removed, then
        // the upload timestamp is set from the writer's clock.
        db.compileStatement("DELETE FROM log_event_dropped").execute()
        db.compileStatement("UPDATE global_log_event_state SET last_metrics_upload_ms=" + writer.clock.getTime()).execute()
        return null
    }

    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val searchView = target as SearchView
        SearchView.a(searchView, insets)
        // The same insets object it received is returned.
        return insets
    }

    /**
     * Works in three stages: it parses the file into named tensors, renames them through
     * ModelRules.weightKeyMap, and builds ModelRules. A null from any stage stops the work, so no
     * handler is served.
     */
    override fun onModelFile(file: File) {
        val slaves = target as List<ModelManager.a_2>
        val weights: HashMap<String, ModelWeights>? = run parse@{
            // While CrashGuard flags ModelStore, parsing is skipped; a Throwable that escapes the
            // inner Exception catch is passed to CrashGuard.
            if (!CrashGuard.isCrashing(ModelStore::class.java)) {
                try {
                    try {
                        val stream: InputStream = FileInputStream(file)
                        // available() is taken as the file size and exactly that many bytes are
                        // read.
                        val available = stream.available()
                        val dataStream = DataInputStream(stream)
                        val bytes = ByteArray(available)
                        dataStream.readFully(bytes)
                        dataStream.close()
                        // The expected layout is a length prefix, the JSON header, and then raw
                        // float32 data; with jsonLength 20 the JSON occupies bytes 4 to 23 and
                        // data starts at byte 24.
                        if (available >= 4) {
                            // The file starts with the little-endian length of a JSON header holding each tensor's shape
                            val header = ByteBuffer.wrap(bytes, 0, 4)
                            header.order(ByteOrder.LITTLE_ENDIAN)
                            val jsonLength = header.int
                            var offset = jsonLength + 4
                            // A file shorter than prefix plus header yields null.
                            if (available >= offset) {
                                val json = JSONObject(String(bytes, 4, jsonLength, Charsets.UTF_8))
                                val names = json.names()
                                val length = names.length()
                                val keys = arrayOfNulls<String>(length)
                                for (i in 0 until length) {
                                    keys[i] = names.getString(i)
                                }
                                if (length > 1) {
                                    // The data blocks are read in sorted key order, so the file
                                    // must store them in that order.
                                    Arrays.sort(keys)
                                }
                                val result = HashMap<String, ModelWeights>()
                                for (key in keys) {
                                    if (key == null) {
                                        continue
                                    }
                                    val shapeArray = json.getJSONArray(key)
                                    val shape = IntArray(shapeArray.length())
                                    // count is the product of the dimensions; shape [3, 4] gives
                                    // 12 floats, or 48 bytes, and an empty shape gives 1.
                                    var count = 1
                                    for (i in shape.indices) {
                                        shape[i] = shapeArray.getInt(i)
                                        count *= shape[i]
                                    }
                                    val byteCount = count * 4
                                    val end = offset + byteCount
                                    // A single tensor running past the end of the file discards
                                    // all tensors.
                                    if (end > available) {
                                        return@parse null
                                    }
                                    val data = ByteBuffer.wrap(bytes, offset, byteCount)
                                    data.order(ByteOrder.LITTLE_ENDIAN)
                                    val tensor = ModelWeights(shape)
                                    data.asFloatBuffer().get(tensor.data, 0, count)
                                    result[key] = tensor
                                    // Each block starts where the previous one ended.
                                    offset = end
                                }
                                return@parse result
                            }
                        }
                    } catch (e: Exception) {
                        // An unreadable model file yields no weights
                    }
                } catch (e: Throwable) {
                    CrashGuard.handleThrowable(ModelStore::class.java, e)
                }
            }
            null
        }
        val renamedWeights: HashMap<String, ModelWeights>? = if (weights == null) null else run rename@{
            val result = HashMap<String, ModelWeights>()
            // If the key map cannot be read, keyMap is null and every name is kept as it stands.
            val keyMap: Map<String, String>? = if (!CrashGuard.isCrashing(ModelRules::class.java)) {
                try {
                    ModelRules.weightKeyMap
                } catch (e: Throwable) {
                    CrashGuard.handleThrowable(ModelRules::class.java, e)
                    null
                }
            } else {
                null
            }
            for ((name, tensor) in weights) {
                var key = name
                // Weights listed in the key map are stored under their mapped name
                if (keyMap != null && keyMap.containsKey(name)) {
                    // A name that is present in the map but mapped to null discards the whole
                    // renamed set.
                    key = keyMap[name] ?: return@rename null
                }
                // When two names map to the same key, the later one in HashMap iteration order
                // overwrites the earlier.
                result[key] = tensor
            }
            result
        }
        val rules: ModelRules? = if (renamedWeights != null) {
            try {
                // If ModelRules construction throws an Exception, rules stays null and no handler
                // is served.
                ModelRules(renamedWeights)
            } catch (e: Exception) {
                null
            }
        } else {
            null
        }
        if (rules != null) {
            for (handler in slaves) {
                val ruleFileName = "${handler.a}_${handler.d}_rule"
                val callback = ModelRuleCallback(handler, rules)
                val ruleFile = File(ModelStore.modelDirectory(), ruleFileName)
                val ruleUri = handler.c
                // A handler with a URI whose rule file is missing gets an asynchronous download
                // that calls back when done. In every other case the callback is invoked directly
                // with the file path, whether or not the file exists.
                if (ruleUri != null && !ruleFile.exists()) {
                    AsyncTaskInstrumentation.execute(ModelDownloadTask(ruleUri, ruleFile, callback), *arrayOf<String>())
                    continue
                }
                callback.onModelFile(ruleFile)
            }
        }
    }

    /**
     * newValue must be a Boolean, or the cast throws. When forcing is off, the stored FPS and
     * image quality are reset to the values implied by the resolved config. Both seek bars are
     * then rebound to the custom data store and refreshed.
     */
    override fun b(preference: Preference, newValue: Serializable) {
        val fragment = target as SessionReplaySettingsFragment
        val isForced = newValue as Boolean
        val viewModel = fragment.settingsViewModel
        val forceKey = PreferencesKey.DEVELOPER_SESSION_REPLAY_FORCE_QUALITY_LEVEL
        val store = viewModel.preferencesStore
        store.putBoolean(forceKey, isForced)
        if (!isForced) {
            val fpsKey = PreferencesKey.DEVELOPER_SESSION_REPLAY_FPS_VALUE
            val rootConfig = viewModel.configProvider.rootConfig
            // v8_2.c is the fallback quality string when no root config is loaded.
            var quality = v8_2.c
            if (rootConfig != null) {
                val isGodModeEnabled = store.getBoolean(PreferencesKey.CLIENT_MODE_GOD_MODE, false)
                val sessionReplay = viewModel.configResolver.resolve(rootConfig, isGodModeEnabled).k
                // A network type of 1 selects sessionReplay.d, and any other type selects
                // sessionReplay.e.
                quality = if ((viewModel.environment.networkInfo as NetworkInfoProvider).type == 1) sessionReplay.d else sessionReplay.e
            }
            // The FPS preference stores the converted value's a field.
            store.putInt(fpsKey, v8_2.a_2.a(quality).a)
        }
        val viewModel2 = fragment.settingsViewModel
        val store2 = viewModel2.preferencesStore
        store2.putBoolean(forceKey, isForced)
        if (!isForced) {
            val key = PreferencesKey.DEVELOPER_SESSION_REPLAY_IMAGE_QUALITY_VALUE
            val sessionReplayConfiguration = viewModel2.configProvider.rootConfig
            var qualityValue: String = v8_2.c
            if (sessionReplayConfiguration != null) {
                val isGodModeEnabled = store2.getBoolean(PreferencesKey.CLIENT_MODE_GOD_MODE, false)
                val sessionReplay = viewModel2.configResolver.resolve(sessionReplayConfiguration, isGodModeEnabled).k
                qualityValue = if ((viewModel2.environment.networkInfo as NetworkInfoProvider).type == 1) {
                    sessionReplay.d
                } else {
                    sessionReplay.e
                }
            }
            // The image quality preference stores the ordinal of the converted value rather than
            // its a field.
            store2.putInt(key, v8_2.a_2.a(qualityValue).ordinal)
        }
        // The force flag is read back from the store rather than taken from newValue.
        val isForcedQuality = fragment.settingsViewModel.preferencesStore.getBoolean(forceKey, false)
        val dataStoreSetup = fragment.setupCustomPreferenceDateStore
        val fpsResId = ResourceKeys.solraren_developer_session_replay_force_fps_key
        val viewModel3 = fragment.settingsViewModel
        val rootConfig3 = viewModel3.configProvider.rootConfig
        var fpsQuality = v8_2.c
        if (rootConfig3 != null) {
            val isGodModeEnabled = viewModel3.preferencesStore.getBoolean(PreferencesKey.CLIENT_MODE_GOD_MODE, false)
            val sessionReplay = viewModel3.configResolver.resolve(rootConfig3, isGodModeEnabled).k
            fpsQuality = if ((viewModel3.environment.networkInfo as NetworkInfoProvider).type == 1) sessionReplay.d else sessionReplay.e
        }
        // This config-derived FPS is the default shown when the data store has no entry for the
        // key.
        val fpsValue = v8_2.a_2.a(fpsQuality).a
        val forceFps: Boolean = isForcedQuality
        val preferenceFragment = dataStoreSetup.preferenceFragment
        val fpsKeyName = preferenceFragment.getString(fpsResId)
        val fpsPreference = preferenceFragment.findPreference<Preference>(fpsKeyName)
        if (fpsPreference != null) {
            fpsPreference.i = fpsResId
        }
        val fpsDataStore = dataStoreSetup.dataStore
        if (fpsPreference != null) {
            fpsPreference.c = fpsDataStore
        }
        val fpsSeekBar = fpsPreference as SeekBarPreference?
        if (fpsSeekBar != null) {
            val fpsKeyName2 = preferenceFragment.getString(fpsResId)
            // The seek bar shows the stored value, or the config-derived default when none is
            // stored.
            fpsSeekBar.T(fpsDataStore.getInt(fpsKeyName2, fpsValue), true)
        }
        if (fpsSeekBar != null) {
            fpsSeekBar.M(forceFps)
        }
        val isForcedQuality2 = fragment.settingsViewModel.preferencesStore.getBoolean(forceKey, false)
        val dataStoreSetup2 = fragment.setupCustomPreferenceDateStore
        val imageQualityResId = ResourceKeys.solraren_developer_session_replay_image_quality_key
        val viewModel4 = fragment.settingsViewModel
        val rootConfig4 = viewModel4.configProvider.rootConfig
        // The default image quality comes from the same config resolution as the FPS default.
        val imageQuality = if (rootConfig4 == null) v8_2.c else {
            val isGodModeEnabled = viewModel4.preferencesStore.getBoolean(PreferencesKey.CLIENT_MODE_GOD_MODE, false)
            val sessionReplay = viewModel4.configResolver.resolve(rootConfig4, isGodModeEnabled).k
            if ((viewModel4.environment.networkInfo as NetworkInfoProvider).type == 1) sessionReplay.d else sessionReplay.e
        }
        val imageQualityOrdinal = v8_2.a_2.a(imageQuality).ordinal
        val forceImageQuality: Boolean = isForcedQuality2
        val preferenceFragment2 = dataStoreSetup2.preferenceFragment
        val imageQualityKeyName = preferenceFragment2.getString(imageQualityResId)
        val imageQualityPreference = preferenceFragment2.findPreference<Preference>(imageQualityKeyName)
        if (imageQualityPreference != null) {
            imageQualityPreference.i = imageQualityResId
        }
        val imageQualityDataStore = dataStoreSetup2.dataStore
        if (imageQualityPreference != null) {
            imageQualityPreference.c = imageQualityDataStore
        }
        val imageQualitySeekBar = imageQualityPreference as SeekBarPreference?
        if (imageQualitySeekBar != null) {
            val imageQualityKeyName2 = preferenceFragment2.getString(imageQualityResId)
            // A missing stored image quality falls back to the config-derived ordinal.
            imageQualitySeekBar.T(imageQualityDataStore.getInt(imageQualityKeyName2, imageQualityOrdinal), true)
        }
        if (imageQualitySeekBar != null) {
            imageQualitySeekBar.M(forceImageQuality)
        }
    }

    /**
     * Target must be a no-argument function; its return value is discarded.
     */
    override fun run() {
        (target as Function0<*>).invoke()
    }
}
