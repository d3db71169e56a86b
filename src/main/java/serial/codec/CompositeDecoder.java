package serial.codec;

import kotlinx.serialization.descriptors.f_2;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.p1;

import org.jetbrains.annotations.NotNull;

public interface CompositeDecoder {

    @NotNull
    public kotlinx.serialization.modules.c_2 serializersModule();
    /**
     * Closes a structure obtained from Decoder.beginStructure.
     */
    public void endStructure(@NotNull f_2 descriptor);
    /**
     * Each element read takes the structure's descriptor and the element's index within it. Some
     * reads take p1, others f_2.
     */
    public boolean decodeBooleanElement(@NotNull f_2 descriptor, int index);
    public byte decodeByteElement(@NotNull p1 descriptor, int index);
    public short decodeShortElement(@NotNull p1 descriptor, int index);
    public int decodeIntElement(@NotNull f_2 descriptor, int index);
    public long decodeLongElement(@NotNull p1 descriptor, int index);
    public float decodeFloatElement(@NotNull f_2 descriptor, int index);
    public double decodeDoubleElement(@NotNull p1 descriptor, int index);
    public char decodeCharElement(@NotNull p1 descriptor, int index);
    @NotNull
    public String decodeStringElement(@NotNull f_2 descriptor, int index);
    @NotNull
    public Decoder decodeInlineElement(@NotNull p1 descriptor, int index);

    /**
     * previousValue is passed to the deserializer along with the element position.
     */
    public <T> T decodeSerializableElement(@NotNull f_2 descriptor, int index, @NotNull kotlinx.serialization.a_2<T> deserializer, T previousValue);
    public Object decodeSerializableElementPlugin(@NotNull PluginGeneratedSerialDescriptor descriptor,
                                                  int index, @NotNull kotlinx.serialization.b_2 deserializer, Object previousValue
    );

    public int decodeElementIndex(@NotNull f_2 descriptor);
    public void close();
}
