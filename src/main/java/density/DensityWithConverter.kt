/*
 * Implements Density by handing scaling to a FontScaleConverter: toSp converts a dp value and
 * packs it with the Sp tag, and toDp unpacks a Sp-tagged value and converts it back.
 */
package density

import app.fontscale.FontScaleConverter

import textunit.TextUnits

data class DensityWithConverter(
    override val density: Float,
    override val fontScale: Float,
    private val converter: FontScaleConverter
) : Density {
    // 4294967296L is the packed type tag of Sp
    override fun toSp(sp: Float): Long =
        TextUnits.pack(4294967296L, converter.convertDpToSp(sp))

    override fun toDp(sp: Long): Float {
        // Any packed value whose type tag is not Sp throws IllegalStateException before it is
        // unpacked.
        check(UnitType.isSame(PackedUnit.typeOf(sp), 4294967296L)) { "Only Sp can convert to Px" }
        return converter.convertSpToDp(PackedUnit.valueOf(sp))
    }
}
