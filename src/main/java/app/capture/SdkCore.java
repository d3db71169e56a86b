package app.capture;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solraren.android.common.features.logging.LogLevelObserver;
import com.solraren.android.common.features.preferences.PreferencesKey;
import com.solraren.android.internal.features.config.models.JsonConfig;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.UUID;

import app.preferences.PreferencesStore;
import network.HttpConnection;
import sessionreplay.SessionReplayManager;
import telemetry.TelemetryManager;
import util.FileStorageUtil;

/**
 * The SDK's core and its components. instance stays null until the SDK is started.
 */
public final class SdkCore {
    @Nullable
    public static SdkCore instance;

    @NonNull
    public final Components components;

    /**
     * The started SDK's session, sender, touch pane and replay; null before the start.
     */
    @Nullable
    EventSession session;
    @Nullable
    BatchSender sender;
    @Nullable
    GlassPane glassPane;
    @Nullable
    SessionReplayManager replay;

    public SdkCore(@NonNull Components components) {
        this.components = components;
    }

    /**
     * Starts the SDK with the app: its preferences (tracking on unless it was turned off, a user
     * id made once), the session that records the app's start, show, hide, screens, gestures and
     * events into
     * files under <files>/cs, the sender of those files, the telemetry of what it records, and the
     * public API's instance. Files left by an earlier run are sent first.
     */
    @NonNull
    public static synchronized SdkCore start(@NonNull Application application) {
        if (instance != null && instance.sender != null) {
            instance.sender.executor.shutdown();
        }
        if (instance != null) {
            if (instance.session != null) {
                application.unregisterActivityLifecycleCallbacks(instance.session);
            }
            if (instance.glassPane != null) {
                application.unregisterActivityLifecycleCallbacks(instance.glassPane);
            }
            if (instance.replay != null) {
                application.unregisterActivityLifecycleCallbacks(instance.replay);
            }
        }
        PreferencesStore preferences = new PreferencesStore(
                application.getSharedPreferences("solraren_preferences", Context.MODE_PRIVATE));
        ConfigHolder.context = application;
        ConfigHolder.preferencesStore = preferences;
        // The developer (client) mode's activation, or the verbose log, sets how much the SDK logs.
        new LogLevelObserver(new LogLevelObserver.Options(), preferences);
        SharedPreferences shared = preferences.getSharedPreferences();
        if (!shared.contains(PreferencesKey.TRACKING_ENABLE.toString())) {
            shared.edit().putBoolean(PreferencesKey.TRACKING_ENABLE.toString(), true).apply();
        }
        if (preferences.getString(PreferencesKey.USER_ID, null) == null) {
            preferences.putString(PreferencesKey.USER_ID, UUID.randomUUID().toString());
        }

        // Calls to a host that the stored configuration maps go to the origin it names.
        ConfigHolder configHolder = new ConfigHolder();
        HttpConnection http = new HttpConnection(() -> {
            JsonConfig.RootConfig config = configHolder.getRootConfig();
            return config != null ? config.getHosts() : Collections.<String, String>emptyMap();
        });
        DeviceInfo deviceInfo = new DeviceInfo(application);
        int sessionId = preferences.getInt(PreferencesKey.SESSION_ID, 0);
        EventsFileStore fileStore = new EventsFileStore(application.getFilesDir() + File.separator + "cs", sessionId);
        BatchSender sender = new BatchSender(fileStore, new BatchSender.Settings(preferences), sessionId,
                http, deviceInfo, (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE));
        EventsProcessor processor = new EventsProcessor(fileStore, sender, preferences);
        processor.telemetry = new TelemetryManager(new TelemetryStorage(application, new FileStorageUtil()),
                new TelemetryDcSubscriber(http, deviceInfo, configHolder));
        EventSession session = new EventSession(application, preferences, processor);
        application.registerActivityLifecycleCallbacks(session);

        // Touches: the windows' callbacks hand them to the SDK's module, whose processor decodes
        // the gestures into the session's events.
        SdkInstance.instance = null;
        SdkInstance module = SdkInstance.getInstance(application);
        GlassPane glassPane = new GlassPane(module.touchEventConsumer, new GestureDispatcher(application, processor));
        module.touchEventConsumer.addListener(new MotionEventProcessor(glassPane));
        application.registerActivityLifecycleCallbacks(glassPane);

        // Session replay: each screen reported is read for the replay while the session is recorded.
        SessionReplayManager replay = new SessionReplayManager(application, preferences, configHolder, http);
        application.registerActivityLifecycleCallbacks(replay);
        SessionReplayManager.instance = replay;

        ScreenEventQueue.getInstance().listener = events -> {
            for (ScreenViewEvent event : new ArrayList<>(events)) {
                processor.accept(event);
            }
            events.clear();
            replay.screenChanged();
        };

        Reservoir reservoir = processor::accept;
        LegacyComponentHolder holder = new LegacyComponentHolder(application, session,
                new StoredConfig<>(preferences, raw -> new JSONObject(raw)), reservoir,
                new StoredConfig<>(preferences, raw -> JsonConfig.parse(raw).getProjectConfigurations().getProductionConfiguration()),
                session);
        CsInstance.instance = new CsInstance(new ConfigPair(holder, session));

        SdkCore core = new SdkCore(new Components(new UserComponent(
                () -> preferences.getString(PreferencesKey.USER_ID, null))));
        core.session = session;
        core.sender = sender;
        core.glassPane = glassPane;
        core.replay = replay;
        instance = core;
        sender.executor.submit(new BatchSender.SendTask(fileStore, sender.settings, sender.logger, sessionId,
                new BatchCollector(), new BatchTracker(), sender.serializer, sender.httpClient, sender.deviceInfo,
                sender.connectivity));
        return core;
    }

