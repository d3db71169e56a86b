/*
 * Particle size in dp, with a mass and a mass variance; a zero mass is rejected at construction.
 */
package ui.shapes

data class Size(val sizeInDp: Int, val mass: Float = 5F, val massVariance: Float = .2F) {

    init {
        require(mass != 0F) { "mass=$mass must be != 0" }
    }

    companion object {

        val Small = Size(6, 4F)

        val Medium = Size(8)

        val Large = Size(10, 6F)
    }
}
