package com.solraren.android.sdk;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

/**
 * An event of a session replay: a change of the screen's view tree at its time. A view added
 * carries its parent's id, its index among the parent's children and its subtree; a view updated
 * its id and its view; a view removed its id.
 */
public final class EventProto extends GeneratedMessageLite<EventProto, EventProto.Builder> implements MessageLiteOrBuilder {
    public static final int TYPE_VIEW_ADDED = 1;
    public static final int TYPE_VIEW_UPDATED = 2;
    public static final int TYPE_VIEW_REMOVED = 3;

    private static final EventProto DEFAULT_INSTANCE = new EventProto();
    private static volatile Parser<EventProto> PARSER;
    private long timestamp_;
    private int type_;
    private long id_;
    private long parentId_;
    private int index_;
    private NodeProto node_;
    private ViewLightProto view_;

    static {
        GeneratedMessageLite.registerDefaultInstance(EventProto.class, DEFAULT_INSTANCE);
    }

    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.createBuilder();
    }

    /** The next event of [input], written length-delimited; null at its end. */
    public static EventProto parseDelimitedFrom(java.io.InputStream input) throws java.io.IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static void setTimestamp(EventProto event, long value) {
        event.timestamp_ = value;
    }

    public static void setType(EventProto event, int value) {
        event.type_ = value;
    }

    public static void setId(EventProto event, long value) {
        event.id_ = value;
    }

    public static void setParentId(EventProto event, long value) {
        event.parentId_ = value;
    }

    public static void setIndex(EventProto event, int value) {
        event.index_ = value;
    }

    public static void setNode(EventProto event, NodeProto value) {
        event.node_ = value;
    }

    public static void setView(EventProto event, ViewLightProto value) {
        event.view_ = value;
    }

    public long getTimestamp() {
        return timestamp_;
    }

    public int getType() {
        return type_;
    }

    public long getId() {
        return id_;
    }

    public long getParentId() {
        return parentId_;
    }

    public NodeProto getNode() {
        return node_ == null ? NodeProto.newBuilder().build() : node_;
    }

    public ViewLightProto getView() {
        return view_ == null ? ViewLightProto.getDefaultInstance() : view_;
    }

    @Override
    protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new EventProto();
            case NEW_BUILDER:
                return new Builder();
            case BUILD_MESSAGE_INFO:
                return newMessageInfo(DEFAULT_INSTANCE,
                        "\u0000\u0007\u0000\u0000\u0001\u0007\u0007\u0000\u0000\u0000\u0001\u0002\u0002\u0004\u0003\u0002\u0004\u0002"
                                + "\u0005\u0004\u0006\t\u0007\t",
                        new Object[]{"timestamp_", "type_", "id_", "parentId_", "index_", "node_", "view_"});
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<EventProto> parser = PARSER;
                if (parser == null) {
                    synchronized (EventProto.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            case GET_MEMOIZED_IS_INITIALIZED:
                return (byte) 1;
            default:
                return null;
        }
    }

    public static final class Builder extends LiteBuilder<EventProto, Builder> implements MessageLiteOrBuilder {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }
    }
}
