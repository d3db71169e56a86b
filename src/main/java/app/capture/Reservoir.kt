package app.capture

/** The SDK's event reservoir. */
interface Reservoir : BaseReservoir<ReservoirItem.Builder>
