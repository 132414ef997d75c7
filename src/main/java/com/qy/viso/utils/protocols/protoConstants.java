/*
 * Shared string constants with no behaviour: lowercase manufacturer names, package, class, action
 * and extra names for vendor permission screens, a platform app-op name, analytics event and
 * parameter keys, preference and config keys, crypto algorithm names with their error texts, and
 * single-character tokens. Each field is a static final String set from a constant expression, so
 * its value is inlined into every class that reads it, and changing one means recompiling those
 * callers.
 */
package com.qy.viso.utils.protocols;

public class protoConstants {
    public static final String TAG = "viso";
    /**
     * Every manufacturer value is lowercase, so a caller matching one against a mixed-case string
     * has to lowercase that string or use equalsIgnoreCase; "Redmi".equals(RED_MI) is false.
     */
    public static final String VIVO = "vivo";
    public static final String OPPO = "oppo";
    public static final String HUA_WEI = "huawei";
    public static final String HONOR = "honor";
    public static final String XIAO_MI = "xiaomi";
    public static final String RED_MI = "redmi";
    public static final String MEI_ZU = "meizu";
    public static final String CHECK_OP = "checkOp";
    /**
     * Package, intent action, extra key and two alternative editor activity class names for one
     * vendor's security-center permission editor; keeping both class names lets either activity be
     * addressed.
     */
    public static final String MIMU_PACKAGE = "com.miui.securitycenter";
    public static final String MIMU_ACTION = "miui.intent.action.APP_PERM_EDITOR";
    public static final String MIMU_EXTRA = "extra_pkgname";
    public static final String MIMU_567_CLASS = "com.miui.permcenter.permissions.AppPermissionsEditorActivity";
    public static final String MIMU_89_CLASS = "com.miui.permcenter.permissions.PermissionsEditorActivity";
    /**
     * Package and activity class of another vendor's system manager, which together form one
     * component name.
     */
    public static final String HUAWEI_PACKAGE = "com.huawei.systemmanager";
    public static final String HUAWEI_CLASS = "com.huawei.permissionmanager.ui.MainActivity";
    /**
     * Intent action for a third vendor's app-security screen; no package or class accompanies it
     * here.
     */
    public static final String MEIZU_ACTION = "com.meizu.safe.security.SHOW_APPSEC";
    /**
     * Equals the platform's app-op string for usage-stats access, the form taken by the
     * string-based AppOpsManager checks.
     */
    public static final String android_get_usage_stats = "android:get_usage_stats";
    public static final String appicon___ = "appicon://";
    /**
     * Every analy_ constant from here through analy_pay_payment_info holds exactly its own field
     * name, so the logged key and the identifier match.
     */
    public static final String analy_standby_call = "analy_standby_call";
    public static final String analy_show_gift_dialog = "analy_show_gift_dialog";
    public static final String analy_show_beauty_dialog = "analy_show_beauty_dialog";
    public static final String analy_chart_gift_show = "analy_chart_gift_show";
    public static final String analy_chart_beauty_show = "analy_chart_beauty_show";
    public static final String analy_find_check_uinfo = "analy_find_check_uinfo";
    public static final String analy_find_page = "analy_find_page";
    public static final String analy_find_match = "analy_find_match";
    public static final String analy_register = "analy_register";
    public static final String analy_login = "analy_login";
    public static final String analy_start_chart = "analy_start_chart";
    public static final String analy_chart_join_channel = "analy_chart_join_channel";
    public static final String analy_chart_user_in = "analy_chart_user_in";
    public static final String analy_chart_msg = "analy_chart_msg";
    public static final String analy_chart_hungup = "analy_chart_hungup";
    public static final String analy_chart_hungup_type = "analy_chart_hungup_type";
    public static final String analy_chart_float_window_back = "analy_chart_float_window_back";
    public static final String analy_chart_float_window_add = "analy_chart_float_window_add";
    public static final String analy_chart_float_window_remove = "analy_chart_float_window_remove";
    public static final String analy_chart_take_snap = "analy_chart_take_snap";
    public static final String analy_chart_audio = "analy_chart_audio";
    public static final String analy_chart_audio_sucess = "analy_chart_audio_sucess";
    public static final String analy_chart_audio_failed = "analy_chart_audio_failed";
    public static final String analy_chart_audio_state = "analy_chart_audio_state";
    public static final String analy_chart_video_local_setup = "analy_chart_video_local_setup";
    public static final String analy_chart_video_remote_setup = "analy_chart_video_remote_setup";
    public static final String analy_chart_video = "analy_chart_video";
    public static final String analy_chart_video_sucess = "analy_chart_video_sucess";
    public static final String analy_chart_video_failed = "analy_chart_video_failed";
    public static final String analy_chart_video_state = "analy_chart_video_state";
    public static final String analy_chart_failed = "analy_chart_failed";
    public static final String analy_chat_relate_yellow = "analy_chat_relate_yellow";
    public static final String analy_search_check_uinfo = "analy_search_check_uinfo";
    public static final String analy_video_permission_allow = "analy_video_permission_allow";
    public static final String analy_video_permission_deny = "analy_video_permission_deny";
    public static final String analy_audio_permission_allow = "analy_audio_permission_allow";
    public static final String analy_audio_permission_deny = "analy_audio_permission_deny";
    public static final String analy_gp_query = "analy_gp_query";
    public static final String analy_gp_query_failed = "analy_gp_query_failed";
    public static final String analy_gp_query_sucess = "analy_gp_query_sucess";
    public static final String analy_pay_create = "analy_pay_create";
    public static final String analy_pay_create_sucess = "analy_pay_create_sucess";
    public static final String analy_pay_create_failed = "analy_pay_create_failed";
    public static final String analy_pay_buy = "analy_pay_buy";
    public static final String analy_pay_buy_sucess = "analy_pay_buy_sucess";
    public static final String analy_pay_buy_failed = "analy_pay_buy_failed";
    public static final String analy_pay_consume = "analy_pay_consume";
    public static final String analy_pay_consume_sucess = "analy_pay_consume_sucess";
    public static final String analy_pay_consume_failed = "analy_pay_consume_failed";
    public static final String analy_pay_failed = "analy_pay_failed";
    public static final String analy_pay_sucess = "analy_pay_sucess";
    public static final String analy_standby_woman = "analy_standby_woman";
    public static final String analy_find_check_banner = "analy_find_check_banner";
    public static final String analy_pay_first_buy = "analy_pay_first_buy";
    public static final String analy_chat_take_snap = "analy_chat_take_snap";
    public static final String analy_want_chart_msg = "analy_want_chart_msg";
    public static final String analy_start_chart_page = "analy_start_chart_page";
    public static final String analy_pay_payment_info = "analy_pay_payment_info";
    /**
     * Parameter keys for the payment-info event; unlike the event names they drop the field prefix
     * and are all lowercase, for example analy_pay_payment_info_AmountMicros holds "amountmicros".
     */
    public static final String analy_pay_payment_info_productid = "productid";
    public static final String analy_pay_payment_info_userid = "userid";
    public static final String analy_pay_payment_info_orderid = "orderid";
    public static final String analy_pay_payment_info_CurrencyCode = "currencycode";
    public static final String analy_pay_payment_info_AmountMicros = "amountmicros";
    /**
     * Preference keys; changing a value here leaves previously stored entries under the old key.
     */
    public static final String pref_k_secret_level_tips_show_key = "secret_level_tips_show_key";
    public static final String pref_k_secret_tips_show = "secret_tips_show";
    public static final String mapping = "mapping";
    public static final String key_dynamic = "dynamic";
    public static final String PACKAGE_NAME = "packageName";
    /**
     * Uses a hyphen where the other keys use underscores or camel case, so lookups must match the
     * exact text "version-code".
     */
    public static final String version_code = "version-code";
    public static final String asset_conf = "app/conf";
    /**
     * The two card events differ only in their second letter: "uptop" versus "untop".
     */
    public static final String card_event_up_top = "uptop";
    public static final String card_event_un_top = "untop";
    public static final String close = "close";
    public static final String com_google_android_gms_ads_AdActivity = "com.google.android.gms.ads.AdActivity";
    /**
     * Standard algorithm names understood by MessageDigest, SecretKeySpec and Cipher.getInstance.
     * With AES/CBC/NoPadding the input must already be a multiple of the 16-byte block, while
     * PKCS5Padding pads it, turning 20 bytes of plaintext into 32 bytes of ciphertext.
     */
    public static final String MD5 = "MD5";
    public static final String AES = "AES";
    public static final String DES = "DES";
    public static final String AES_CBC_NoPadding = "AES/CBC/NoPadding";
    public static final String AES_CBC_PKCS5Padding = "AES/CBC/PKCS5Padding";
    public static final String lost_order = "lost_order";
    public static final String task_delay_msg = "task_delay_msg";
    /**
     * Prefix ending in an underscore, so appending a suffix such as "42" gives the key
     * "secret_level_tips_show_pre_42".
     */
    public static final String pref_k_secret_level_tips_show_pre = "secret_level_tips_show_pre_";
    public static final String length_even_ = "length even!";
    public static final String hex_ = "hex!";
    public static final String param_error_ = "param error!";
    /**
     * The AES key lengths 16, 24 and 32 bytes correspond to AES-128, AES-192 and AES-256, and 16
     * bytes is the AES block size that a CBC IV must match.
     */
    public static final String AES_HINT_0 = "Aes key length must be 16/24/32";
    public static final String AES_HINT_1 = "Aes iv length must be 16";
    /**
     * Refers to AES_CBC_PKCS5Padding, so the two always hold the same transformation text.
     */
    public static final String TRANSFORMATION = AES_CBC_PKCS5Padding;
    public static final String AES_IV = "42b882384f24462040e6bb30278c1319";
    /**
     * MD_5 duplicates MD5 and ALGORITHM duplicates AES, so either name of a pair yields the same
     * algorithm lookup.
     */
    public static final String MD_5 = "MD5";
    public static final String ALGORITHM = "AES";
    public static final String ROOT = "ROOT";
    public static final String DES_HINT_0 = "Des key length must be 8/16/32";
    public static final String PREF_UTILS = "pref_utils";
    public static final String m = "m";
    public static final String n = "n";
    public static final String at = "@";
    public static final String comma = ",";
    /**
     * A charset name; Charset.forName matches names case-insensitively, so "utf-8" resolves to
     * UTF-8.
     */
    public static final String utf_8 = "utf-8";
    /**
     * Prefix for package-scheme text: PACKAGE_COLON + "x.y" gives "package:x.y".
     */
    public static final String PACKAGE_COLON = "package:";
    public static final String rbr = ")";
    public static final String lbr = "(";
    public static final String dot = ".";
}
