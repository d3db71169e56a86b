package com.solraren.android.sdk;

import com.google.protobuf.GeneratedMessageLite;

import com.google.protobuf.Internal;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

public final class UrlsMessage extends GeneratedMessageLite<UrlsMessage, UrlsMessage.Builder> implements MessageLiteOrBuilder {
    private static final UrlsMessage DEFAULT_INSTANCE = new UrlsMessage();
    private static volatile Parser<UrlsMessage> PARSER;
    public static final int URLS_FIELD_NUMBER = 1;
    private Internal.ProtobufList<String> urls_ = emptyProtobufList();

    static {
        GeneratedMessageLite.registerDefaultInstance(UrlsMessage.class, DEFAULT_INSTANCE);
    }

    public static UrlsMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static final class Builder extends GeneratedMessageLite.Builder<UrlsMessage, Builder> implements MessageLiteOrBuilder {
        public Builder(UrlsMessage lite) {
            super(lite);
        }
    }

    @Override // com.google.protobuf.GeneratedMessageLite
    public final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg) {
        // Dispatches on the ordinal of the requested operation.
        switch (method.ordinal()) {
            case 0:
                return (byte) 1;
            case 1:
                return null;
            case 2:
                return newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0001\u0000\u0000\u0001\u0001\u0001\u0000\u0001\u0000\u0001\u021a", new Object[]{"urls_"});
            case 3:
                return new UrlsMessage();
            case 4:
                return new Builder(getDefaultInstance());
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                Parser<UrlsMessage> parser = PARSER;
                if (parser == null) {
                    synchronized (UrlsMessage.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            default:
                throw new UnsupportedOperationException();
        }
    }
}
