/*
 * Declares single-value reads: primitives, chars, strings, enums by descriptor, and null markers.
 * beginStructure hands multi-element values off to CompositeDecoder.
 */
package serial.codec;

import kotlinx.serialization.DeserializationStrategy;
import kotlinx.serialization.descriptors.SerialDescriptor;

import org.jetbrains.annotations.NotNull;

public interface Decoder {

    @NotNull
    public CompositeDecoder beginStructure(
        @NotNull
        SerialDescriptor descriptor
    );

    public boolean decodeBoolean();
    public byte decodeByte();
    public short decodeShort();
    public int decodeInt();
    public long decodeLong();
    public float decodeFloat();
    public double decodeDouble();
    public boolean decodeNotNullMark();
    public void decodeNull();
    public char decodeChar();
    @NotNull
    public String decodeString();
    /**
     * Returns another Decoder, so reads nest; CompositeDecoder.decodeInlineElement leads back to
     * this interface the same way.
     */
    @NotNull
    public Decoder decodeInline(
        @NotNull
        SerialDescriptor descriptor
    );

    public <T> T decodeSerializableValue(@NotNull DeserializationStrategy<T> deserializer);
    public int decodeEnum(
        @NotNull
        SerialDescriptor enumDescriptor
    );
}
