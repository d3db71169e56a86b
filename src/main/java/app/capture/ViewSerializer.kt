/*
 * Converts a lightweight view tree into protobuf messages. buildNodeProto wraps each view in a
 * node holding its id, the view message from buildViewProto and the native-view format. It then
 * recurses into the children and appends their nodes in order. buildViewProto writes each field
 * straight into the builder's instance and sets that field's presence bit beside it. escapeCString
 * renders raw bytes as a C-style escaped string.
 */
package app.capture

import com.google.protobuf.ByteString
import com.solraren.android.sdk.NodeProto
import com.solraren.android.sdk.ViewLightProto
import ui.view.ViewLight
import java.util.Collections
import java.util.Locale

object ViewSerializer {

    @JvmStatic
    fun buildViewProto(viewLight: ViewLight): ViewLightProto {
        // Every field below follows the same steps. copyOnWrite first gives the builder a private
        // instance. The field's bit is then OR-ed into bitField0 so the field counts as present,
        // and finally the value is stored.
        val viewLightBuilder = ViewLightProto.newBuilder()

        // Coordinates
        viewLightBuilder.copyOnWrite()
        (viewLightBuilder.instance as ViewLightProto).let {
            ViewLightProto.setBitField0(it, ViewLightProto.getBitField0(it) or 0x1)
            ViewLightProto.setX(it, viewLight.x)
        }
        viewLightBuilder.copyOnWrite()
        (viewLightBuilder.instance as ViewLightProto).let {
            ViewLightProto.setBitField0(it, ViewLightProto.getBitField0(it) or 0x2)
            ViewLightProto.setY(it, viewLight.y)
        }
        viewLightBuilder.copyOnWrite()
        (viewLightBuilder.instance as ViewLightProto).let {
            ViewLightProto.setBitField0(it, ViewLightProto.getBitField0(it) or 0x4)
            ViewLightProto.setWidth(it, viewLight.width)
        }
        viewLightBuilder.copyOnWrite()
        (viewLightBuilder.instance as ViewLightProto).let {
            ViewLightProto.setBitField0(it, ViewLightProto.getBitField0(it) or 0x8)
            ViewLightProto.setHeight(it, viewLight.height)
        }

        // Content
        val bitmapId = viewLight.bitmapId
        // A view carries either a bitmap or a flat colour, never both. With a bitmap id, the id is
        // written, plus the encoded bytes when there are any, and colour stays unset. Without one,
        // only the colour is written.
        if (bitmapId != null) {
            viewLightBuilder.copyOnWrite()
            (viewLightBuilder.instance as ViewLightProto).let {
                ViewLightProto.setBitField0(it, ViewLightProto.getBitField0(it) or 0x2000)
                ViewLightProto.setBitmapId(it, bitmapId)
            }

            // The encoded bitmap may be missing even when an id exists. ByteString.copyFrom copies
            // the array, so later changes to it do not reach the message.
            viewLight.encodedBitmap?.let { encodedBitmap ->
                val bitmapBytes = ByteString.copyFrom(encodedBitmap)
                viewLightBuilder.copyOnWrite()
                (viewLightBuilder.instance as ViewLightProto).let {
                    ViewLightProto.setBitField0(it, ViewLightProto.getBitField0(it) or 0x1000)
                    ViewLightProto.setEncodedBitmap(it, bitmapBytes)
                }
            }
        } else {
            // Eight upper-case hex digits after a hash, zero-padded. Locale.ROOT keeps the output
            // independent of the device locale; for example, a colour of 255 gives "#000000FF".
            val color = String.format(Locale.ROOT, "#%08X", viewLight.color)
            viewLightBuilder.copyOnWrite()
            (viewLightBuilder.instance as ViewLightProto).let {
                ViewLightProto.setBitField0(it, ViewLightProto.getBitField0(it) or 0x80)
                ViewLightProto.setColor(it, color)
            }
        }

        // Graphics
        viewLightBuilder.copyOnWrite()
        (viewLightBuilder.instance as ViewLightProto).let {
            ViewLightProto.setBitField0(it, ViewLightProto.getBitField0(it) or 0x100)
            ViewLightProto.setAlpha(it, viewLight.alpha)
        }
        viewLightBuilder.copyOnWrite()
        (viewLightBuilder.instance as ViewLightProto).let {
            ViewLightProto.setBitField0(it, ViewLightProto.getBitField0(it) or 0x40)
            ViewLightProto.setVisible(it, viewLight.visible)
        }

        // Miscellaneous
        viewLightBuilder.copyOnWrite()
        (viewLightBuilder.instance as ViewLightProto).let {
            ViewLightProto.setBitField0(it, ViewLightProto.getBitField0(it) or 0x800)
            ViewLightProto.setMasked(it, viewLight.masked)
        }

        return viewLightBuilder.build() as ViewLightProto
    }



