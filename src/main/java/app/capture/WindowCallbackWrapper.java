/*
 * Wraps a Window.Callback so touch events can be observed before the window handles them; every
 * other callback is forwarded unchanged to the delegate. When consumeEvents is true,
 * dispatchTouchEvent first hands a copy of the event to the SDK touch consumer if an SDK instance
 * exists. It then passes the original event to each live GestureSource in the static consumers
 * list, and finally to the delegate, whose answer becomes the result. A null delegate is replaced
 * by NoOpWindowCallback, which returns false or null and does nothing. The static wrappers map
 * associates callbacks with wrappers.
 */
package app.capture;

import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.KeyboardShortcutGroup;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SearchEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.WeakHashMap;

import solraren.internal.SolrarenApi;

public final class WindowCallbackWrapper implements Window.Callback {
    @NonNull
    public final Window.Callback delegate;

    /**
     * True if the touch events are passed to the consumers before reaching the {@code delegate}.
     */
    public boolean consumeEvents = true;

    /**
     * Maps a callback to its wrapper; WeakHashMap holds only the keys weakly.
     */
    @NonNull
    public static final WeakHashMap<Window.Callback, WindowCallbackWrapper> wrappers = new WeakHashMap<>();

    /**
     * Shared by every wrapper instance. Cleared references stay in the list and are skipped during
     * dispatch.
     */
    @NonNull
    public static ArrayList<WeakReference<GestureSource>> consumers = new ArrayList<>();
    /**
     * Callback used when no delegate is given. Its dispatch and menu methods return false, its
     * view and action-mode methods return null, and its notifications are ignored, so a wrapper
     * built this way handles nothing itself.
     */
    public static final class NoOpWindowCallback implements Window.Callback {

        @Override
        public final boolean dispatchKeyEvent(KeyEvent event) {
            return false;
        }

        @Override
        public final boolean dispatchKeyShortcutEvent(KeyEvent event) {
            return false;
        }

        @Override
        public final boolean dispatchTouchEvent(MotionEvent ev) {
            return false;
        }

        @Override
        public final boolean dispatchTrackballEvent(MotionEvent ev) {
            return false;
        }

        @Override
        public final boolean dispatchGenericMotionEvent(MotionEvent event) {
            return false;
        }

        @Override
        public final boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
            return false;
        }

        @Override
        public final View onCreatePanelView(int featureId) {
            // Null means no custom panel view is supplied.
            return null;
        }

        @Override
        public final boolean onCreatePanelMenu(int featureId, Menu menu) {
            return false;
        }

        @Override
        public final boolean onPreparePanel(int featureId, View v, Menu menu) {
            return false;
        }

        @Override
        public final boolean onMenuOpened(int featureId, Menu menu) {
            return false;
        }

        @Override
        public final boolean onMenuItemSelected(int featureId, MenuItem item) {
            return false;
        }

        @Override
        public final void onWindowAttributesChanged(WindowManager.LayoutParams attrs) {

        }

        @Override
        public final void onContentChanged() {

        }

        @Override
        public final void onWindowFocusChanged(boolean hasFocus) {

        }

        @Override
        public final void onAttachedToWindow() {

        }

        @Override
        public final void onDetachedFromWindow() {

        }

        @Override
        public final void onPanelClosed(int featureId, Menu menu) {

        }

        @Override
        public final boolean onSearchRequested() {
            return false;
        }

        @Override
        public final boolean onSearchRequested(SearchEvent searchEvent) {
            return false;
        }

        @Override
        public final ActionMode onWindowStartingActionMode(ActionMode.Callback callback) {
            return null;
        }

        @Override
        public final ActionMode onWindowStartingActionMode(ActionMode.Callback callback, int type) {
            return null;
        }

        @Override
        public final void onActionModeStarted(ActionMode mode) {

        }

