package com.solraren.android.sdk;

import com.google.protobuf.GeneratedMessageLite;

import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

public final class ShadowStyle extends GeneratedMessageLite<ShadowStyle, ShadowStyle.Builder> implements MessageLiteOrBuilder {
    public static final int OFFSET_X_FIELD_NUMBER = 1;
    public static final int OFFSET_Y_FIELD_NUMBER = 2;
    public static final int OPACITY_FIELD_NUMBER = 3;
    public static final int RADIUS_FIELD_NUMBER = 4;
    private static final ShadowStyle DEFAULT_INSTANCE = new ShadowStyle();
    private static volatile Parser<ShadowStyle> PARSER;
    private float offsetX_;
    private float offsetY_;
    private float opacity_;
    private float radius_;

    static {
        GeneratedMessageLite.registerDefaultInstance(ShadowStyle.class, DEFAULT_INSTANCE);
    }

    public static ShadowStyle getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    @Override
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method.ordinal()) {
            case 3:
                return new ShadowStyle();
            case 4:
                return new Builder(getDefaultInstance());
            case 2:
                Object[] objects = new Object[]{"offsetX_", "offsetY_", "opacity_", "radius_"};
                String info = "\u0000\u0004\u0000\u0000\u0001\u0004\u0004\u0000\u0000\u0000\u0001\u0001\u0002\u0001\u0003\u0001\u0004\u0001";
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, info, objects);
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                Parser<ShadowStyle> parser = PARSER;
                if (parser == null) {
                    synchronized(ShadowStyle.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }

                return parser;
            case 0:
                return (byte)1;
            case 1:
                return null;
            default:
                throw new UnsupportedOperationException();
        }
    }

    public static final class Builder extends GeneratedMessageLite.Builder<ShadowStyle, ShadowStyle.Builder> implements MessageLiteOrBuilder {
        public Builder(ShadowStyle lite) {
            super(lite);
        }
    }
}
