/*
 * Collects the SDK's shared constants as static members of nested types: request codes, meta-data
 * key names, preference file names and keys, log and pay keys, broadcast extra keys and share
 * keys. ApiEndpoints maps request codes to server paths in a static table. It picks host, port and
 * IP from SDKRuntime's develop and foreign flags or from a settable custom host, builds URL query
 * strings and resolves host names to IP addresses. StorageKeys builds its preference file names
 * from SDKRuntime's package name when that class first loads, so SDKRuntime must already be set up
 * before any of those names are read. LanguageCodes turns a Locale into an int code, and
 * BroadcastExtras derives broadcast action strings from a Context's package name.
 */
package com.galnotra.sdk;

import android.content.Context;

import com.galnotra.sdk.base.SDKRuntime;
import com.galnotra.sdk.common.constant.LoginType;
import com.galnotra.sdk.common.util.LogUtils;

import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Pure holder class: every member is a static nested type, so no instance of BroadcastActions is
 * needed to reach anything here.
 */
public final class BroadcastActions {
    /**
     ********************************************************************************
     * 请求类型码,ApiEndpoints中按此映射接口路径.
     */
    public interface ActionCodes {
        /**
         * These are compile-time constants, so their values are inlined wherever they are used.
         * Not every code has a path in ApiEndpoints.apiPathByCode: 100, 101, 102, 200 and 201 are
         * never put there, so a lookup for them returns null.
         */
        public static final int ACTION_TYPE_200 = 200;
        public static final int ACTION_TYPE_201 = 201;
        public static final int ACTION_TYPE_300 = 300;
        public static final int ACTION_TYPE_1 = 1;
        public static final int ACTION_TYPE_7 = 7;
        public static final int ACTION_TYPE_2 = 2;
        public static final int ACTION_TYPE_3 = 3;
        public static final int ACTION_TYPE_4 = 4;
        public static final int ACTION_TYPE_5 = 5;
        public static final int ACTION_TYPE_6 = 6;
        public static final int ACTION_TYPE_100 = 100;
        public static final int ACTION_TYPE_101 = 101;
        public static final int ACTION_TYPE_40 = 40;
        public static final int ACTION_TYPE_20 = 20;
        public static final int ACTION_TYPE_60 = 60;
        public static final int ACTION_TYPE_21 = 21;
        public static final int ACTION_TYPE_22 = 22;
        public static final int ACTION_TYPE_102 = 102;
        public static final int ACTION_TYPE_23 = 23;
        public static final int ACTION_TYPE_24 = 24;
    }

