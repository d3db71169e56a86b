package app.capture

/**
 * Written from its callers: `BitmapCanvas` takes one (a plain one by default,
 * `DefaultBitmapInstantiable` for `ClearingBitmapCanvas`) and calls none of its members.
 */
internal open class BitmapInstantiable

internal class DefaultBitmapInstantiable : BitmapInstantiable()
