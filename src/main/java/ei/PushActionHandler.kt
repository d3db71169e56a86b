package ei

/** Opens what a push names: its type (the push's first tag) with its second and third tags. */
interface PushActionHandler {
    fun handleAction(pushType: String, tagTwo: String, tagThree: String)
}
