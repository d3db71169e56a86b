/*
 * Declares a dispatcher whose only state is a late-assigned event sink.
 */
package app.capture

internal class GestureEventDispatcher(
    mGestureProcessor: GestureDispatcher,
    eventsBuildersReservoir: EventsBuildersReservoir,
    eventsBuildersFactory: EventBuilderFactory,
) {
    /**
     * Reading this before something assigns it throws UninitializedPropertyAccessException.
     */
    lateinit var eventSink: EventStream<in AppEvent2.BaseEventBuilder<out AppEvent2>>
}
