package app.capture

/** Written from its caller: `BitmapRecycler` makes one and calls none of its members. */
internal class ReusableBitmapProvider
