/*
 * Times each activity from its start to a later track call, keying everything by
 * Activity.hashCode(). onActivityStarted passes the hash code and the current wall-clock millis to
 * timestamps. track, through reportDuration, pairs the activity with its entry in activities,
 * derives the elapsed time from timestamps and hands it to the entry's record. The start call must
 * therefore come before track for the same activity.
 */
package app.capture;

import android.app.Activity;

import androidx.annotation.NonNull;

import app.clock.SystemClock2;
import com.solraren.android.common.features.logging.SdkLogger;

public abstract class ActivityTimer<T extends ActivityEntry>
        implements ActivityMonitor {
    public final androidx.collection.a_2 activities =
            new androidx.collection.a_2<>();
    public final SdkLogger logger = new SdkLogger("AbstractActivityMonitoringStrategy");
    @NonNull
    public final SystemClock2 clock;
    public final androidx.collection.z_2<Long> timestamps = new androidx.collection.z_2<>();

    @Override
    public void track(@NonNull Activity activity, @NonNull ActivityRef activityRef) {
        // The cast requires the ActivityRef passed in to be an instance of this monitor's entry
        // type T, or the call fails with ClassCastException.
        reportDuration(activity, (T) activityRef);
    }

    public final void reportDuration(@NonNull Activity activity, T activityRef) {
        activities.put(activity, activityRef);
        long end = System.currentTimeMillis();
        long duration = end - timestamps.d(activity.hashCode(), end);
        timestamps.h(activity.hashCode());
        activityRef.record(activity, duration);
    }

    @Override
    public final void onActivityStarted(@NonNull Activity activity) {
        Object[] objArr = {activity};
        logger.debug("activity [%s] was added to timestamp mapper", objArr);
        timestamps.g(activity.hashCode(), System.currentTimeMillis());
    }

    public ActivityTimer(@NonNull SystemClock2 clock) {
        this.clock = clock;
    }
}
