/*
 * Decides how an invalidation request for a scope is handled. It first offers the request to the
 * delegate when the delegate also implements h1_2. When that yields nothing or IGNORED, it records
 * the scope in changes and reports SCHEDULED. a and b do nothing.
 */
package app.slots;

import androidx.compose.runtime.InvalidationResult;
import androidx.compose.runtime.collection.IdentityArraySet;
import androidx.compose.runtime.g1_2;
import androidx.compose.runtime.h1_2;
import androidx.compose.runtime.r0_2;
import androidx.compose.runtime.v_2;

import java.util.Collection;

import kotlin.Pair;
import kotlin.collections.z_2;

import org.jetbrains.annotations.NotNull;

public final class ScopeInvalidator implements h1_2 {

    public final v_2 delegate;
    public final r0_2 changes;

    public ScopeInvalidator(v_2 delegate, r0_2 changes) {
        this.delegate = delegate;
        this.changes = changes;
    }

    @Override
    public final void a(@NotNull Object value) {}

    @Override
    public final void b() {}

    @Override
    @NotNull
    public final InvalidationResult c(@NotNull g1_2 scope, Object instance) {
        v_2 delegate = this.delegate;
        h1_2 derivedInvalidations = delegate instanceof h1_2 ? (h1_2) delegate : null;
        InvalidationResult result;
        // A delegate that isn't an h1_2, or that returns null, counts as IGNORED, so the scope is
        // still recorded below.
        if(derivedInvalidations == null || (result = derivedInvalidations.c(scope, instance)) == null) {
            result = InvalidationResult.IGNORED;
        }
        if(result == InvalidationResult.IGNORED) {
            // not handled by the delegate: record the scope so it is invalidated later
            r0_2 changes = this.changes;
            IdentityArraySet<Object> set = null;
            // A null instance records the scope with a null set rather than an empty one.
            if(instance != null) {
                set = new IdentityArraySet<>();
                set.add(instance);
            }
            Pair<g1_2, IdentityArraySet<Object>> pair = new Pair<>(scope, set);
            // changes.f is reassigned to what z_2.K returns for its old value and the new pair.
            changes.f = z_2.K((Collection) changes.f, pair);
            result = InvalidationResult.SCHEDULED;
        }
        return result;
    }
}