    /**
     ********************************************************************************
     * Meta-Data键名.
     */
    public interface MetaDataKeys {
        /**
         * Each value is used as an exact lookup key, so a change in spelling makes that lookup
         * miss. GMS_VERSION_KEY is the only key in this interface without the prefix that all the
         * others share.
         */
        public static final String GMS_VERSION_KEY = "com.google.android.gms.version";
        public static final String MAT_AD_ID_KEY = "lilith_sdk_mat_ad_id";
        public static final String MAT_CONVERSATION_KEY_KEY = "lilith_sdk_mat_conversation_key";
        public static final String ADJUST_APP_TOKEN_KEY = "lilith_sdk_adjust_app_token";
        public static final String ADJUST_APP_SECRETS_KEY = "lilith_sdk_adjust_app_secrets";
        public static final String APPS_FLYER_TOKEN_KEY = "lilith_sdk_apps_flyer_token";
        public static final String PLAYPHONE_SECRET_KEY = "lilith_sdk_playphone_secret_key";
        public static final String ADWORDS_CONVERSION_ID_KEY = "lilith_sdk_adwords_conversion_id";
        public static final String ADWORDS_INSTALL_LABEL_KEY = "lilith_sdk_adwords_install_label";
        public static final String ADWORDS_LAUNCH_LABEL_KEY = "lilith_sdk_adwords_launch_label";
        public static final String ADWORDS_PURCHASE_LABEL_KEY = "lilith_sdk_adwords_purchase_label";
        public static final String HUAWEI_ABROAD_APP_ID_KEY = "lilith_sdk_huawei_abroad_app_id";
        public static final String REYUN_APP_KEY_KEY = "lilith_sdk_reyun_app_key";
        public static final String REYUN_IS_SUBPACKAGE_KEY = "lilith_sdk_reyun_is_subpackage";
        public static final String REYUN_IS_SPLITCHAIN_KEY = "lilith_sdk_reyun_is_splitchain";
        // 登录开关
        public static final String SWITCHER_LOGIN_QUICK_KEY = "lilith_sdk_switcher_login_quick";
        public static final String SWITCHER_LOGIN_LILITH_KEY = "lilith_sdk_switcher_login_lilith";
        public static final String SWITCHER_LOGIN_MOBILE_KEY = "lilith_sdk_switcher_login_mobile";
        public static final String SWITCHER_LOGIN_FB_KEY = "lilith_sdk_switcher_login_fb";
        public static final String SWITCHER_LOGIN_GOOGLE_PLUS_KEY = "lilith_sdk_switcher_login_google_plus";
        public static final String SWITCHER_LOGIN_GOOGLE_KEY = "lilith_sdk_switcher_login_google";
        public static final String SWITCHER_LOGIN_WECHAT_KEY = "lilith_sdk_switcher_login_wechat";
        public static final String SWITCHER_LOGIN_QQ_KEY = "lilith_sdk_switcher_login_qq";
        public static final String SWITCHER_LOGIN_AUTO_KEY = "lilith_sdk_switcher_login_auto";
        // 支付开关
        public static final String SWITCHER_PAY_ALI_KEY = "lilith_sdk_switcher_pay_ali";
        public static final String SWITCHER_PAY_WECHAT_KEY = "lilith_sdk_switcher_pay_wechat";
        public static final String SWITCHER_PAY_UNION_KEY = "lilith_sdk_switcher_pay_union";
        public static final String SWITCHER_PAY_GOOGLE_KEY = "lilith_sdk_switcher_pay_google";
        public static final String SWITCHER_PAY_PLAY_PHONE_KEY = "lilith_sdk_switcher_pay_play_phone";
        public static final String SWITCHER_PAY_MY_CARD_KEY = "lilith_sdk_switcher_pay_my_card";
        public static final String SWITCHER_PAY_HUAWEI_ABROAD_KEY = "lilith_sdk_switcher_pay_huawei_abroad";
        public static final String SWITCHER_PAY_PAYPAL_KEY = "lilith_sdk_switcher_pay_paypal";
        public static final String LOGIN_BG_RES_ID_KEY = "lilith_sdk_login_bg_res_id";
        public static final String IS_DEVELOP_KEY = "lilith_sdk_is_develop";
        public static final String IS_DEBUG_KEY = "lilith_sdk_is_debug";
        public static final String IS_FOREIGN_KEY = "lilith_sdk_is_foreign";
        public static final String SHOW_AGREEMENT_KEY = "lilith_sdk_show_agreement";
        public static final String SHOW_LILITH_KEY = "lilith_sdk_show_lilith";
        public static final String SHOW_PROTOCOL_EN_KEY = "lilith_sdk_show_protocol_en";
        public static final String APP_ID_KEY = "lilith_sdk_app_id";
        public static final String GAME_ID_KEY = "lilith_sdk_game_id";
        public static final String VERSION_CODE_KEY = "lilith_sdk_version_code";
        public static final String VERSION_NAME_KEY = "lilith_sdk_version_name";
        public static final String SHOW_LOGO_KEY = "lilith_sdk_show_logo";
        public static final String SHOW_PROTOCOL_KEY = "lilith_sdk_show_protocol";
        public static final String HELPSHIFT_API_KEY_KEY = "lilith_sdk_helpshift_api_key";
        public static final String HELPSHIFT_DOMAIN_KEY = "lilith_sdk_helpshift_domain";
        public static final String HELPSHIFT_APP_ID_KEY = "lilith_sdk_helpshift_app_id";
        public static final String DAIKE_TOKEN_KEY = "lilith_sdk_daike_token";
        public static final String DAIKE_SECRET_KEY = "lilith_sdk_daike_secret";
        public static final String DAIKE_APP_ID_KEY = "lilith_sdk_daike_app_id";
        public static final String REPORT_TRAC_KEY = "lilith_sdk_report_trac";
        public static final String WECHAT_APP_ID_KEY = "lilith_sdk_wechat_app_id";
        public static final String QQ_APP_ID_KEY = "lilith_sdk_qq_app_id";
        public static final String PAYSSION_API_KEY_KEY = "lilith_sdk_payssion_api_key";
        public static final String TALKING_DATA_APP_ID_KEY = "lilith_sdk_talking_data_app_id";
        public static final String FACEBOOK_APP_ID_KEY = "lilith_sdk_facebook_app_id";
        public static final String FACEBOOK_APP_INVITE_URL_KEY = "lilith_sdk_facebook_app_invite_url";
        public static final String GOOGLE_SERVER_CLIENT_ID_KEY = "lilith_sdk_google_server_client_id";
    }

    /**
     ********************************************************************************
     * 本地存储(SharedPreferences)的文件名与键.
     */
    public static final class StorageKeys {
        /**
         * These names are computed once, when StorageKeys is first loaded, from SDKRuntime's
         * package name, so SDKRuntime must already hold it by then. Each file is per package:
         * package "com.example.game" gives "com.example.game.lilith.sdk.last_login_account".
         * Changing a suffix makes the code read a new, empty preferences file.
         */
        public static final String LAST_LOGIN_ACCOUNT_PREF = SDKRuntime.getInstance().getPackageName() + ".lilith.sdk.last_login_account";
        
        public static final String LOGIN_SUCCESS_PREF = SDKRuntime.getInstance().getPackageName() + ".lilith.sdk.login_success";
        /**
         * Plain keys such as this one are compile-time constants, so code that reads only them
         * gets the inlined string and does not load StorageKeys. Only the package-based file names
         * or a call to getLoginSuccessNoticedKey make the class load and query SDKRuntime.
         */
        public static final String LAST_LOGIN_ID_KEY = "last_login_ID";
        
        private static final String LOGIN_SUCCESS_NOTICED_PREFIX = "login_success_noticed";
        /**
         * Appends the uid in decimal with no separator. For example, uid 42 gives
         * "login_success_noticed42" and uid -5 gives "login_success_noticed-5", so each account
         * gets its own key.
         */
        public static final String getLoginSuccessNoticedKey(final long uid) {
            return LOGIN_SUCCESS_NOTICED_PREFIX + uid;
        }
        
