package com.brinevik.box.constant;

/**
 * Shared keys (SharedPreferences keys and Intent extra names) and app-wide values.
 */
public class Constant {

    /** Token of the signed-in user; "" when nobody is signed in. */
    public static String ACCESS_TOKEN = "";
    /** Key of the style-test flag; HomeFragment replaces it with the user id, so the flag is per user. */
    public static String USER_ID = "USER_ID";

    public static final String IS_LOGIN = "IS_LOGIN";
    public static final String BUGLY_LOG = "BUGLY_LOG";

    /** Page the credit-auth WebView is sent back to, as RETURN_URL + "?state=true|false". */
    public static final String RETURN_URL = "https://wx2.shop.example/zhima/verify_callback";
    public static final String URL_ZHIMA = "URL_ZHIMA";

    /** Marks an order that still needs a collocation. */
    public static final String Collocation = "Collocation";

    public static final String ADDRESS = "ADDRESS";
    public static final String CREATE_ADDRESS = "CREATE_ADDRESS";
    public static final String EDIT_ADDRESS = "EDIT_ADDRESS";
    public static final String SENDBACK_ADDRESS = "SENDBACK_ADDRESS";
    public static final String TAKE_TIME = "TAKE_TIME";

    public static final String ORDER_ID = "ORDER_ID";
    public static final String ORDER_NUMBER = "ORDER_NUMBER";
    public static final String IS_PAY = "IS_PAY";
    public static final String SERVICE_FEEDBACK = "SERVICE_FEEDBACK";
    public static final String PRESELECTION = "PRESELECTION";
    public static final String IS_LIKE = "IS_LIKE";
    public static final String CURRENT_TAB_POSITION = "CURRENT_TAB_POSITION";

    public static final String BOX_PAGE = "BOX_PAGE";
    public static final String HasDeposit = "HAS_DEPOSIT";
    public static final String IsVip = "IS_VIP";

    public static final String CODE = "CODE";
    public static final String PHONE_NUMBER = "PHONE_NUMBER";
    public static final String AVATAR = "AVATAR";
    public static final String NICK_NAME = "NICK_NAME";
    public static final String NIKE_NAME = "NIKE_NAME";
    public static final String OPENID = "OPENID";
    public static final String UNIONID = "UNIONID";
}
