package ch.evtario.mobile.android.api

/** Marks a request body that the Kotlin no-arg compiler plugin gives a no-argument constructor. */
@Target(AnnotationTarget.CLASS)
annotation class NoArg
