package serial.codec

import kotlinx.serialization.SerializationException
import kotlinx.serialization.a_2
import kotlinx.serialization.b_2
import kotlinx.serialization.descriptors.f_2
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.p1

/**
 * An abstract implementation of [Decoder].
 * 解码器
 */
public abstract class AbstractDecoder : Decoder, CompositeDecoder {

    /**
     * Always throws: values without a dedicated override can't be retrieved by this decoder.
     */
    fun throwUntypedValueError(): Nothing =
        throw SerializationException("${this::class} can't retrieve untyped values")

    /**
     * Only the four integer decoders must be supplied; every other primitive throws unless
     * overridden.
     */
    override fun decodeBoolean(): Boolean = throwUntypedValueError()

    abstract override fun decodeByte(): Byte

    abstract override fun decodeShort(): Short

    abstract override fun decodeInt(): Int

    abstract override fun decodeLong(): Long

    override fun decodeFloat(): Float = throwUntypedValueError()

    override fun decodeDouble(): Double = throwUntypedValueError()

    override fun decodeChar(): Char = throwUntypedValueError()

    override fun decodeString(): String = throwUntypedValueError()

    override fun decodeEnum(enumDescriptor: f_2): Int = throwUntypedValueError()

    /**
     * Nested values share this decoder and its read position; no child decoder is created.
     */
    override fun decoderFor(descriptor: f_2): Decoder = this

    /**
     * Consumes nothing from the input.
     */
    override fun decodeNull() {}

    /**
     * Final no-op, so subclasses cannot hook the end of decoding.
     */
    final override fun finishDecoding() {}

    // 解码序列化对象
    override fun <T> decodeSerializableValue(deserializer: a_2<T>): T =
            deserializer.b(this)

    // StructureDecoder
    override fun beginStructure(descriptor: f_2): CompositeDecoder = this
    override fun endStructure(descriptor: f_2) {}

    /**
     * Decodes a nullable element: when the deserializer's descriptor is not nullable
     * and [decodeNotNullMark] returns `false`, [decodeNull] is called and `null` is returned;
     * otherwise the value is read with [decodeSerializableValue].
     */
    final override fun decodeNullableSerializableElement(
        descriptor: PluginGeneratedSerialDescriptor,
        index: Int,
        deserializer: b_2,
        previousValue: Any?
    ): Any? =
        if (deserializer.d().c() || decodeNotNullMark()) {
            // With the default decodeNotNullMark this branch is always taken for nullable
            // elements; a subclass must override it to yield null.
            decodeSerializableValue(deserializer)
        } else {
            decodeNull()
            null
        }

    /**
     * Decodes the beginning of a nullable value.
     * Returns `true` if the value is not null; this decoder always reports a value.
     */
    override fun decodeNotNullMark(): Boolean = true

    // DECODE ELEMENT COMMON
    final override fun decoderForElement(descriptor: p1, index: Int): Decoder =
        decoderFor(descriptor.j(index))

    /**
     * Descriptor and index are ignored, so elements are read strictly in call order.
     */
    final override fun decodeBooleanElement(descriptor: f_2, index: Int): Boolean = decodeBoolean()

    final override fun decodeByteElement(descriptor: p1, index: Int): Byte = decodeByte()

    final override fun decodeShortElement(descriptor: p1, index: Int): Short = decodeShort()

    final override fun decodeIntElement(descriptor: f_2, index: Int): Int = decodeInt()

    final override fun decodeLongElement(descriptor: p1, index: Int): Long = decodeLong()

    final override fun decodeFloatElement(descriptor: f_2, index: Int): Float = decodeFloat()

    final override fun decodeDoubleElement(descriptor: p1, index: Int): Double = decodeDouble()

    final override fun decodeCharElement(descriptor: p1, index: Int): Char = decodeChar()

    final override fun decodeStringElement(descriptor: f_2, index: Int): String = decodeString()

    /**
     * previousValue is dropped; each element is decoded fresh, never merged.
     */
    override fun <T> decodeSerializableElement(
        descriptor: f_2,
        index: Int,
        deserializer: a_2<T>,
        previousValue: T?
    ): T = decodeSerializableValue(deserializer)

}
