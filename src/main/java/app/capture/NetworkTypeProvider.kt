package app.capture

/** The type of network the device is on now, as the SDK's events report it. */
internal interface NetworkTypeProvider {
    val currentConnectionType: Int
}
