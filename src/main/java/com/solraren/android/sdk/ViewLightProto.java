package com.solraren.android.sdk;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

/**
 * A view of a replayed screen: its place and size in the window, its colour or bitmap, alpha,
 * visibility and whether it is masked. Field numbers follow the presence bits the serialiser sets
 * (bit n for field n + 1).
 */
public final class ViewLightProto extends GeneratedMessageLite<ViewLightProto, ViewLightProto.Builder> implements MessageLiteOrBuilder {
    private static final ViewLightProto DEFAULT_INSTANCE = new ViewLightProto();
    private static volatile Parser<ViewLightProto> PARSER;
    private int bitField0_;
    private int x_;
    private int y_;
    private int width_;
    private int height_;
    private boolean visible_;
    private String color_ = "";
    private float alpha_;
    private boolean masked_;
    private ByteString encodedBitmap_ = ByteString.EMPTY;
    private String bitmapId_ = "";

    static {
        GeneratedMessageLite.registerDefaultInstance(ViewLightProto.class, DEFAULT_INSTANCE);
    }

    public static ViewLightProto getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.createBuilder();
    }

    public static int getBitField0(ViewLightProto proto) {
        return proto.bitField0_;
    }

    public static void setBitField0(ViewLightProto proto, int value) {
        proto.bitField0_ = value;
    }

    public static void setX(ViewLightProto proto, int value) {
        proto.x_ = value;
    }

    public static void setY(ViewLightProto proto, int value) {
        proto.y_ = value;
    }

    public static void setWidth(ViewLightProto proto, int value) {
        proto.width_ = value;
    }

    public static void setHeight(ViewLightProto proto, int value) {
        proto.height_ = value;
    }

    public static void setVisible(ViewLightProto proto, boolean value) {
        proto.visible_ = value;
    }

    public static void setColor(ViewLightProto proto, String value) {
        proto.color_ = value;
    }

    public static void setAlpha(ViewLightProto proto, float value) {
        proto.alpha_ = value;
    }

    public static void setMasked(ViewLightProto proto, boolean value) {
        proto.masked_ = value;
    }

    public static void setEncodedBitmap(ViewLightProto proto, ByteString value) {
        proto.encodedBitmap_ = value;
    }

    public static void setBitmapId(ViewLightProto proto, String value) {
        proto.bitmapId_ = value;
    }

    public int getX() {
        return x_;
    }

    public int getY() {
        return y_;
    }

    public int getWidth() {
        return width_;
    }

    public int getHeight() {
        return height_;
    }

    public String getColor() {
        return color_;
    }

    public boolean getMasked() {
        return masked_;
    }

    @Override
    protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new ViewLightProto();
            case NEW_BUILDER:
                return new Builder();
            case BUILD_MESSAGE_INFO:
                return newMessageInfo(DEFAULT_INSTANCE,
                        "\u0000\n\u0000\u0000\u0001\u000e\n\u0000\u0000\u0000\u0001\u0004\u0002\u0004\u0003\u0004\u0004\u0004"
                                + "\u0007\u0007\b\u0208\t\u0001\f\u0007\r\n\u000e\u0208",
                        new Object[]{"x_", "y_", "width_", "height_", "visible_", "color_", "alpha_", "masked_",
                                "encodedBitmap_", "bitmapId_"});
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<ViewLightProto> parser = PARSER;
                if (parser == null) {
                    synchronized (ViewLightProto.class) {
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

    public static final class Builder extends LiteBuilder<ViewLightProto, Builder> implements MessageLiteOrBuilder {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }
    }
}