        public static final String VERSION_NOTIFY_PREF = SDKRuntime.getInstance().getPackageName() + ".lilith.sdk.version_notify";
        /**
         * Both prefixes end in an underscore, so text appended to them stays separated; for
         * example, HAS_SHOWN_PREFIX + "x" yields "has_shown_x".
         */
        public static final String HAS_SHOWN_PREFIX = "has_shown_";
        public static final String FIRST_SHOWN_PREFIX = "first_shown_";
        public static final String INSTALL_REPORT_PREF = SDKRuntime.getInstance().getPackageName() + ".lilith.sdk.install_report";
        /**
         * Keys inside INSTALL_REPORT_PREF. Keeping the version code and the channel id apart lets
         * each be stored and compared on its own.
         */
        public static final String INSTALL_REPORT_VERSION_CODE_KEY = "install_report_version_code";
        public static final String INSTALL_REPORT_CHANNEL_ID_KEY = "install_report_channel_id";

        public static final String PERMISSION_REQUEST_PREF = SDKRuntime.getInstance().getPackageName() + ".lilith.sdk.permission_request";

        public static final String EMULATOR_PREF = SDKRuntime.getInstance().getPackageName() + ".lilith.sdk.emulator";
        public static final String IS_EMULATOR_KEY = "is_emulator";
        
        /**
         * File name built the same way as the others. Its keys below are plain strings inside that
         * file.
         */
        public static final String ABUSE_PREVENTION_PREF = SDKRuntime.getInstance().getPackageName() + ".lilith.sdk.abuse_prenvention";
        public static final String UUID_KEY = "uuid";
        public static final String LAST_RECORD_TIME_KEY = "last_record_time";
        /**
         * These two strings equal BroadcastExtras.KEY_ONLINE_INTERVAL and KEY_OFFLINE_INTERVAL, so
         * the same names appear both in storage and in broadcast extras.
         */
        public static final String ONLINE_INTERVAL_KEY = "online_interval";
        public static final String OFFLINE_INTERVAL_KEY = "offline_interval";
        public static final String RECORD_SET_KEY = "record_set";
        
        public static final String SUBSCRIPTIONS_PREF = SDKRuntime.getInstance().getPackageName() + ".lilith.sdk.subscriptions";
        public static final String RECORD_TIMESTAMP_KEY = "record_timestamp";

        public static final String ODD_DEVICE_PREF = SDKRuntime.getInstance().getPackageName() + ".lilith.sdk.odd_device";
        public static final String IS_ODD_DEVICE_KEY = "is_odd_device";
        /**
         * Has the same string as UUID_KEY, so if both are used in one preferences file they name
         * the same entry.
         */
        public static final String UUID_SECOND_KEY = "uuid";
    }

    public interface LogConstants {
        /**
         * Levels run -1 and then 2 through 10; there are no constants for 0 or 1.
         */
        public static final int LOG_LEVEL_NEG1 = -1;
        public static final int LOG_LEVEL_2 = 2;
        public static final int LOG_LEVEL_3 = 3;
        public static final int LOG_LEVEL_4 = 4;
        public static final int LOG_LEVEL_5 = 5;
        public static final int LOG_LEVEL_6 = 6;
        public static final int LOG_LEVEL_7 = 7;
        public static final int LOG_LEVEL_8 = 8;
        public static final int LOG_LEVEL_9 = 9;
        public static final int LOG_LEVEL_10 = 10;

        /**
         * Key names for pay values. They are compile-time constants, so renaming one changes the
         * key at every use.
         */
        public static final String PAY_VALUE_KEY = "pay_value";
        public static final String PAY_NAME_KEY = "pay_name";
        public static final String PAY_DESC_KEY = "pay_desc";
        public static final String PAY_ITEM_ID_KEY = "pay_item_id";
        public static final String PAY_CURRENCY_KEY = "pay_currency";
        public static final String PAY_ITEM_TYPE_KEY = "pay_item_type";
    }

    public interface ModeType {
        /**
         * Three consecutive values starting at 0.
         */
        public static final int KIND_ONE = 0;
        public static final int KIND_TWO = 1;
        public static final int KIND_THREE = 2;
    }

    public interface StatusFlag {
        /**
         * StatusFlag and ToggleState use the same values (1 and 0), so at the int level they
         * cannot be told apart.
         */
        public static final int FLAG_YES = 1;
        public static final int FLAG_NO = 0;
    }

    public interface ToggleState {
        public static final int STATE_ON = 1;
        public static final int STATE_OFF = 0;
    }

    public interface StatusCodes {
        public static final int STATUS_NONE = -1;
        public static final int STATUS_0 = 0;
        public static final int STATUS_1 = 1;
        public static final int STATUS_2 = 2;
        public static final int STATUS_4 = 4;
        public static final int STATUS_5 = 5;
        public static final int STATUS_6 = 6;
        public static final int STATUS_7 = 7;
        public static final int STATUS_8 = 8;
        public static final int STATUS_9 = 9;

        /**
         * The ALT names are aliases with equal values. Because they are constants, using both an
         * original and its alias as case labels in one switch does not compile, since the labels
         * would be duplicates.
         */
        public static final int STATUS_NONE_ALT = STATUS_NONE;
        public static final int STATUS_0_ALT = STATUS_0;
        public static final int STATUS_1_ALT = STATUS_1;
        public static final int STATUS_9_ALT = STATUS_9;
    }
    /**
     ********************************************************************************
     * Define URL there.
     */
    public static final class ApiEndpoints {
        /**
         * Tag used for the warnings that buildQueryStringWithOptions logs when URL encoding fails.
         */
        private static final String LOG_TAG = "HttpsConstants";

