package capture

/** A dotted version such as "4.21.0", compared part by part as numbers (a missing part is 0). */
class Version(version: String) : Comparable<Version> {
    private val parts = version.split('.').map { it.trim().toIntOrNull() ?: 0 }

    override fun compareTo(other: Version): Int {
        for (i in 0 until maxOf(parts.size, other.parts.size)) {
            val compared = parts.getOrElse(i) { 0 }.compareTo(other.parts.getOrElse(i) { 0 })
            if (compared != 0) return compared
        }
        return 0
    }
}
