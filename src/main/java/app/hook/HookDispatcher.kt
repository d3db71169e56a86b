/*
 * Passes each hook to every handler in the listeners map, in insertion order, calling the handler
 * method that matches the hook's subtype.
 */
package app.hook

class HookDispatcher : HookRegistry {
    /**
     * Putting an existing key again replaces its handler but keeps the key's original place in the
     * order.
     */
    val listeners: LinkedHashMap<Any, HookHandler> = LinkedHashMap()

    override fun dispatch(hook: Hook) {
        when (hook) {
            is Hook.Primary -> {
                for (handler in listeners.values) {
                    handler.onPrimary(hook)
                }
            }
            is Hook.Secondary -> {
                for (handler in listeners.values) {
                    handler.onSecondary(hook)
                }
            }
            is Hook.Tertiary -> {
                for (handler in listeners.values) {
                    handler.onTertiary(hook)
                }
            }
        }
    }
}
