/*
 * Holds app-wide values in public static fields that one screen sets before it starts another,
 * such as the conversation, receiver and notification ids written by the list adapters. The values
 * last only as long as the process.
 */
package com.bradetec.app;

import android.graphics.Bitmap;

public class AppData {
    //Global  Class for set value and get value
    public static Bitmap sImagae;
    /**
     * Starts as null, unlike the other strings, which start empty.
     */
    public static String sToken = null;
    public static String sDeviceToken = "";
    public static String sUniversityid = "";
    public static String sUniversityName = "";
    public static String sUserId = "";
    public static String sUserEmail = "";
    public static int iflag = 0;
    public static String sMatchUserId = "";
    public static String sNotificationId = "";
    public static String sConversationID = "";
    public static String sReceiverId = "";
    public static String sCustomerName = "";
    public static String sLocation = "";
    public static String sCustomerImage = "";
    public static String sReportToUserid = "" ;
    public static String   sBlockToUserId = "" ;
    public static String sBlockId = "" ;

}