    @JvmStatic
    fun escapeCString(byteString: ByteString): String {
        return byteString.run {
            // The initial capacity is only a hint; escapes make the result longer than the input.
            val result = StringBuilder(size())
            for (i in 0 until size()) {
                when (val b = byteAt(i)) {
                    '\"'.code.toByte() -> result.append("\\\"")
                    '\''.code.toByte() -> result.append("\\\'")
                    '\\'.code.toByte() -> result.append("\\\\")
                    '\u0007'.code.toByte() -> result.append("\\a")
                    '\b'.code.toByte() -> result.append("\\b")
                    '\u000c'.code.toByte() -> result.append("\\f")
                    '\n'.code.toByte() -> result.append("\\n")
                    '\r'.code.toByte() -> result.append("\\r")
                    '\t'.code.toByte() -> result.append("\\t")
                    '\u000b'.code.toByte() -> result.append("\\v")
                    else -> if (b < ' '.code.toByte() || b > '~'.code.toByte()) {
                        // Bytes are signed, so values above 127 are negative and land here. The
                        // shifts and masks keep only the low eight bits; for example, byte 0xE9
                        // (-23) gives 3, 5, 1, which prints as \351.
                        result.append('\\')
                        result.append(('0'.code + (b.toInt() ushr 6 and 3)).toChar())
                        result.append(('0'.code + (b.toInt() ushr 3 and 7)).toChar())
                        result.append(('0'.code + (b.toInt() and 7)).toChar())
                    } else {
                        // Only bytes from space to tilde reach this branch, so the byte value maps
                        // directly to the same ASCII character.
                        result.append(b.toInt().toChar())
                    }
                }
            }
            result.toString()
        }
    }

    @JvmStatic
    fun buildNodeProto(viewLight: ViewLight): NodeProto {
        val nodeProtoBuilder = NodeProto.newBuilder()

        nodeProtoBuilder.copyOnWrite()
        // The id, the view message and the format are set before any children, and the format is
        // always native view.
        NodeProto.setId(nodeProtoBuilder.instance as NodeProto, viewLight.id)
        val viewProto = ViewSerializer.buildViewProto(viewLight)
        nodeProtoBuilder.copyOnWrite()
        NodeProto.setViewLight(nodeProtoBuilder.instance as NodeProto, viewProto)
        nodeProtoBuilder.copyOnWrite()
        NodeProto.setFormat(nodeProtoBuilder.instance as NodeProto, NodeProto.Format.FORMAT_NATIVE_VIEW.getNumber())

        viewLight.children.forEach {
            DslList<NodeProto>(Collections.unmodifiableList(NodeProto.getChildren(nodeProtoBuilder.instance as NodeProto)))
            // Each child's whole subtree is serialized before it is appended, so the tree is built
            // depth-first and the recursion goes as deep as the view tree.
            val childProto = buildNodeProto(it)
            nodeProtoBuilder.copyOnWrite()
            val node = nodeProtoBuilder.instance as NodeProto
            val children = NodeProto.getChildren(node)
            // The children list has to be mutable before a child can be added
            if (!children.isModifiable()) {
                // The list taken from a built message cannot be modified, so it is replaced by a
                // mutable copy, and the add below never touches a list shared with another
                // message.
                NodeProto.setChildren(node, NodeProto.mutableCopy(children))
            }
            // Children are appended in the order viewLight.children yields them, which keeps
            // sibling order in the output.
            NodeProto.getChildren(node).add(childProto)
        }

        return nodeProtoBuilder.build() as NodeProto
    }
}
