package ch.evtario.mobile.android.fragments

/** A change of the cart's prices that shows the cart's price block: the changed row's index. */
typealias CartPriceEvent = Int
