package app.capture;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The SDK's core and its components. instance stays null until the SDK is started.
 */
public final class SdkCore {
    @Nullable
    public static SdkCore instance;

    @NonNull
    public final Components components;

    public SdkCore(@NonNull Components components) {
        this.components = components;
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
}
