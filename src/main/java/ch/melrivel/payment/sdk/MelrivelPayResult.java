package ch.melrivel.payment.sdk;

/**
 * How a switch to the Melrivel app ended, in the order the app switch reads them: paid, returned
 * without paying, no app to switch to, then the switch's own errors.
 */
public enum MelrivelPayResult {
    TW_B_SUCCESS,
    TW_B_ERROR,
    TW_B_APP_NOT_INSTALLED,
    TW_T_CODE_FORMAT_INVALID,
    TW_ANDROID_RESULT_HANDLER_IS_NULL
}
