package com.solraren.android.sdk;

import com.google.protobuf.GeneratedMessageLite;

/**
 * The builder of the SDK's protobuf-lite messages, with the runtime members that the SDK's code
 * calls from outside the message (its shaded runtime had them public): copyBeforeWrite() copies the message
 * before a write, and instance is the message being built.
 */
public abstract class LiteBuilder<M extends GeneratedMessageLite<M, B>, B extends LiteBuilder<M, B>>
        extends GeneratedMessageLite.Builder<M, B> {

    protected LiteBuilder(M defaultInstance) {
        super(defaultInstance);
    }

    public final void copyBeforeWrite() {
        copyOnWrite();
    }

    public final M getInstance() {
        return instance;
    }
}
