package com.solraren.android.sdk;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.util.List;

/** A node of a replayed screen's view tree: its id, its view, the view's format and its children. */
public final class NodeProto extends GeneratedMessageLite<NodeProto, NodeProto.Builder> implements MessageLiteOrBuilder {
    private static final NodeProto DEFAULT_INSTANCE = new NodeProto();
    private static volatile Parser<NodeProto> PARSER;
    private long id_;
    private ViewLightProto viewLight_;
    private int format_;
    private Internal.ProtobufList<NodeProto> children_ = emptyProtobufList();

    static {
        GeneratedMessageLite.registerDefaultInstance(NodeProto.class, DEFAULT_INSTANCE);
    }

    /** How a node's view was read. */
    public enum Format implements Internal.EnumLite {
        FORMAT_UNSPECIFIED(0),
        FORMAT_NATIVE_VIEW(1);

        private final int number;

        Format(int number) {
            this.number = number;
        }

        @Override
        public int getNumber() {
            return number;
        }
    }

    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.createBuilder();
    }

    public static void setId(NodeProto node, long value) {
        node.id_ = value;
    }

    public static void setViewLight(NodeProto node, ViewLightProto value) {
        node.viewLight_ = value;
    }

    public static void setFormat(NodeProto node, int value) {
        node.format_ = value;
    }

    public static Internal.ProtobufList<NodeProto> getChildren(NodeProto node) {
        return node.children_;
    }

    public static void setChildren(NodeProto node, Internal.ProtobufList<NodeProto> value) {
        node.children_ = value;
    }

    /** A modifiable copy of [list], for a node whose children are still the shared empty list. */
    public static <E> Internal.ProtobufList<E> mutableCopy(Internal.ProtobufList<E> list) {
        return GeneratedMessageLite.mutableCopy(list);
    }

    public long getId() {
        return id_;
    }

    public ViewLightProto getViewLight() {
        return viewLight_ == null ? ViewLightProto.getDefaultInstance() : viewLight_;
    }

    public int getFormat() {
        return format_;
    }

    public List<NodeProto> getChildrenList() {
        return children_;
    }

    @Override
    protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new NodeProto();
            case NEW_BUILDER:
                return new Builder();
            case BUILD_MESSAGE_INFO:
                return newMessageInfo(DEFAULT_INSTANCE,
                        "\u0000\u0004\u0000\u0000\u0001\u0004\u0004\u0000\u0001\u0000\u0001\u0002\u0002\t\u0003\f\u0004\u001b",
                        new Object[]{"id_", "viewLight_", "format_", "children_", NodeProto.class});
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<NodeProto> parser = PARSER;
                if (parser == null) {
                    synchronized (NodeProto.class) {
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

    public static final class Builder extends LiteBuilder<NodeProto, Builder> implements MessageLiteOrBuilder {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }
    }
}
