/*
 * Central table of server endpoint URLs, built once when the class initialises by appending a path
 * to a base host. The base comes from the "api.host" system property, with a fixed default. Every
 * endpoint ends in "?" so callers append query parameters directly. The base must stay declared
 * above the fields that use it, because Java rejects a simple-name forward reference in a static
 * initializer.
 */
package com.bradetec.url;

public class ConstData {

    /************************   Static URL   *******************************/

    static String sHost1 = System.getProperty("api.host", "http://api-host.example/app/api");

    /**
     * Both PDF links are fixed strings, not built from the base host, so setting "api.host" does
     * not move them.
     */
    public static String sPdfUrl = "http://api-host.example/app/newprivacypolicy.pdf";

    public static String sTermsPdf = "http://api-host.example/app/termsfeed.pdf";

    public static String sLoginUrl = sHost1 + "/login?";

    public static String ssearchcollegeUrl = sHost1 + "/check_university?";

    public static String ssighnupUrl = sHost1 + "/signup?";

    public static String sOtpverifyUrl = sHost1 + "/match_otp?";

    public static String sresndotpUrl = sHost1 + "/resend_otp?";

    public static String ViewProfileUrl = sHost1 + "/get_profile?";

    public static String UpdateUrl = sHost1 + "/update_profile?";

    public static String sAddProfileImage = sHost1 + "/change_profile_picture?";

    public static String sDeleteProfileImage = sHost1 + "/delete_profile_picture?";

    public static String sTimeline = sHost1 + "/get_matches?";

    public static String sUserreaction = sHost1 + "/user_reaction?";

    public static String sReactionBack = sHost1 + "/reaction_back?";

    public static String stimelinedetails = sHost1 + "/timeline_details?";

    public static String sNotificationlist = sHost1 + "/notification_list?";

    public static String sViewNotification = sHost1 + "/get_notification?";

    public static String sChatUserList = sHost1 + "/show_chat_list?";

    public static String sSendMessage = sHost1 + "/user_chat?";

    public static String sReadMessage = sHost1 + "/read_user_chat?";

    public static String sChatDetails = sHost1 + "/show_chat_details?";

    public static String sSaveDeviceToken = sHost1 + "/save_device_token?";

    public static String sRemoveDeviceTokenUrl = sHost1 + "/remove_device_token?";

    public static String sGetMoreMatches = sHost1 + "/get_more_matches?";

    public static String sNotificationCount = sHost1 + "/notification_count?";

    public static String sChatCount = sHost1 + "/message_count?";

    public static String sSendOtp = sHost1 + "/send_forget_password_otp?";

    public static String sChangePassword = sHost1 + "/change_forget_password?";

    public static String sSendReport = sHost1 + "/submit_report?";

    public static String sBlockuser = sHost1 + "/block_user?";

    public static String sUnBlockUser = sHost1 + "/unblock_user?";


}
