/*
 * Gathers account, shelf, search, ad, guide and launch settings as vars on one object, each
 * delegated to PreferenceDelegate with a key, a default that fixes the property's type, and the
 * same group name. Callers read and assign the properties directly. setTokenPref is a function
 * form of assigning token. getRealFirstLaunchTimeMillis turns the string-stored first launch time
 * into a Long.
 */
package app.preferences

import com.draletro.reader.basic.utils.PreferenceDelegate

object UserPreferences {
    /**
     * userId is a String whose default is the text "0" rather than an empty string, so reads
     * before any assignment return "0".
     */
    var userId by PreferenceDelegate("user_id", "0", "_LightHouse_config")
    var sortType by PreferenceDelegate("sp_shelf_sort_type", 1, "_LightHouse_config")
    var abTestCode by PreferenceDelegate("ab_test_code", "", "_LightHouse_config")
    var buildInTXTImported by PreferenceDelegate("inner_books_imported", false, "_LightHouse_config")
    var firstLaunch by PreferenceDelegate("key_first_launch", true, "_LightHouse_config")
    var reportDeviceSuccess by PreferenceDelegate("report_device_success", false, "_LightHouse_config")
    var lastColdLaunchTime by PreferenceDelegate("last_cold_launch_time", 0L, "_LightHouse_config")
    var shelfTabRedPoint by PreferenceDelegate("sp_should_show_main_page_red_point", false, "_LightHouse_config")
    var showShelfRecommend by PreferenceDelegate("sp_is_open_recommend_module", true, "_LightHouse_config")
    var userName by PreferenceDelegate("user_name", "", "_LightHouse_config")
    var isCellularDownload by PreferenceDelegate("sp_use_cellular_data_download", false, "_LightHouse_config")
    var searchType by PreferenceDelegate("sp_search_type", 1, "_LightHouse_config")
    var adConfigPage by PreferenceDelegate("sp_ad_config_page", "", "_LightHouse_config")
    var adConfigBanner by PreferenceDelegate("sp_ad_config_banner", "", "_LightHouse_config")
    var alreadyOpenReadGuide by PreferenceDelegate("sp_already_open_readguide", false, "_LightHouse_config")
    var hadRequestFacebook by PreferenceDelegate("sp_had_request_facebook_ddl", false, "_LightHouse_config")
    var hadRequestGoogle by PreferenceDelegate("sp_had_request_google_ddl", false, "_LightHouse_config")
    var hotSearchData by PreferenceDelegate("hot_search_data", false, "_LightHouse_config")
    var userAvatar by PreferenceDelegate("user_avatar_id", "", "_LightHouse_config")
    var token by PreferenceDelegate("token", "", "_LightHouse_config")
    var userGender by PreferenceDelegate("user_gender", 0, "_LightHouse_config")
    var userEmail by PreferenceDelegate("user_email", "", "_LightHouse_config")
    var userIdentity by PreferenceDelegate("user_identity", "", "_LightHouse_config")
    var isCreator by PreferenceDelegate("is_creator", 0, "_LightHouse_config")
    var creatorStatus by PreferenceDelegate("creator_status", 1, "_LightHouse_config")
    /**
     * Reads return -1 until a value is stored, which keeps the unset case apart from a stored 0.
     */
    var notificationBanner by PreferenceDelegate("book_notification_banner", -1, "_LightHouse_config")
    /**
     * Kept as a String, unlike the Long time values in this object, so
     * getRealFirstLaunchTimeMillis has to parse it before it is used as a number.
     */
    var realFirstLaunchTime by PreferenceDelegate("sp_first_time_start", "", "_LightHouse_config")
    var shelfGuideHasShown by PreferenceDelegate("sp_already_open_shelfguide", false, "_LightHouse_config")
    /**
     * The explicit String? type argument makes this property and the next one nullable, although
     * both defaults are empty strings.
     */
    var debugEnvUrl: String? by PreferenceDelegate<String?>("debug_env_url", "", "_LightHouse_config")
    var debugEnvUrlH5: String? by PreferenceDelegate<String?>("debug_env_url_H5", "", "_LightHouse_config")
    var lastExploreRefreshTime by PreferenceDelegate("explore_refresh_time", 0L, "_LightHouse_config")

    /** Stores the session token of the signed-in user. */
    fun setTokenPref(value: String) {
        token = value
    }

    /**
     * toLongOrNull gives null for the empty default or any non-numeric text, and that falls back
     * to 0L; for example "" gives 0L, "12ab" gives 0L and "1700" gives 1700L.
     */
    fun getRealFirstLaunchTimeMillis() = realFirstLaunchTime.toLongOrNull() ?: 0L
}
