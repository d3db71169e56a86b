/*
 * Declares element-wise reads for a structured value. Decoder.beginStructure hands out this
 * interface. Each of its reads names the structure's descriptor and an element index, and
 * endStructure takes a descriptor as well. Nested values come back through decodeInlineElement,
 * which returns a plain Decoder, or through the two serializable-element methods.
 */
package serial.codec;

import kotlinx.serialization.DeserializationStrategy;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;

import org.jetbrains.annotations.NotNull;

public interface CompositeDecoder {

    @NotNull
    public kotlinx.serialization.modules.SerializersModule serializersModule();
    public void endStructure(@NotNull SerialDescriptor descriptor);
    /**
     * Each element read takes the structure's descriptor and the element's index within it.
     */
    public boolean decodeBooleanElement(@NotNull SerialDescriptor descriptor, int index);
    public byte decodeByteElement(@NotNull SerialDescriptor descriptor, int index);
    public short decodeShortElement(@NotNull SerialDescriptor descriptor, int index);
    public int decodeIntElement(@NotNull SerialDescriptor descriptor, int index);
    public long decodeLongElement(@NotNull SerialDescriptor descriptor, int index);
    public float decodeFloatElement(@NotNull SerialDescriptor descriptor, int index);
    public double decodeDoubleElement(@NotNull SerialDescriptor descriptor, int index);
    public char decodeCharElement(@NotNull SerialDescriptor descriptor, int index);
    @NotNull
    public String decodeStringElement(@NotNull SerialDescriptor descriptor, int index);
    @NotNull
    public Decoder decodeInlineElement(@NotNull SerialDescriptor descriptor, int index);

    /**
     * The result type T comes from the deserializer's type parameter, and previousValue has that
     * same type.
     */
    public <T> T decodeSerializableElement(@NotNull SerialDescriptor descriptor, int index, @NotNull DeserializationStrategy<T> deserializer, T previousValue);
    /**
     * This raw-typed counterpart takes a PluginGeneratedSerialDescriptor and an unparameterized
     * strategy, so it returns only an Object that callers must cast.
     */
    public Object decodeSerializableElementPlugin(@NotNull PluginGeneratedSerialDescriptor descriptor,
                                                  int index, @NotNull DeserializationStrategy deserializer, Object previousValue
    );

    /**
     * Takes only the descriptor and returns an int index, unlike the reads above, which take one.
     */
    public int decodeElementIndex(@NotNull SerialDescriptor descriptor);
    public void close();
}
