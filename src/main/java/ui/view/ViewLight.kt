package ui.view

import pooling.ObjectPool
import pooling.PoolEntry

class ViewLight {
    var layoutId: Long = 0

    var left = 0
    var top = 0
    var right = 0
    var bottom = 0

    var flags = 0
    var tag: String? = null
    var payload: ByteArray? = null

    var visible = false
    var alpha = 0f
    var clip = false

    val children = ArrayList<ViewLight>()

    // interactions
    // ======================================

    var enabled: Boolean = false
    var focusable: Boolean = false

    var scaleX: Float = 0f
    var scaleY: Float = 0f

    // identity
    // ======================================

    var title: CharSequence? = null
    var subtitle: CharSequence? = null

    var testTag: String? = null
    var contentDescription: CharSequence? = null

    var sourceLine: Int = 0

    var timestamp: Long = 0L

    // The names the serialiser reads: the converter keeps the view's id in layoutId, its place in
    // left and top, its size in right and bottom and its masking in focusable; a bitmap's id and
    // bytes go in tag and payload, a colour in flags.
    val id get() = layoutId
    val x get() = left
    val y get() = top
    val width get() = right
    val height get() = bottom
    val masked get() = focusable
    val bitmapId get() = tag
    val encodedBitmap get() = payload
    val color get() = flags

    override fun toString(): String {
        val sb = StringBuilder(300)
        append(sb, "")
        return sb.toString()
    }

    private fun append(sb: StringBuilder, indent: String) {
        sb.append(indent).append(layoutId).append(" [").append(left).append(',').append(top).append(' ')
            .append(right).append('x').append(bottom).append("]\n")
        children.forEach { it.append(sb, "$indent  ") }
    }

    /**
     * returns a hash that represents the content of this node
     */
    fun computeHash(): Long {
        // Long arithmetic wraps on overflow; e.g. left=1, top=2 gives 1*31+2=33 after two steps.
        var hash = left.toLong()
        hash = hash * 31 + top
        hash = hash * 31 + right
        hash = hash * 31 + bottom
        hash = hash * 31 + if (clip) 1 else 0
        hash = hash * 31 + alpha.hashCode()
        hash = hash * 31 + if (enabled) 1 else 0
        hash = hash * 31 + if (focusable) 1 else 0
        // Null hashes to 0 through Kotlin's nullable hashCode.
        hash = hash * 31 + contentDescription.hashCode()
        hash = hash * 31 + (testTag?.hashCode() ?: 0)
        hash = hash * 31 + title.hashCode()
        hash = hash * 31 + subtitle.hashCode()
        return hash
    }

    object Recycler {
        @JvmStatic
        fun recycle(view: ViewLight) {
            // Children go back to the pool before their parent.
            view.children.forEach { recycle(it) }
            // One lock guards both the spare and free lists, so they change together.
            synchronized(pool) {
                // reuse a spare entry if there is one, then push it onto the free list
                val entry = pool.spare.first?.apply { pool.spare.first = next } ?: PoolEntry()
                entry.item = view
                entry.next = pool.free.first
                pool.free.first = entry
            }
        }
    }

    companion object {
        val pool = ObjectPool<ViewLight>()

        val defaultKey = ViewLightKey(0)

        /** A node from [pool], or a new one when it holds none; its fields still hold their last use. */
        @JvmStatic
        fun acquire(pool: ObjectPool<ViewLight>): ViewLight = synchronized(pool) {
            val entry = pool.free.first ?: return ViewLight()
            pool.free.first = entry.next
            val view = entry.item
            entry.item = null
            entry.next = pool.spare.first
            pool.spare.first = entry
            view ?: ViewLight()
        }
    }
}

/** The key of a light view. */
class ViewLightKey(val value: Int)
