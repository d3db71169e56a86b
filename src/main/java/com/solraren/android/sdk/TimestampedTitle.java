package com.solraren.android.sdk;

import com.google.protobuf.GeneratedMessageLite;

import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

public final class TimestampedTitle extends GeneratedMessageLite<TimestampedTitle, TimestampedTitle.Builder> implements MessageLiteOrBuilder {
    private static final TimestampedTitle DEFAULT_INSTANCE = new TimestampedTitle();
    private static volatile Parser<TimestampedTitle> PARSER = null;
    public static final int TITLE_FIELD_NUMBER = 2;
    public static final int UNIX_TIMESTAMP_MS_FIELD_NUMBER = 1;
    private String title_ = "";
    private long unixTimestampMs_;

    @Override // com.google.protobuf.GeneratedMessageLite
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method.ordinal()) {
            case 0:
                return (byte) 1;
            case 1:
                return null;
            case 2:
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\0\u0002\0\0\u0001\u0002\u0002\0\0\0\u0001\u0003\u0002\u0208", new Object[]{"unixTimestampMs_", "title_"});
            case 3:
                return new TimestampedTitle();
            case 4:
                return new Builder(getDefaultInstance());
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                Parser<TimestampedTitle> parser = PARSER;
                if (parser == null) {
                    synchronized (TimestampedTitle.class) {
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

    public static final class Builder extends GeneratedMessageLite.Builder<TimestampedTitle, Builder> implements MessageLiteOrBuilder {
        public Builder(TimestampedTitle lite) {
            super(lite);
        }
    }

    public static TimestampedTitle getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    static {
        GeneratedMessageLite.registerDefaultInstance(TimestampedTitle.class, DEFAULT_INSTANCE);
    }
}