        @Override
        public final void onActionModeFinished(ActionMode mode) {

        }
    }

    /**
     * The no-op callback has no state, so one shared instance serves every wrapper.
     */
    @NonNull
    public static final NoOpWindowCallback NO_OP_CALLBACK = new NoOpWindowCallback();

    public WindowCallbackWrapper(Window.Callback delegate) {
        // Substituting the no-op callback keeps delegate non-null, so each forwarding method below
        // can call it without a check.
        this.delegate = delegate != null ? delegate : NO_OP_CALLBACK;
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        // Non-touch input is forwarded as is; only dispatchTouchEvent is observed.
        return delegate.dispatchKeyEvent(event);
    }

    @Override
    public final boolean dispatchKeyShortcutEvent(KeyEvent event) {
        return delegate.dispatchKeyShortcutEvent(event);
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        // When false, touches go straight to the delegate and no observer sees them.
        if (consumeEvents) {
            // Logs every touch event at debug level before it is dispatched.
            SolrarenApi.logger.debug("CS_API, consumeEvent with event %s", ev);
            // If no SDK instance exists yet, the copy is skipped but the gesture sources below
            // still run.
            if (SdkInstance.instance != null) {
                // MotionEvent.obtain makes an independent copy, so the SDK consumer can keep it
                // after the framework recycles the original once dispatch ends.
                MotionEvent clonedEvent = MotionEvent.obtain(ev);
                // requireNonNull throws if obtain returned null; the copy is wrapped with a null
                // second argument.
                SdkInstance.instance.touchEventConsumer.accept(new MotionEventResult<>(Objects.requireNonNull(clonedEvent), null));
            }

            // Gesture sources receive the original event synchronously on the dispatching thread,
            // and the delegate sees it only after all of them return. Adding or removing consumers
            // from inside handleTouchEvent would make this for-each loop throw
            // ConcurrentModificationException.
            for (WeakReference<GestureSource> w : consumers) {
                GestureSource source = w.get();
                // A collected source is skipped but its reference stays in the list.
                if (source != null) {
                    source.handleTouchEvent(ev);
                }
            }
        }
        // The delegate's answer is returned regardless of the observers, so observing a touch does
        // not change whether it counts as consumed.
        return delegate.dispatchTouchEvent(ev);
    }

    @Override
    public final boolean dispatchTrackballEvent(MotionEvent ev) {
        return delegate.dispatchTrackballEvent(ev);
    }

    @Override
    public final boolean dispatchGenericMotionEvent(MotionEvent event) {
        return delegate.dispatchGenericMotionEvent(event);
    }

    @Override
    public final boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        return delegate.dispatchPopulateAccessibilityEvent(event);
    }

    @Override
    public final View onCreatePanelView(int featureId) {
        return delegate.onCreatePanelView(featureId);
    }

    @Override
    public final boolean onCreatePanelMenu(int featureId, Menu menu) {
        return delegate.onCreatePanelMenu(featureId, menu);
    }

    @Override
    public final boolean onPreparePanel(int featureId, View v, Menu menu) {
        return delegate.onPreparePanel(featureId, v, menu);
    }

    @Override
    public final boolean onMenuOpened(int featureId, Menu menu) {
        return delegate.onMenuOpened(featureId, menu);
    }

    @Override
    public final boolean onMenuItemSelected(int featureId, MenuItem item) {
        return delegate.onMenuItemSelected(featureId, item);
    }

    @Override
    public final void onWindowAttributesChanged(WindowManager.LayoutParams attrs) {
        delegate.onWindowAttributesChanged(attrs);
    }

    @Override
    public final void onContentChanged() {
        delegate.onContentChanged();
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        delegate.onWindowFocusChanged(hasFocus);
    }

    @Override
    public final void onAttachedToWindow() {
        delegate.onAttachedToWindow();
    }

    @Override
    public final void onDetachedFromWindow() {
        delegate.onDetachedFromWindow();
    }

    @Override
    public final void onPanelClosed(int featureId, Menu menu) {
        delegate.onPanelClosed(featureId, menu);
    }

    @Override
    public final boolean onSearchRequested() {
        return delegate.onSearchRequested();
    }

    @Override
    public final boolean onSearchRequested(SearchEvent searchEvent) {
        return delegate.onSearchRequested(searchEvent);
    }

    @Override
    public final ActionMode onWindowStartingActionMode(ActionMode.Callback callback) {
        return delegate.onWindowStartingActionMode(callback);
    }

    @Override
    public final ActionMode onWindowStartingActionMode(ActionMode.Callback callback, int type) {
        return delegate.onWindowStartingActionMode(callback, type);
    }

    @Override
    public final void onActionModeStarted(ActionMode mode) {
        delegate.onActionModeStarted(mode);
    }

    @Override
    public final void onActionModeFinished(ActionMode mode) {
        delegate.onActionModeFinished(mode);
    }

    /**
     * Forwarding this method and onPointerCaptureChanged explicitly sends them to the delegate
     * instead of leaving them to the default methods of Window.Callback.
     */
    @Override
    public final void onProvideKeyboardShortcuts(
            List<KeyboardShortcutGroup> data, Menu menu, int deviceId) {
        delegate.onProvideKeyboardShortcuts(data, menu, deviceId);
    }

    @Override
    public final void onPointerCaptureChanged(boolean hasCapture) {
        delegate.onPointerCaptureChanged(hasCapture);
    }

}
