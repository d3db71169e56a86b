/*
 * Maps a fixed set of names to int constants, each declared public static final so it can be read
 * without an instance and used wherever Java needs a constant expression, such as a switch case
 * label. The values rise strictly from top to bottom, so no two names share a number. They form
 * runs of consecutive numbers separated by gaps, and each run covers names that share a prefix.
 */
package resources;

/**
 * Being final, the class cannot be subclassed. It declares no constructor, so Java supplies a
 * public no-argument one, but an instance would carry no state because every field is static.
 */
public final class StringResourceIds {
    /**
     * Each field is a compile-time constant, so javac copies its value into every class that reads
     * it. Changing a number here has no effect on those classes until they are recompiled too. The
     * first run holds the 27 abc_ names, one apart, from 2132017156 through 2132017182.
     */
    public static final int abc_action_bar_home_description = 2132017156;
    public static final int abc_action_bar_up_description = 2132017157;
    public static final int abc_action_menu_overflow_description = 2132017158;
    public static final int abc_action_mode_done = 2132017159;
    public static final int abc_activity_chooser_view_see_all = 2132017160;
    public static final int abc_activitychooserview_choose_application = 2132017161;
    public static final int abc_capital_off = 2132017162;
    public static final int abc_capital_on = 2132017163;
    public static final int abc_menu_alt_shortcut_label = 2132017164;
    public static final int abc_menu_ctrl_shortcut_label = 2132017165;
    public static final int abc_menu_delete_shortcut_label = 2132017166;
    public static final int abc_menu_enter_shortcut_label = 2132017167;
    public static final int abc_menu_function_shortcut_label = 2132017168;
    public static final int abc_menu_meta_shortcut_label = 2132017169;
    public static final int abc_menu_shift_shortcut_label = 2132017170;
    public static final int abc_menu_space_shortcut_label = 2132017171;
    public static final int abc_menu_sym_shortcut_label = 2132017172;
    public static final int abc_prepend_shortcut_label = 2132017173;
    public static final int abc_search_hint = 2132017174;
    public static final int abc_searchview_description_clear = 2132017175;
    public static final int abc_searchview_description_query = 2132017176;
    public static final int abc_searchview_description_search = 2132017177;
    public static final int abc_searchview_description_submit = 2132017178;
    public static final int abc_searchview_description_voice = 2132017179;
    public static final int abc_shareactionprovider_share_with = 2132017180;
    public static final int abc_shareactionprovider_share_with_application = 2132017181;
    public static final int abc_toolbar_collapse_description = 2132017182;
    /**
     * The value jumps from 2132017182 to 2132017189, a gap of 7, so the six numbers in between
     * have no name in this class.
     */
    public static final int androidx_startup = 2132017189;
    /**
     * The common_google_play_services_ names form an unbroken run of fifteen values, from
     * 2132017449 to 2132017463.
     */
    public static final int common_google_play_services_enable_button = 2132017449;
    public static final int common_google_play_services_enable_text = 2132017450;
    public static final int common_google_play_services_enable_title = 2132017451;
    public static final int common_google_play_services_install_button = 2132017452;
    public static final int common_google_play_services_install_text = 2132017453;
    public static final int common_google_play_services_install_title = 2132017454;
    public static final int common_google_play_services_notification_channel_name = 2132017455;
    public static final int common_google_play_services_notification_ticker = 2132017456;
    public static final int common_google_play_services_unknown_issue = 2132017457;
    public static final int common_google_play_services_unsupported_text = 2132017458;
    public static final int common_google_play_services_update_button = 2132017459;
    public static final int common_google_play_services_update_text = 2132017460;
    public static final int common_google_play_services_update_title = 2132017461;
    public static final int common_google_play_services_updating_text = 2132017462;
    public static final int common_google_play_services_wear_update_text = 2132017463;
    /**
     * This name shares the common_ prefix but sits 20 above 2132017463, outside the previous run,
     * so a shared prefix does not imply a shared consecutive block.
     */
    public static final int common_open_on_phone = 2132017483;
    /**
     * These two names are adjacent at 2132017652 and 2132017653, far past the previous value, with
     * the long variant one above the short one.
     */
    public static final int common_signin_button_text = 2132017652;
    public static final int common_signin_button_text_long = 2132017653;
    /**
     * This value stands alone at 2132017782, three below the run that starts on the next line.
     */
    public static final int copy_toast_msg = 2132017782;
    /**
     * The datatrans_sdk_ run is the largest: 73 constants from 2132017785 to 2132017857 with no
     * gap. Each name's value therefore equals 2132017785 plus its zero-based position in the run.
     * For example, datatrans_sdk_cancel is at index 9, giving 2132017794.
     */
    public static final int datatrans_sdk_accessibility_card_number = 2132017785;
    public static final int datatrans_sdk_accessibility_clear_card_number = 2132017786;
    public static final int datatrans_sdk_accessibility_loading = 2132017787;
    public static final int datatrans_sdk_accessibility_payment_method_ending_in = 2132017788;
    public static final int datatrans_sdk_accessibility_scanner_show = 2132017789;
    public static final int datatrans_sdk_accessibility_web_controller_refresh = 2132017790;
    public static final int datatrans_sdk_accessibility_web_controller_title = 2132017791;
    public static final int datatrans_sdk_additional_payment_method_button = 2132017792;
    public static final int datatrans_sdk_buy_with_googlepay_button_content_description = 2132017793;
    public static final int datatrans_sdk_cancel = 2132017794;
    public static final int datatrans_sdk_confirm_pay_amount_button = 2132017795;
    public static final int datatrans_sdk_confirm_registration_button = 2132017796;
    public static final int datatrans_sdk_credit_card_number_input_title = 2132017797;
    public static final int datatrans_sdk_cvv = 2132017798;
    public static final int datatrans_sdk_datatrans_secure_payment_footer = 2132017799;
    /**
     * The three error alert button labels take 2132017800 to 2132017802 in cancel, ok, retry
     * order, and the error message names continue straight on from 2132017803.
     */
    public static final int datatrans_sdk_error_alert_cancel = 2132017800;
    public static final int datatrans_sdk_error_alert_ok = 2132017801;
    public static final int datatrans_sdk_error_alert_retry = 2132017802;
    public static final int datatrans_sdk_error_message_authentication_failed = 2132017803;
    public static final int datatrans_sdk_error_message_authentication_failed_short = 2132017804;
    public static final int datatrans_sdk_error_message_authorize_failed = 2132017805;
    public static final int datatrans_sdk_error_message_connection_retry = 2132017806;
    public static final int datatrans_sdk_error_message_generic = 2132017807;
    public static final int datatrans_sdk_error_message_invalid_credit_card = 2132017808;
    public static final int datatrans_sdk_error_message_no_secure_connection = 2132017809;
    public static final int datatrans_sdk_error_message_payment_method_module_not_loaded = 2132017810;
    public static final int datatrans_sdk_error_message_payment_method_not_available = 2132017811;
    /**
     * Declaration order here is not alphabetical: this name follows
     * ..._payment_method_not_available and precedes ..._error_title_generic. Its number still
     * continues the sequence at 2132017812, so ordering follows the numbers rather than the names.
     */
    public static final int datatrans_sdk_error_message_melrivel_not_installed = 2132017812;
    public static final int datatrans_sdk_error_title_generic = 2132017813;
    public static final int datatrans_sdk_error_title_payment = 2132017814;
    public static final int datatrans_sdk_error_title_registration_failed = 2132017815;
    public static final int datatrans_sdk_expiry_date = 2132017816;
    public static final int datatrans_sdk_generic_credit_card_name = 2132017817;
    public static final int datatrans_sdk_generic_credit_or_debit_card_name = 2132017818;
    public static final int datatrans_sdk_generic_debit_card_name = 2132017819;
    public static final int datatrans_sdk_incorrect_number_hint = 2132017820;
    public static final int datatrans_sdk_native_payment_or = 2132017821;
    public static final int datatrans_sdk_new_method_selection_title = 2132017822;
    public static final int datatrans_sdk_next = 2132017823;
    /**
     * The payment_method_ sub-run spans 32 constants, 2132017824 to 2132017855, and stops right
     * before the saved-method selection title.
     */
    public static final int datatrans_sdk_payment_method_american_express = 2132017824;
    public static final int datatrans_sdk_payment_method_boncard_boncard = 2132017825;
    public static final int datatrans_sdk_payment_method_boncard_gift_card = 2132017826;
    public static final int datatrans_sdk_payment_method_boncard_lunch_check = 2132017827;
    public static final int datatrans_sdk_payment_method_dankort = 2132017828;
    public static final int datatrans_sdk_payment_method_diners_club = 2132017829;
    public static final int datatrans_sdk_payment_method_discover = 2132017830;
    public static final int datatrans_sdk_payment_method_easypay = 2132017831;
    public static final int datatrans_sdk_payment_method_elo_card = 2132017832;
    public static final int datatrans_sdk_payment_method_elv = 2132017833;
    public static final int datatrans_sdk_payment_method_googlepay = 2132017834;
    public static final int datatrans_sdk_payment_method_hipercard = 2132017835;
    public static final int datatrans_sdk_payment_method_int = 2132017836;
    public static final int datatrans_sdk_payment_method_jcb = 2132017837;
    public static final int datatrans_sdk_payment_method_klarna = 2132017838;
    public static final int datatrans_sdk_payment_method_mastercard = 2132017839;
    public static final int datatrans_sdk_payment_method_paycard = 2132017840;
    public static final int datatrans_sdk_payment_method_paypal = 2132017841;
    public static final int datatrans_sdk_payment_method_paysafecard = 2132017842;
    public static final int datatrans_sdk_payment_method_postfinance = 2132017843;
    public static final int datatrans_sdk_payment_method_postfinance_card = 2132017844;
    public static final int datatrans_sdk_payment_method_powerpay = 2132017845;
    public static final int datatrans_sdk_payment_method_reka = 2132017846;
    public static final int datatrans_sdk_payment_method_samsungpay = 2132017847;
    public static final int datatrans_sdk_payment_method_supercard = 2132017848;
    public static final int datatrans_sdk_payment_method_swish = 2132017849;
    public static final int datatrans_sdk_payment_method_swissbilling = 2132017850;
    public static final int datatrans_sdk_payment_method_swisspass = 2132017851;
    /**
     * As with the error message group, this entry and ..._cyrazo two lines down break alphabetical
     * order among the payment method names, while the values keep rising by exactly one.
     */
    public static final int datatrans_sdk_payment_method_melrivel = 2132017852;
    public static final int datatrans_sdk_payment_method_uatp = 2132017853;
    public static final int datatrans_sdk_payment_method_cyrazo = 2132017854;
    public static final int datatrans_sdk_payment_method_visa = 2132017855;
    public static final int datatrans_sdk_saved_method_selection_title = 2132017856;
    public static final int datatrans_sdk_unknown_card_hint = 2132017857;
    /**
     * After 2132017857 the sequence rises by 14 to 2132017871. The two error_pcip_ values are
     * adjacent, with the message one below the title.
     */
    public static final int error_pcip_payment_method_type_not_valid_message = 2132017871;
    public static final int error_pcip_payment_method_type_not_valid_title = 2132017872;
    /**
     * The three fallback_menu_item_ names run consecutively from 2132017877 to 2132017879, five
     * above the previous value.
     */
    public static final int fallback_menu_item_copy_link = 2132017877;
    public static final int fallback_menu_item_open_in_browser = 2132017878;
    public static final int fallback_menu_item_share_link = 2132017879;
    /**
     * The numbers jump by 290 here, from 2132017879 to 2132018169, the widest gap in the class.
     */
    public static final int search_menu_title = 2132018169;
    /**
     * This value sits 9 above the previous one and belongs to no larger run.
     */
    public static final int status_bar_notification_info_overflow = 2132018178;
    /**
     * This is the largest value in the class, 32 above the previous one. Keeping it last preserves
     * the rule that values increase with declaration order.
     */
    public static final int wallet_buy_button_place_holder = 2132018210;
}
