package ch.evtario.mobile.android.activities

suspend fun MainActivity.addPromoVoucher(tagTwo:String) {
    with(mainActivityViewModel){
        // Reads the session's value once, at call time; later session changes are not tracked.
        cartRepository.addVoucher(tagTwo, sessionStore.valueFlow().value)
    }
}
