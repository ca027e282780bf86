/*
 * Holds the values shared by the push handler and the receivers of its broadcasts: the broadcast
 * action and permission strings, the extra keys that carry a push type and an id, and the integer
 * codes that tell push types apart.
 */
package com.android.cd.didiexpress.user.apis;

public class BaiduPushConstant {
    public static final String PUSH_ACTION = "com.android.cd.didi.user.actions";
    public static final String PUSH_PERMISSION = "com.android.cd.didi.permission.broadcast";


    public static final String KEY = "YOUR_BAIDU_PUSH_API_KEY";
    public static final String TYPE = "type";
    public static final String ID = "id";


    /**
     * The handler puts these codes in the TYPE extra, so each code must stay distinct for
     * receivers to tell pushes apart.
     */
    public static final int PUSH_TYPE_FORCE_PUSH = 9;
    public static final int PUSH_TYPE_NEW_ORDER = 1;
    public static final int PUSH_TYPE_BROADCAST = 2;
    public static final int PUSH_TYPE_NEW_RETURN_MONEY = 3;
    public static final int PUSH_TYPE_RETURN_CHANGE = 4;
    public static final int PUSH_TYPE_ACCOUNT_CHECK = 5;
    public static final int PUSH_TYPE_ORDER_CHANGE = 7;
    public static final int PUSH_TYPE_ADD_PRICE = 14;
}