        /**
         * Public mutable statics read by getHost. customHost only takes effect when
         * customHostEnabled is true, customHost is non-null, and neither the develop flag nor the
         * foreign flag is set.
         */
        public static String customHost = null;
        public static String customHostIp = null;
        public static boolean customHostEnabled = false;

        /**
         * getHost and getPort pair these by the same checks: develop gives HOST_DEV with PORT_DEV,
         * foreign gives HOST_HK with PORT_HK, and otherwise HOST_DEFAULT goes with
         * PORT_DEFAULT_HTTPS.
         */
        public static final String HOST_DEFAULT = "app.gameserver.example";
        public static final int PORT_DEFAULT_HTTPS = 443;

        public static final String HOST_HK = "app-hk-t1.gameserver.example";
        public static final int PORT_HK = 443;

        public static final String HOST_DEV = "appdev.gameserver.example";
        public static final int PORT_DEV = 8443;

        public static final String IP_HK = "203.0.113.10";
        public static final int PORT_HK_API = 8882;

        public static final String IP_DEFAULT = "203.0.113.20";
        public static final int PORT_DEFAULT_HTTP = 80;

        public static final int PORT_ALT = 8086;

        public static final String HOST_DIST_US = "dist-us-t1.gameserver.example";
        public static final int PORT_DIST = 8088;

        public static final String PAYLIST_URL = "http://203.0.113.30:8000/paylist";

        public static final String PATH_LOGIN = "/api/sdk/login";
        public static final String PATH_REGISTER = "/api/sdk/register";
        public static final String PATH_ACCOUNT_BIND = "/api/sdk/account/bind";
        public static final String PATH_SEND_CODE_LOGIN = "/api/sdk/send_code/login";
        public static final String PATH_SEND_CODE_ASSOCIATE = "/api/sdk/send_code/associate";
        public static final String PATH_SEND_CODE_BIND = "/api/sdk/send_code/bind";
        public static final String PATH_SEND_CODE_FIND_PASS = "/api/sdk/send_code/find_pass";
        public static final String PATH_PAY_APPLY = "/api/sdk/pay/apply";
        public static final String PATH_PAY_PURCHASE = "/api/sdk/pay/purchase";
        public static final String PATH_FIND_PASS_CHECK = "/api/sdk/find_pass/check";
        public static final String PATH_FIND_PASS_RESET = "/api/sdk/find_pass/reset";
        public static final String PATH_ACCOUNT_ASSOCIATE = "/api/sdk/account/associate";
        public static final String PATH_ACCOUNT_DISSOCIATE = "/api/sdk/account/dissociate";
        public static final String PATH_ACCOUNT_RESET_QUICK = "api/sdk/account/reset_quick";
        public static final String PATH_DIST_LOOKUP = "/api/sdk/dist/lookup";
        public static final String PATH_VERSION = "/api/sdk/version";
        public static final String PATH_SERVER_LIST = "/serverlist.txt";
        public static final String PATH_RELATION_APP_REQUESTS = "/api/sdk/relation/app_requests";
        public static final String PATH_RELATION_GET_REQUESTS = "/api/sdk/relation/get_requests";
        public static final String PATH_CDN_DOWNLOAD = "/cdn/download";
        public static final String PATH_PAY_MYCARD_CALLBACK = "/api/sdk/pay/cli_callback/mycard";
        public static final String PATH_QUERY_APPUID = "/api/sdk/account/query_appuid";
        public static final String PATH_LOG_DEBUG = "/log/debug";
        public static final String PATH_RELATION_IDS_BY_FBIDS = "/api/sdk/relation/get_ids_by_fbids";
        public static final String PATH_ACCOUNT_UPDATE_RN_INFO = "/api/sdk/account/update_rn_info";
        public static final String PATH_ACCOUNT_UNBIND = "/api/sdk/account/unbind";
        /**
         * This path and PATH_SEND_CODE_FIND_PASS are distinct strings, mapped below from codes 24
         * and 21 respectively.
         */
        public static final String PATH_SEND_CODE_FIND_PASSWORD = "/api/sdk/send_code/find_password";
        public static final String PATH_FIND_PASS_RESET_PASSWORD = "/api/sdk/find_pass/reset_password";
        public static final String PATH_PAYPAL_CLIENT_TOKEN = "/api/sdk/pay/apply_client_token/paypal";
        public static final String PATH_PAYPAL_TRANSACTION = "/api/sdk/pay/create_transaction/paypal";
        public static final String PATH_ACCOUNT_SYSTIME = "/api/sdk/account/systime";
        public static final String PATH_CONSUME_LILITH_POINTS = "/api/sdk/pay/consume_lilith_points";
        public static final String PATH_QUERY_LILITH_POINTS = "/api/sdk/pay/query_lilith_points";
        public static final String PATH_HEART_BEAT = "/api/sdk/account/heart_beat";

