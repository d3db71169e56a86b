/*
 * Static exclusion rules. activityPredicate matches an Activity whose exact class is registered in
 * activityClasses. viewPredicate matches a View whose exact class is in viewClasses, or else by id
 * or by resource entry name.
 */
package app.capture;

import android.app.Activity;
import android.view.View;

import java.util.HashSet;

import util.ObjectPredicate;

/**
 * Filters used to exclude specific activities and views, matched by class, by id or by
 * resource name.
 */
public final class ViewFilters {
    /**
     * While this is true, viewPredicate decides by comparing the view id with the navigation bar
     * background id. Only when it is false does it look up the resource entry name in viewNames.
     */
    public static final Boolean matchByIdOnly = true;
    public static final HashSet<Class<? extends Activity>> activityClasses = new HashSet<>();
    public static final HashSet<Class<? extends View>> viewClasses = new HashSet<>();
    public static final HashSet<String> viewNames = new HashSet<>();

    static {
        viewNames.add("navigationBarBackground");
    }

    public static final ObjectPredicate activityPredicate = new ObjectPredicate() {
        @Override
        public final boolean test(Object o) {
            // The cast is unchecked, so passing a non-Activity throws ClassCastException.
            Activity activity = (Activity) o;
            return activityClasses.contains(activity.getClass());
        }
    };

    public static final ObjectPredicate viewPredicate = new ObjectPredicate() {

        @Override
        public final boolean test(Object o) {
            View v = (View) o;
            // The lookup uses the exact runtime class, so subclasses of a registered class do not
            // match.
            if (viewClasses.contains(v.getClass())) {
                return true;
            }

            if (matchByIdOnly) {
                return v.getId() == android.R.id.navigationBarBackground;
            }
            // Views without a resolvable name get "unknown", which matches only if that string is
            // added to viewNames.
            final String id = ResourceNames.getEntryName(v, "unknown");
            return viewNames.contains(id);
        }
    };
}
