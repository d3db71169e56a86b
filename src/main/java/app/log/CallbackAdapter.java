/*
 * Bundles several single-method callbacks in one class. apply reads a long from a cursor, b scales
 * a view from an animator, and c reacts to an enabled flag in a way chosen by kind, while d does
 * nothing. The kind field is set once at construction, and only c consults it.
 */
package app.log;

import android.animation.ValueAnimator;
import android.database.Cursor;
import android.view.View;

import com.facebook.internal.FeatureManager;
import com.google.android.material.internal.h_2;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import l7.c0_2;
import l7.n_2;

public final class CallbackAdapter implements z4.a_2.a_3, FeatureManager.a_2, h_2.a_2, zd.a_2.a_3, wd.e_2 {

    /**
     * Value 1 selects the first branch of c; every other value takes the default branch.
     */
    public final int kind;

    public CallbackAdapter(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object apply(Object cursor) {
        // Returns column 0 of the cursor's current row as a boxed Long, so the cursor must already
        // be positioned on a row.
        return ((Cursor) cursor).getLong(0);
    }

    @Override
    public final void b(final ValueAnimator animator, final View v) {
        // The animator must produce Float values; the same value goes to both axes, so the view
        // scales uniformly.
        final Float value = (Float) animator.getAnimatedValue();
        v.setScaleX(value);
        v.setScaleY(value);
    }

    @Override
    public final void c(boolean enabled) {
        switch (this.kind) {
            case 1:
                if (enabled) {
                    n_2.p = true;
                } else {
                    n_2 instance = n_2.a;
                }
                return;
            default:
                if (enabled) {
                    AtomicBoolean started = g8.c_2.a;
                    Class<g8.c_2> managerClass = g8.c_2.class;
                    // The class lock plus the getAndSet below let only a call that finds g8.c_2.a
                    // false go on, even when several threads report enabled together.
                    synchronized (managerClass) {
                        if (!i8.a_2.b(managerClass)) {
                            try {
                                if (!g8.c_2.a.getAndSet(true)) {
                                    n_2 instance = n_2.a;
                                    if (c0_2.b()) {
                                        g8.c_2.a();
                                    }
                                    int value = g8.a_2.a;
                                    if (!i8.a_2.b(g8.a_2.class)) {
                                        try {
                                            // Runs g8.a_2.d at once and then every 500 ms on the
                                            // executor held in g8.a_2.b; a Throwable here is
                                            // passed to i8.a_2.a instead of propagating.
                                            g8.a_2.b.scheduleAtFixedRate(g8.a_2.d, 0L, 500, TimeUnit.MILLISECONDS);
                                        } catch (Throwable e) {
                                            i8.a_2.a(g8.a_2.class, e);
                                        }
                                    }
                                }
                            } catch (Throwable e) {
                                i8.a_2.a(managerClass, e);
                            }
                        }
                    }
                }
                return;
        }
    }

    @Override
    public final void d(zd.b_2 value) {}
}