        /**
         * Filled once by the static block when ApiEndpoints loads. get() returns null for any code
         * that was never put.
         */
        public static final Map<Integer, String> apiPathByCode = new HashMap<>();
        static {
            apiPathByCode.put(BroadcastActions.ActionCodes.ACTION_TYPE_1, PATH_LOGIN);
            apiPathByCode.put(BroadcastActions.ActionCodes.ACTION_TYPE_2, PATH_REGISTER);
            apiPathByCode.put(BroadcastActions.ActionCodes.ACTION_TYPE_3, PATH_ACCOUNT_BIND);
            apiPathByCode.put(BroadcastActions.ActionCodes.ACTION_TYPE_20, PATH_SEND_CODE_LOGIN);
            apiPathByCode.put(BroadcastActions.ActionCodes.ACTION_TYPE_40, PATH_PAY_APPLY);
            apiPathByCode.put(BroadcastActions.ActionCodes.ACTION_TYPE_21, PATH_SEND_CODE_FIND_PASS);
            apiPathByCode.put(BroadcastActions.ActionCodes.ACTION_TYPE_60, PATH_FIND_PASS_CHECK);
            apiPathByCode.put(BroadcastActions.ActionCodes.ACTION_TYPE_4, PATH_FIND_PASS_RESET);
            apiPathByCode.put(BroadcastActions.ActionCodes.ACTION_TYPE_22, PATH_SEND_CODE_ASSOCIATE);
            apiPathByCode.put(BroadcastActions.ActionCodes.ACTION_TYPE_5, PATH_ACCOUNT_ASSOCIATE);
            // Codes 23 and 20 both map to PATH_SEND_CODE_LOGIN, so the path alone cannot tell
            // those two requests apart.
            apiPathByCode.put(BroadcastActions.ActionCodes.ACTION_TYPE_23, PATH_SEND_CODE_LOGIN);
            apiPathByCode.put(BroadcastActions.ActionCodes.ACTION_TYPE_24, PATH_SEND_CODE_FIND_PASSWORD);
            apiPathByCode.put(BroadcastActions.ActionCodes.ACTION_TYPE_300, PATH_ACCOUNT_UPDATE_RN_INFO);
            apiPathByCode.put(BroadcastActions.ActionCodes.ACTION_TYPE_6, PATH_ACCOUNT_UNBIND);
            apiPathByCode.put(BroadcastActions.ActionCodes.ACTION_TYPE_7, PATH_FIND_PASS_RESET_PASSWORD);
        }

        /**
         * Starts at 0. setServerMode accepts only 1 or 2, so once it is set, this can never return
         * to 0.
         */
        private static int serverMode = 0;

        // 只接受1或2
        public static boolean setServerMode(int mode) {
            // For example, setServerMode(3) returns false and leaves the mode as it was, while
            // setServerMode(2) stores 2 and returns true.
            boolean result = false;
            if (mode == 1 || mode == 2) {
                serverMode = mode;
                result = true;
            }

            return result;
        }

        public static int getServerMode() {
            return serverMode;
        }

        /**
         * Checks run in order, so the develop flag wins even when foreign is also set. The custom
         * host is only reached when both flags are false.
         */
        public static final String getHost() {
            if (SDKRuntime.getInstance().isDevelop()) {
                return HOST_DEV;
            } else if (SDKRuntime.getInstance().isForeign()) {
                return HOST_HK;
            } else if (customHostEnabled && customHost != null) {
                return customHost;
            } else {
                return HOST_DEFAULT;
            }
        }

        /**
         * Has no custom-host branch. When getHost returns customHost, this returns
         * PORT_DEFAULT_HTTPS, because both flags are false on that path.
         */
        public static final int getPort() {
            if (SDKRuntime.getInstance().isDevelop()) {
                return PORT_DEV;
            } else if (SDKRuntime.getInstance().isForeign()) {
                return PORT_HK;
            } else {
                return PORT_DEFAULT_HTTPS;
            }
        }

        /**
         * Depends only on the foreign flag. A develop build still gets IP_DEFAULT or IP_HK, not
         * anything tied to HOST_DEV.
         */
        public static final String getIp() {
            if (SDKRuntime.getInstance().isForeign()) {
                return IP_HK;
            } else {
                return IP_DEFAULT;
            }
        }

        /**
         * Mirrors getIp: the same foreign check chooses PORT_HK_API or PORT_DEFAULT_HTTP, so the
         * two results always come from the same branch.
         */
        public static final int getFallbackPort() {
            if (SDKRuntime.getInstance().isForeign()) {
                return PORT_HK_API;
            } else {
                return PORT_DEFAULT_HTTP;
            }
        }

        public static final int TYPE_0 = 0;
        public static final int TYPE_1 = 1;
        public static final int TYPE_2 = 2;

        public static final int MODE_0 = 0;
        public static final int MODE_1 = 1;
        public static final String PARAM_LANG = "lang";
        public static final String PARAM_OS_TYPE = "os_type";
        public static final String PARAM_VERSION = "version";
        public static final String PARAM_TOKEN = "token";
        public static final String PARAM_REQ_ID = "req_id";
        public static final String PARAM_PAGE = "page";
        public static final String PARAM_FILE = "file";
        public static final String PARAM_RETRY = "retry";
        public static final String PARAM_ACTIVATION_CODE = "activation_code";
        public static final String PARAM_FB_IDS = "fb_ids";