    public static final class Components {
        @NonNull
        public final UserComponent userComponent;

        public Components(@NonNull UserComponent userComponent) {
            this.userComponent = userComponent;
        }
    }

    public static final class UserComponent {
        @NonNull
        public final UserIdRepository userIdRepository;

        public UserComponent(@NonNull UserIdRepository userIdRepository) {
            this.userIdRepository = userIdRepository;
        }
    }

    public interface UserIdRepository {
        /**
         * Null while no user ID is known yet.
         */
        @Nullable
        String getUserId();
    }

    interface Parser<T> {
        T parse(String raw) throws JSONException;
    }

    /**
     * The configuration stored in the SDK's preferences (RAW_CONFIGURATION_AS_JSON), read each
     * time; its listeners hear of each change of it.
     */
    static final class StoredConfig<T> implements Repository<OptionalValue<T>> {
        private final PreferencesStore preferences;
        private final Parser<T> parser;
        private final ArrayList<SharedPreferences.OnSharedPreferenceChangeListener> listeners = new ArrayList<>();

        StoredConfig(PreferencesStore preferences, Parser<T> parser) {
            this.preferences = preferences;
            this.parser = parser;
        }

        @NonNull
        @Override
        public OptionalValue<T> getValue() {
            T parsed = null;
            String raw = preferences.getString(PreferencesKey.RAW_CONFIGURATION_AS_JSON, null);
            try {
                parsed = raw != null ? parser.parse(raw) : null;
            } catch (JSONException e) {
                // A configuration that can't be read counts as none.
            }
            T value = parsed;
            return new OptionalValue<T>() {
                @Override
                public boolean isPresent() {
                    return value != null;
                }

                @Override
                public T get() {
                    return value;
                }
            };
        }

        @Override
        public void addListener(@NonNull Startable listener) {
            SharedPreferences.OnSharedPreferenceChangeListener changeListener = (shared, key) -> {
                if (PreferencesKey.RAW_CONFIGURATION_AS_JSON.toString().equals(key)) {
                    listener.onChanged();
                }
            };
            // SharedPreferences keeps its listeners weakly.
            listeners.add(changeListener);
            preferences.getSharedPreferences().registerOnSharedPreferenceChangeListener(changeListener);
        }
    }
}
