package app.capture;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The SDK's application-wide module, made once per process. It gives out the builders of the
 * reservoir's events by event type code: 16 a transaction, 18 a dynamic variable.
 */
public final class SdkInstance {
    /**
     * The module made by getInstance; the window callbacks hand their touch events to it.
     */
    @Nullable
    public static SdkInstance instance;

    @NonNull
    public final MotionEventRepository touchEventConsumer = new MotionEventRepository();

    @NonNull
    public final BuilderPool pool = new BuilderPool();

    @NonNull
    public final BuilderFactory eventBuilderFactory = new BuilderFactory();

    @NonNull
    public static synchronized SdkInstance getInstance(@NonNull Application application) {
        if (instance == null) {
            instance = new SdkInstance();
        }
        return instance;
    }

    @NonNull
    static ReservoirItem.Builder newBuilder(int eventType) {
        switch (eventType) {
            case 16:
                return new TransactionEvent.Builder();
            case 18:
                return new DynamicVarEvent.Builder();
            default:
                throw new IllegalArgumentException("No event builder for type " + eventType);
        }
    }

    public static final class BuilderPool {
        @NonNull
        public ReservoirItem.Builder acquire(int eventType) {
            return newBuilder(eventType);
        }
    }

    public static final class BuilderFactory {
        @NonNull
        public ReservoirItem.Builder create(int eventType) {
            return newBuilder(eventType);
        }
    }
}