        public static final String PARAM_IDENTITY_CODE = "identity_code";
        public static final String PARAM_NAME = "name";
        public static final String PARAM_REST_POINTS = "rest_points";
        public static final String PARAM_CHANNEL_ID = "channel_id";
        public static final String PARAM_ANDROID_ID = "android_id";
        public static final String PARAM_GOOGLE_AID = "google_aid";
        /**
         * Several PARAM_*_2 and PARAM_*_3 names repeat earlier strings (os_type, app_uid,
         * app_token, is_reg, id, type, player_id, code). A map keyed by both names holds only one
         * entry.
         */
        public static final String PARAM_OS_TYPE_2 = "os_type";
        public static final String PARAM_OS_VERSION = "os_version";
        public static final String PARAM_APP_VERSION = "app_version";
        public static final String PARAM_DEVICE_MODEL = "device_model";
        public static final String PARAM_SDK_VERSION = "sdk_version";
        public static final String PARAM_APP_UID = "app_uid";

        public static final String PARAM_APP_TOKEN = "app_token";
        public static final String PARAM_UID = "uid";

        public static final String PARAM_ACCESS_TOKEN = "access_token";
        public static final String PARAM_IS_REG = "is_reg";

        public static final String PARAM_PLAYER_ID = "player_id";
        public static final String PARAM_PASS = "pass";
        public static final String PARAM_TYPE = "type";
        public static final String PARAM_AUTH_TYPE = "auth_type";
        public static final String PARAM_APP_UID_2 = "app_uid";
        public static final String PARAM_APP_TOKEN_2 = "app_token";
        public static final String PARAM_PAY_TYPE = "pay_type";
        public static final String PARAM_APP_ID = "app_id";
        public static final String PARAM_GAME_ID = "game_id";
        public static final String PARAM_USER_NAME = "user_name";

        public static final String PARAM_IS_REG_2 = "is_reg";
        public static final String PARAM_ID = "id";
        public static final String PARAM_CODE = "code";
        public static final String PARAM_CONTEXT = "context";
        public static final String PARAM_ASSOC_TYPE = "assoc_type";
        public static final String PARAM_PLAT_TYPE = "plat_type";
        public static final String PARAM_DEVICE_ID1 = "device_id1";
        public static final String PARAM_DEVICE_ID2 = "device_id2";

        public static final String PARAM_THIRD_PARTY_OPEN_ID = "third_party_open_id";
        public static final String PARAM_THIRD_PARTY_ACCESS_TOKEN = "third_party_access_token";
        public static final String PARAM_USER_EXTRA = "user_extra";
        public static final String PARAM_PACK_NAME = "pack_name";

        public static final String PARAM_ID_2   = "id";
        public static final String PARAM_BINDINGS   = "bindings";
        public static final String PARAM_PHONE   = "phone";
        public static final String PARAM_EMAIL   = "email";

        public static final String PARAM_REGION   = "region";
        public static final String PARAM_UPGRADE  = "upgrade";
        public static final String PARAM_NOTIFY = "notify";
        public static final String PARAM_MSG = "msg";
        public static final String PARAM_URL = "url";

        public static final String PARAM_MD5 = "md5";
        public static final String PARAM_SERVER_LIST  = "server_list";
        public static final String PARAM_IS_CODE_NECESSARY = "is_code_necessary";
        public static final String PARAM_CODE_URL = "code_url";

        public static final String PARAM_ERROR = "error";
        public static final String PARAM_CODE_2 = "code";
        public static final String PARAM_MESSAGE = "message";

        public static final String PARAM_LILITH_BINDINGS = "lilith_bindings";
        public static final String PARAM_TYPE_2 = "type";
        public static final String PARAM_ID_3 = "id";

        public static final String PARAM_PLAYER_ID_2 = "player_id";
        public static final String PARAM_TS = "ts";

        public static final String PARAM_WX_ID = "wx_id";
        public static final String PARAM_WX_TOKEN = "wx_token";

        public static final String PARAM_IDENTITY = "identity";
        public static final String PARAM_IS_ADULT = "is_adult";
        public static final String PARAM_IS_RN = "is_rn";

        /**
         * 提交HTTP请求参数的"QUERY"部分,不加引号,做URL编码.
         * @param params Key-Value.
         * @return params为null时返回null,否则可能长度为0.
         */
        public static String buildQueryString(Map<String, String> params) {
            // Delegates with quoted false and escape true. For example, {"a": "b c"} becomes
            // "a=b+c", because URLEncoder turns a space into '+'.
            return BroadcastActions.ApiEndpoints.buildQueryStringWithOptions(params, false, true);
        }

