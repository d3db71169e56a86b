/*
 * Creates an event builder for a numeric type code and pre-fills it with shared context. That
 * context is the display mode, network type, orientation, app and SDK version JSON, session and
 * screen numbers from the SessionTracker, and an optional client id. appInfo is assigned from
 * outside and read on every createBuilder call, so setting it affects only builders created
 * afterwards.
 */
package app.capture;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

import app.compat.PackageInfoChecks;
import app.util.StringChecks;

public final class EventBuilderFactory {
    @NonNull
    public final EventContext config;
    @NonNull
    public final ConfigHolder2 sessionIds;
    @NonNull
    public final DeviceInfoSource deviceInfo;
    @NonNull
    public final SessionTracker session;

    /**
     * Optional. When it is null or its clientId is empty, builders keep their own clientId value.
     */
    public GlassPane appInfo;

    public EventBuilderFactory(@NonNull Context context, @NonNull SessionTracker sessionTracker, @NonNull DeviceInfoSource deviceInfoSource, @NonNull EventContext eventContext) {
        // Runs first, so ConfigHolder.sessionConfig is read only after ConfigHolder.of has been
        // given the context.
        ConfigHolder.of(context);
        this.sessionIds = ConfigHolder.sessionConfig;
        this.config = eventContext;
        this.session = sessionTracker;
        this.deviceInfo = deviceInfoSource;
    }

    /**
     * Type codes are sparse: 3, 5, 7, 11–15, 20 and 23 have no case. Any unlisted code, e.g. 3 or
     * -1, takes the default branch and yields an UnknownEvent builder marked with errorCode 1 and
     * a message, so the method never returns null. Code 17 also yields an UnknownEvent builder,
     * but without the error fields. The caller chooses T, and the final unchecked cast must match
     * the builder picked here.
     */
    @NonNull
    public final <T extends BaseEventBuilder> T createBuilder(int i) {
        BaseEventBuilder builder;
        switch (i) {
            case 0:
                builder = new AppStartEvent.Builder();
                break;
            case 1:
                builder = new AppShownEvent.Builder();
                break;
            case 2:
                builder = new AppHideEvent.Builder();
                break;
            case 4:
                builder = new ScreenViewEvent.Builder();
                break;
            case 6:
                builder = new TapEvent.Builder();
                break;
            case 8:
                builder = new LongPressEvent.Builder();
                break;
            case 9:
                builder = new SwipeSlowEvent.Builder();
                break;
            case 10:
                builder = new ScrollEvent.Builder();
                break;
            case 16:
                builder = new InputEvent.Builder();
                break;
            case 17:
                builder = new UnknownEvent.Builder();
                break;
            case 18:
                builder = new NetworkEvent.Builder();
                break;
            case 19:
                builder = new BatteryEvent.Builder();
                break;
            case 21:
                builder = new OrientationEvent.Builder();
                break;
            case 22:
                builder = new UserIdHashedEvent.Builder();
                break;
            case 24:
                builder = new PermissionEvent.Builder();
                break;
            case 25:
                builder = new CustomErrorEvent.Builder();
                break;
            case 26:
                builder = new CrashEvent.Builder();
                break;
            default:
                UnknownEvent.Builder builder2 = new UnknownEvent.Builder();
                UnknownEvent.Builder builder0 = builder2;
                builder0.errorCode = 1;
                builder0.message = "EventsBuildersFactory.builderFor was called with an invalid type";
                builder = builder2;
                break;
        }

        EventContext eventContext = config;
        builder.displayMode = eventContext.displayMode;
        builder.networkType = ((NetworkInfoProvider) eventContext.networkInfo).getType2();
        // Configuration.orientation 2 is landscape and maps to 1; portrait, square and undefined
        // all map to 0.
        builder.orientation = eventContext.context.getResources().getConfiguration().orientation == 2 ? 1 : 0;
        AppInfoProvider appInfoProvider = eventContext.appInfo;
        JSONObject jSONObject = new JSONObject();
        // On JSONException the failure is logged, and the builder still receives the object with
        // whichever keys were put before it.
        try {
            jSONObject.put("sv", "4.21.0");
            jSONObject.put("sb", 1042100);
            jSONObject.put("av", appInfoProvider.versionName());
            PackageInfo packageInfo = appInfoProvider.packageInfo(appInfoProvider.packageName);
            long j = 0;
            if (packageInfo != null) {
                // API 28 and later read the long version code; older releases use the int
                // versionCode field. ab stays 0 when no package info is found.
                if (Build.VERSION.SDK_INT >= 28) {
                    PackageInfoChecks.verify(packageInfo);
                    j = packageInfo.getLongVersionCode();
                } else {
                    j = packageInfo.versionCode;
                }
            }
            jSONObject.put("ab", j);
        } catch (JSONException e) {
            Object[] objArr = new Object[0];
            eventContext.logger.errorWithThrowable("Failed to get json version Origin for DeviceInfo.", e, objArr);
        }
        builder.versionInfo = jSONObject;
        // These numbers are copied as they are now, so a later SessionStarter update does not
        // change builders already handed out.
        builder.sessionNumber = session.sessionNumber;
        builder.screenNumber = session.screenNumber;
        GlassPane glassPane = appInfo;
        if (glassPane != null) {
            String str2 = glassPane.clientId;
            if (!StringChecks.isEmpty(str2)) {
                builder.clientId = str2;
            }
        }
        return (T) builder;
    }
}
