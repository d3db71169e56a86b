/*
 * As an RxJava error Consumer it logs an assertion that names the stream and the call site. As a
 * SectionGuard section it looks up a TransportTarget in an UploadTask's store.
 */
package reactive;

import app.log.Logger2;

import ch.evtario.mobile.android.libs.core.utils.ShouldNotHappenException;

import guard.SectionGuard;

import io.reactivex.functions.Consumer;

import transport.TransportTarget;

import upload.UploadTask;

public final class ErrorLoggingTask implements Consumer, SectionGuard.Section {
    /**
     * Each instance suits only one role, because the casts in the other method throw
     * ClassCastException.
     */
    public final Object first;
    public final Object second;

    public ErrorLoggingTask(Object first, Object second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public void accept(Object error) {
        String name = (String)first;
        String callLocation = (String)second;
        Logger2.logAssertion(new ShouldNotHappenException("Unexpected error on " + name + " at " + callLocation, (Throwable)error));
    }

    @Override
    public Object execute() {
        return ((UploadTask)first).store.lookup((TransportTarget) second);
    }
}
