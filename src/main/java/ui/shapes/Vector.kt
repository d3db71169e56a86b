/*
 * A mutable pair of float coordinates, both defaulting to zero.
 */
package ui.shapes

data class Vector(var x: Float = 0F, var y: Float = 0F)
