package com.solraren.android.sdk;

import com.solraren.protobuf.GeneratedMessageLite;

import app.capture.f4_2;
import app.capture.w_2;

public final class TimestampedTitle extends GeneratedMessageLite<TimestampedTitle, TimestampedTitle.Builder> implements f4_2 {
    private static final TimestampedTitle DEFAULT_INSTANCE = new TimestampedTitle();
    private static volatile w_2<TimestampedTitle> PARSER = null;
    public static final int TITLE_FIELD_NUMBER = 2;
    public static final int UNIX_TIMESTAMP_MS_FIELD_NUMBER = 1;
    private String title_ = "";
    private long unixTimestampMs_;

    @Override // com.solraren.protobuf.GeneratedMessageLite
    public final Object dynamicMethod(GeneratedMessageLite.f_2 f_2Var, Object obj, Object obj2) {
        switch (f_2Var.ordinal()) {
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
                w_2<TimestampedTitle> parser = PARSER;
                if (parser == null) {
                    synchronized (TimestampedTitle.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new GeneratedMessageLite.b_2<>();
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            default:
                throw new UnsupportedOperationException();
        }
    }

    public static final class Builder extends GeneratedMessageLite.a_2<TimestampedTitle, Builder> implements f4_2 {
        public Builder(GeneratedMessageLite lite) {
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
