/*
 * Groups fixed codes for the WA SDK: gender numbers, account and ad channel names, login flow
 * types, module abbreviations, currency codes, Facebook permission and request types, and pay
 * channel states and methods. Only static constants exist, and the private constructor keeps the
 * class from being instantiated.
 */
package com.wa.sdk;

/**
 * SDK constants
 * 
 * interface version: _INTERFACE_3.5.1
 * 
 */
public class WAConstants {
    private WAConstants() {
        // do nothing
    }

    /**
     * Built from WASdkInterfaceVersion.BUILD, so with 3.5.1 it reads _INTERFACE_3.5.1 and follows
     * any change to that build string.
     */
    public static final String TAG = "_INTERFACE_" + WASdkInterfaceVersion.BUILD;

    // Gender
    public static final int GENDER_FEMALE = 0;
    public static final int GENDER_MALE = 1;
    public static final int GENDER_UNKNOWN = 2;

    // Account channel
    public static final String CHANNEL_WA       = "WINGA";
    public static final String CHANNEL_GOOGLE   = "GOOGLE";
    public static final String CHANNEL_FACEBOOK = "FACEBOOK";
    public static final String CHANNEL_VK       = "VK";
    public static final String CHANNEL_APPLE    = "APPLE";
    public static final String CHANNEL_360      = "360";
    public static final String CHANNEL_WEBPAY   = "WEBPAY";
    public static final String CHANNEL_BAIDU    = "BAIDU";
    public static final String CHANNEL_UC       = "UC";

    public static final String CHANNEL_APPSFLYER   = "APPSFLYER";
    public static final String CHANNEL_CHARTBOOST   = "CHARTBOOST";

    //login flow type
    public static final int LOGIN_FLOW_TYPE_DEFAULT = 1;
    public static final int LOGIN_FLOW_TYPE_REBIND = 2;

    /**
     * Module identifiers are short upper-case codes, mostly three letters; only MODULE_CORE is
     * spelled out in full.
     */
    public static final String MODULE_CORE       = "CORE";
    public static final String MODULE_COMMON     = "CMN";
    public static final String MODULE_USER       = "USR";
    public static final String MODULE_HOT_UPDATE = "HUP";
    public static final String MODULE_TRACK      = "TRA";
    public static final String MODULE_SOCIAL     = "SOC";
    public static final String MODULE_PAY        = "PAY";
    public static final String MODULE_APP_WALL   = "APW";

    //currency
    public static final String CURRENCY_USD = "USD";
    public static final String CURRENCY_GBP = "GBP";
    public static final String CURRENCY_EUR = "EUR";
    /**
     * TWD alone lacks the CURRENCY_ prefix but holds an ISO currency code like its neighbours.
     */
    public static final String TWD = "TWD";
    public static final String CURRENCY_HKD = "HKD";
    public static final String CURRENCY_BRL = "BRL";
    public static final String CURRENCY_CAD = "CAD";
    public static final String CURRENCY_VND = "VND";//越南盾
    public static final String CURRENCY_CNY = "CNY";
    public static final String CURRENCY_JPY = "JPY";
    public static final String CURRENCY_KRW = "KRW";
    public static final String CURRENCY_KPW = "KPW";

    //for facebook
    public static final String FB_PERMISSION_PUBLIC_PROFILE = "public_profile";
    public static final String FB_PERMISSION_USER_FRIENDS = "user_friends";
    public static final String FB_PERMISSION_PUBLISH_ACTIONS = "publish_actions";
    /**
     * Request types for social requests: invite, plain request, and sending or asking for a gift.
     */
    public static final String REQUEST_INVITE = "INVITE";
    public static final String REQUEST_REQUEST = "REQUEST";
    public static final String REQUEST_GIFT_SEND = "GIFT_SEND";
    public static final String REQUEST_GIFT_ASK = "GIFT_ASK";

    //for pay
    public static final int PAY_CHANNEL_STATUS_OPEN          = 1;
    /**
     * Open and closed are 1 and -1, so neither status uses 0.
     */
    public static final int PAY_CHANNEL_STATUS_CLOSED        = -1;
    public static final int PAY_METHOD_NATIVE           = 1;
    public static final int PAY_METHOD_WEBVIEW           = 2;
}
