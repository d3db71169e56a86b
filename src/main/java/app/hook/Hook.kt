package app.hook

/**
 * A hook that [HookRegistry.dispatch] hands to each [HookHandler]: one of three kinds, which
 * HookDispatcher tells apart. Written from HookDispatcher, its only user; no library is shown to
 * hold it.
 */
sealed class Hook {
    object Primary : Hook()
    object Secondary : Hook()
    object Tertiary : Hook()
}

/** Takes a hook and hands it on to the handlers registered with it. */
interface HookRegistry {
    fun dispatch(hook: Hook)
}

/** Receives the hooks of each kind that a [HookRegistry] dispatches. */
interface HookHandler {
    fun onPrimary(hook: Hook.Primary)
    fun onSecondary(hook: Hook.Secondary)
    fun onTertiary(hook: Hook.Tertiary)
}