        /**
         * 提交HTTP请求参数的"QUERY"部分,有额外的选项可以用于指定是否加引号,是否编码.
         * @param params Key-Value.
         * @param quoted 是否在"值"部分左右加上引号.
         * @param escape 是否对Key和"值"部分做URL-Escape.
         * @return params为null时返回null,否则可能长度为0.
         */
        public static String buildQueryStringWithOptions(Map<String, String> params, boolean quoted, boolean escape) {
            if (params == null) {
                return null;
            }

            Set<String> keys = params.keySet();
            if (keys == null) {
                return null;
            }

            // Pairs come out in the map's own key-set order. For a HashMap that order is not
            // defined, so callers must not rely on parameter order. An empty map returns "".
            boolean isFirst = true;
            StringBuilder paramsBuilder = new StringBuilder();
            for (String key : keys) {
                //忽略空Key.
                if (key != null) {
                    //参数之间用"&"分隔,除去最前
                    if (isFirst) {
                        // The separator is written before every key except the first kept one.
                        // Because null keys are skipped without touching isFirst, no stray '&'
                        // appears.
                        isFirst = false;
                    } else {
                        paramsBuilder.append("&");
                    }

                    //append "Key"
                    if (escape) {
                        try {
                            // Java requires every platform to support UTF-8, so this catch cannot
                            // fire in practice. If it did, the key would be dropped while its '&'
                            // stayed.
                            paramsBuilder.append(URLEncoder.encode(key, "UTF-8"));
                        } catch (UnsupportedEncodingException urlEncoderException) {
                            LogUtils.w(LOG_TAG, "warning:", urlEncoderException);
                        }
                    } else {
                        paramsBuilder.append(key);
                    }

                    //append "Value"
                    String value = params.get(key);
                    // A null value writes the bare key with no '=', so {"a": null, "b": "1"} gives
                    // "a&b=1". An empty value gives "a=".
                    if (value != null) {
                        paramsBuilder.append("=");
                        // The quotes are added outside the encoding, so they are never escaped.
                        // With quoted and escape both true, {"a": "x y"} gives a="x+y".
                        if (quoted) {
                            paramsBuilder.append("\"");
                        }
                        if (escape) {
                            try {
                                paramsBuilder.append(URLEncoder.encode(value, "UTF-8"));
                            } catch (UnsupportedEncodingException urlEncoderException) {
                                LogUtils.w(LOG_TAG, "warning:", urlEncoderException);
                            }
                        } else {
                            paramsBuilder.append(value);
                        }
                        if (quoted) {
                            paramsBuilder.append("\"");
                        }
                    }
                }
            }

            return paramsBuilder.toString();
        }

        /**
         * Does a blocking DNS lookup for the URL's host and returns the first address as text.
         * Returns null when the URL is null or the name cannot be resolved; the
         * UnknownHostException is only printed.
         */
        public static String resolveHostAddress(URL url) {
            if (url == null) {
                return null;
            }
            String urlHost = url.getHost();
            try {
                InetAddress address = InetAddress.getByName(urlHost);
                return address.getHostAddress();
            } catch (UnknownHostException unknownHostException) {
                unknownHostException.printStackTrace();
            }
            return null;
        }

        /**
         * Never returns null: a null URL or a failed lookup gives an empty list. Otherwise the
         * list holds every resolved address in the order the resolver returned them.
         */
        public static List<String> resolveAllHostAddresses(URL url) {
            List<String> allHostAddresses = new ArrayList<>();

            if (url != null) {
                try {
                    InetAddress[] addressList = InetAddress.getAllByName(url.getHost());
                    if (addressList != null && addressList.length > 0) {
                        for (InetAddress address : addressList) {
                            if (address != null) {
                                allHostAddresses.add(address.getHostAddress());
                            }
                        }
                    }
                } catch (UnknownHostException unknownHostException) {
                    unknownHostException.printStackTrace();
                }
            }

            return allHostAddresses;
        }

        public static LoginType parseLoginType(Map<String, String> userInfoParams) {
            if (userInfoParams == null) {
                return LoginType.TYPE_NONE;
            }

            // -1 stands for a missing key. It is passed on to LoginType.parseValue as is.
            int type = -1;
            if (userInfoParams.containsKey(BroadcastActions.ApiEndpoints.PARAM_TYPE)) {
                // A present but non-numeric or null value makes Integer.parseInt throw
                // NumberFormatException. That exception is not caught here and reaches the caller.
                type = Integer.parseInt(userInfoParams.get(BroadcastActions.ApiEndpoints.PARAM_TYPE));
            }

            int authType = -1;
            if (userInfoParams.containsKey(BroadcastActions.ApiEndpoints.PARAM_AUTH_TYPE)) {
                authType = Integer.parseInt(userInfoParams.get(BroadcastActions.ApiEndpoints.PARAM_AUTH_TYPE));
            }
            return LoginType.parseValue(type, authType);
        }
    }

    public static final class LanguageCodes {
        public static final int ZH_CN = 0;
        public static final int ZH_TW = 1;
        public static final int EN = 2;
        public static final int RU = 3;
        public static final int DE = 4;
        public static final int ES = 5;
        public static final int FR = 6;
        public static final int PT = 7;
        public static final int DEFAULT = EN;

        /**
         * Matches on the Locale's language, ignoring case. A null locale or any language not
         * listed returns DEFAULT (EN); for example, Japanese gives 2.
         */
        public static int resolveLanguageCode(Locale currentLocale) {
            int code = DEFAULT;

            if (currentLocale != null) {
                String language = currentLocale.getLanguage();
                String country = currentLocale.getCountry();
                if ("zh".equalsIgnoreCase(language)) {
                    // Only the CN and SG country codes give ZH_CN. Any other Chinese locale, such
                    // as zh-HK or a bare "zh" with an empty country, gives ZH_TW.
                    if ("cn".equalsIgnoreCase(country) || "sg".equalsIgnoreCase(country)) {
                        code = ZH_CN;
                    } else {
                        code = ZH_TW;
                    }
                } else if ("en".equalsIgnoreCase(language)) {
                    code = EN;
                } else if ("ru".equalsIgnoreCase(language)) {
                    code = RU;
                } else if ("de".equalsIgnoreCase(language)) {
                    code = DE;
                } else if ("es".equalsIgnoreCase(language)) {
                    code = ES;
                } else if ("fr".equalsIgnoreCase(language)) {
                    code = FR;
                } else if ("pt".equalsIgnoreCase(language)) {
                    code = PT;
                }
            }
            return code;
        }
    }

