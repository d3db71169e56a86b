/*
 * Exposes entries of a named SharedPreferences file as queryable streams. Subclasses supply
 * convert, which turns a key into an entry, and createDefault. query builds a pipeline seeded with
 * the default value and filtered and ordered by the requested keys. It registers the pipeline's
 * buffering stage in listeners, so preference changes push converted entries into every live
 * query. createDefault runs inside this constructor, before subclass fields are set.
 */
package app.capture;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.WeakHashMap;

public abstract class PrefsBackedStore<T extends Entry>
        implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Weak keys let a query's stage drop out of notification once nothing else references it; the
     * map values are unused.
     */
    public final WeakHashMap<EventStream<List<T>>, Object> listeners = new WeakHashMap<>();
    @NonNull
    public final SharedPreferences prefs;
    @NonNull
    public final T value;

    public abstract T convert(@NonNull String str);

    @NonNull
    public abstract T createDefault();

    public PrefsBackedStore(@NonNull Context context, @NonNull String name) {
        prefs = context.getSharedPreferences(name, 0);
        prefs.registerOnSharedPreferenceChangeListener(this);
        value = createDefault();
    }

    /**
     * Keys pass through normalizeKey both for the initial entries and for the lookup set used by
     * KeyFilter and OrderFlagComparator. Duplicate keys therefore give duplicate initial entries
     * but only one lookup entry.
     */
    @NonNull
    public final EventProvider query(@NonNull String... keys) {
        ArrayList<T> defaults = new ArrayList<>();
        for (String key : keys) {
            defaults.add(convert(normalizeKey(key)));
        }
        HashSet<String> lookup = new HashSet<>();
        for (String key2 : keys) {
            lookup.add(normalizeKey(key2));
        }
        ArrayDeque buffer = new ArrayDeque<>();
        EventsBuildersReservoir stage = new EventsBuildersReservoir<>(buffer);
        // The stage is also registered to receive values from preference changes.
        listeners.put(stage, null);
        PipelineBuilder pipeline = CaptureResultSink.builderFor(Collections.singletonList(value));
        pipeline.stage(new Stage[]{stage});
        pipeline.checkState(2);
        pipeline.offset = Math.max(0, 0);
        pipeline.state = 3;
        // The cast requires the concrete subclass to be a PrefsStore; any other subclass fails
        // here.
        ConvertStage convertStage = new ConvertStage((PrefsStore) this, defaults);
        pipeline.checkState(3);
        ArrayList<Object> steps = pipeline.steps;
        steps.add(Integer.valueOf(2));
        steps.add(stage);
        steps.add(convertStage);
        KeyFilter filter = new KeyFilter(lookup);
        SortOrders.Order order = SortOrders.all;
        pipeline.checkState(3);
        pipeline.order = order;
        pipeline.filter = filter;
        pipeline.state = 4;
        pipeline.endQuery();
        pipeline.sort(new OrderFlagComparator(lookup));
        return pipeline.build();
    }

    @NonNull
    public String normalizeKey(@NonNull String str) {
        return str;
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // A null key is ignored. Otherwise each registered stream receives a one-element list with
        // the converted entry.
        if (key != null) {
            for (EventStream<List<T>> stream : listeners.keySet()) {
                stream.accept(Collections.singletonList(convert(key)));
            }
        }
    }
}
