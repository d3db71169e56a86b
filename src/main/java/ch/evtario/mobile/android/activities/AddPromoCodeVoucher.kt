package ch.evtario.mobile.android.activities

suspend fun MainActivity.addPromoVoucher(tagTwo:String) {
    with(mainActivityViewModel){
        // Reads the locale once, at call time; later locale changes are not tracked.
        cartRepository.updateVoucherInOrder(tagTwo, languageRepository.resolveLocale().value)
    }
}
