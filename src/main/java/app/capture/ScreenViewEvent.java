/*
 * Carries one screen view. ScreenViewEvent.Builder collects the screen number, name and custom
 * variables under event type 4, build() copies them into the final fields, and log() writes a
 * short message or one that also lists the custom variables.
 */
package app.capture;

import androidx.annotation.NonNull;

import com.solraren.android.api.model.CustomVar;

import java.util.Arrays;

/**
 * Internal event for a screen view
 */
public final class ScreenViewEvent extends AppEvent2 {

    /**
     * Screen number of user's session
     */
    public final int screenNumber;

    /**
     * Human readable screen name of the current view
     */
    public final String screenName;

    /**
     * Custom variables of the screen view, empty if none were sent
     */
    @NonNull
    public final CustomVar[] customVars;

    public ScreenViewEvent(ScreenViewEvent.Builder builder) {
        super(builder);
        this.screenNumber = builder.screenNumber;
        this.screenName = builder.screenName;
        // The array reference is shared with the builder, so later writes into the builder's array
        // show through here.
        this.customVars = builder.customVars;
    }

    @Override
    public final void log() {
        int customVarsSize = customVars.length;
        // An empty array, which is the builder default, selects the shorter message, so no
        // custom-variable text is generated.
        if (customVarsSize == 0) {
            // The screen number printed is the inherited number field.
            logger.info("ScreenView - Screen name: %s - Screen number: %d", screenName, number);
        } else {
            // The array is viewed as a list, and the companion helper turns the variables into one
            // log string.
            String splitCustomVar = CustomVar.Companion.generateCustomVarsLogMessage(Arrays.asList(customVars));
            logger.info("ScreenView - Screen name: %s - Screen number: %d - cVars %s",
                    screenName, number, splitCustomVar);
        }
    }

    public static final class Builder extends BaseEventBuilder {

        public int screenNumber;
        public String screenName;

        @NonNull
        public CustomVar[] customVars = new CustomVar[0];

        public Builder() {
            this.eventType = 4;
        }

        @NonNull
        @Override
        public final AppEvent2 build() {
            return new ScreenViewEvent(this);
        }
    }
}
