package ch.datatrans.payment.api

/** A loader the app may show while the transaction starts; without one the sheet shows its spinner. */
interface InitialLoader