    public static final class BroadcastExtras {
        /**
         * Type and subtype codes carried in broadcast extras. TYPE_10 is marked deprecated and is
         * still defined.
         */
        public static final int TYPE_9 = 9;
        @Deprecated
        public static final int TYPE_10 = 10;
        public static final int TYPE_11 = 11;
        public static final int TYPE_12 = 12;
        public static final int TYPE_13 = 13;
        public static final int TYPE_14 = 14;
        public static final int SUB_TYPE_1 = 1;
        public static final int SUB_TYPE_2 = 2;
        public static final int SUB_TYPE_3 = 3;
        public static final int SUB_TYPE_4 = 4;
        public static final int SUB_TYPE_5 = 5;
        public static final int SUB_TYPE_6 = 6;
        private static final String SDK_ACTION_SUFFIX = ".lilith.sdk";
        private static final String ERROR_LOG_ACTION_SUFFIX = ".lilith.error.log";
        public static final String KEY_TYPE = "type";
        public static final String KEY_SUCCESS = "success";
        public static final String KEY_UID = "uid";
        public static final String KEY_TOKEN = "token";
        public static final String KEY_LOGIN_TYPE = "login_type";
        public static final String KEY_EMPTY = "";
        public static final String KEY_ERR_MSG = "err_msg";
        public static final String KEY_PRICE = "price";
        public static final String KEY_ITEM_ID = "item_id";
        public static final String KEY_PAY_TYPE = "pay_type";
        public static final String KEY_REGION = "region";
        public static final String KEY_EVENT = "event";
        public static final String KEY_ONLINE_INTERVAL = "online_interval";
        public static final String KEY_OFFLINE_INTERVAL = "offline_interval";
        public static final String KEY_LOG_TYPE = "log_type";
        public static final String KEY_LOG_INFO = "log_info";
        public static final String KEY_ALERT_MSG = "alert_msg";
        public static final String KEY_NEGATIVE_TITLE = "negative_title";
        public static final int TYPE_1 = 1;
        public static final int TYPE_2 = 2;
        public static final int TYPE_3 = 3;
        public static final int TYPE_4 = 4;
        public static final int TYPE_5 = 5;
        public static final int TYPE_6 = 6;
        public static final int TYPE_7 = 7;
        public static final int TYPE_8 = 8;

        // 包名 + 后缀, context为null时返回null
        public static final String getSdkAction(Context context) {
            // The action is the package name plus SDK_ACTION_SUFFIX, so each app gets its own
            // action string. A null Context returns null instead of throwing.
            return context == null ? null : context.getPackageName() + SDK_ACTION_SUFFIX;
        }

        public static final String getErrorLogAction(Context context) {
            // Built like getSdkAction but with ERROR_LOG_ACTION_SUFFIX, so the two actions from
            // one Context never share a string.
            return context == null ? null : context.getPackageName() + ERROR_LOG_ACTION_SUFFIX;
        }
    }

    public interface ReportKeys {
        /**
         * Interface fields are implicitly public static final, so this key is a compile-time
         * constant.
         */
        String REPORT_ADJUST_ACTIVATION_KEY = "lilith_sdk_report_adjust_activation";
    }

    public interface LoginInterface {
        int CODE = 1;
        String NAME = "loginInterface";
    }

    public interface ShareActions {
        /**
         * Key names and action codes for share requests, all implicitly public static final.
         */
        String KEY_SHARE_IMAGE_ARRAY = "share_arryimg";
        String KEY_BACK_APP_NAME = "back_appname";
        String KEY_REQUEST_TARGET_FLAG = "request_target_flag";
        String KEY_REQUEST_TYPE_ID = "request_type_id";
        String KEY_REQUEST_EXT = "request_ext";
        int ACTION_1 = 1;
        int ACTION_2 = 2;
        int ACTION_3 = 3;
        int ACTION_4 = 4;
        int ACTION_9 = 9;
        int ACTION_10 = 10;
        int ACTION_11 = 11;
        int ACTION_12 = 12;
        int ACTION_13 = 13;
        int ACTION_14 = 14;
        int ACTION_15 = 15;
        int SUBACTION_1 = 1;
        String KEY_ACTION_ID = "action_id";
        String KEY_SUBACTION_ID = "subaction_id";
        String KEY_ACTION_TYPE = "action_type";
        String KEY_ACTION_BUNDLE = "action_bundle";
        String KEY_ACTION_TARGET = "action_target";
        String KEY_ACTION_CALLBACK_KEY = "action_callback_key";
        String KEY_LIKE_URL = "like_url";
        String KEY_WITH_BROWSER = "with_browser";
        String KEY_PREVIEW_URL = "preview_url";
        String KEY_SHARE_URL = "share_url";
        String KEY_SHARE_FILE_PATH = "share_file_path";
        String KEY_SHARE_TITLE = "share_title";
        String KEY_SHARE_DESC = "share_desc";
        String KEY_SHARE_TEXT = "share_text";
    }
}
