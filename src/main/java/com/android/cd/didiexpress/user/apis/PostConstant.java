/*
 * Groups the string keys used in JSON request bodies and responses exchanged with the server, one
 * nested class per API call, plus a few header names, a content type and integer codes. Callers
 * read them as PostConstant.X.KEY; the parsers shown here use AllBroadCast and AllOrder to pull
 * list fields out of responses. The same wire name, such as "order_id" or "phone", often appears
 * under several classes, so each call keeps its own copy and changing one entry leaves the others
 * as they were.
 */
package com.android.cd.didiexpress.user.apis;

/************************************************
 * 此类为记录POST方式Request Response中的键 *
 ************************************************/

public class PostConstant {

    /**
     * These nested classes are inner, not static, yet may hold static fields because each one is a
     * compile-time constant, so PostConstant.X.KEY needs no enclosing instance.
     */
    public class PostBaseValue {

        public static final String HEADER_SID = "s_id";
        /**
         * The user id key here is "userid", unlike the "user_id" key in Pusher, so the two strings
         * are not interchangeable.
         */
        public static final String HEADER_UID = "userid";
        /**
         * A full Content-Type value for JSON bodies, charset included, rather than a key name.
         */
        public static final String CONTENT_TYPE = "application/json;charset=utf-8";
    }

    /**
     * 用户注册是否被激活
     */
    public class IsRegisted {
        /**
         * The same "phone" key as Register, Login and ValidCode; each class keeps its own copy.
         */
        public static final String REQUEST_PHONE = "phone";

    }

    /**
     * 用户注册
     */
    public class Register {

        public static final String REQUEST_PHONE = "phone";
        public static final String REQUEST_EMAIL = "email";
        public static final String REQUEST_VALID_CODE = "valid_code";
        /**
         * The password key is "passwd", which Login, ResetPassword and ChangePassword also use.
         */
        public static final String REQUEST_PASSWORD = "passwd";
        public static final String REQUEST_CITY = "city_id";

    }


    /**
     * 注册完善个人信息
     */
    public class RegisterFinalized {

        /**
         * RegisterFinalized and UpdateUserInfo share "name" and "identify_id"; UpdateUserInfo adds
         * "avatar".
         */
        public static final String REQUEST_NAME = "name";
        public static final String REQUEST_IDENTIFY_ID = "identify_id";

    }

    /**
     * 登陆
     */
    public class Login {

        public static final String REQUEST_PHONE = "phone";
        public static final String REQUEST_PASSWORD = "passwd";

    }




    /**
     * 完善更新个人信息
     */
    public class UpdateUserInfo {

        public static final String REQUEST_NAME = "name";
        public static final String REQUEST_TRUCK_AVATAR = "avatar";
        public static final String REQUEST_IDENTIFY_ID = "identify_id";
    }

    /**
     * 发送验证码
     */
    public class ValidCode {

        public static final String REQUEST_PHONE = "phone";

    }


    /**
     * 轮播请求
     */
    public class AllBroadCast {

        /**
         * AllBroadcastParse reads this field and returns its value with the brackets stripped.
         */
        public static final String RESPONSE_BROADCAST = "all_broadcast";
        public static final String RESPONSE_CITY_ID = "city_id";

    }

    /**
     * 通过ID获取轮播
     */
    public class BroadCast {

        public static final String REQUEST_ID = "id";

    }


    /**
     * 获取最新版本
     */
    public class Version {

        public static final String REQUEST_VERSION = "version";

    }

    /**
     * 发布订单
     */
    public class PlaceOrder {

        public static final String REQUEST_RECEIVE_ID = "receive_id";
        public static final String REQUEST_SOURCE_ID = "source_id";
        public static final String REQUEST_REMARK = "remark";
        public static final String REQUEST_UPSTAIR = "upstair";
        public static final String REQUEST_ELEVATOR = "elevator";
        public static final String REQUEST_FOLLOWER = "follower";
        public static final String REQUEST_CARRY_ON = "carry_on";
        /**
         * The key is "carry_down" although the constant says OFF, so match server fields by the
         * string, not the name.
         */
        public static final String REQUEST_CARRY_OFF = "carry_down";
        public static final String REQUEST_TRUCK_LENGTH_ID = "truck_length_id";
        public static final String REQUEST_TRUCK_LOAD_ID = "truck_load_id";
        public static final String REQUEST_TRUCK_PROP_ID = "truck_prop_id";
        public static final String REQUEST_CARGO_ID = "cargo_id";
        public static final String REQUEST_LAUNCH_TIME = "launch_time";
        public static final String REQUEST_DISTANCE = "distance";

        /**
         * These two keys repeat UpdateOrder's keys inside PlaceOrder.
         */
        public static final String REQUEST_ORDER_ID = "order_id";
        public static final String REQUEST_PRICE = "price";


    }

    /**
     * 修改订单
     */
    public class UpdateOrder {

        public static final String REQUEST_ORDER_ID = "order_id";
        public static final String REQUEST_PRICE = "price";

    }

    /**
     * 取消订单
     */
    public class CancelOrder {

        /**
         * CancelOrder, WorkingOrder and FinishOrder each send only "order_id".
         */
        public static final String REQUEST_ORDER_ID = "order_id";

    }

    /**
     * 正在进行中订单
     */
    public class WorkingOrder {

        public static final String REQUEST_ORDER_ID = "order_id";

    }

    /**
     * 完成订单
     */
    public class FinishOrder {

        public static final String REQUEST_ORDER_ID = "order_id";

    }


    /**
     * 重置密码
     */
    public class ResetPassword {

        public static final String REQUEST_ORDER_PHONE = "phone";
        public static final String REQUEST_ORDER_VALID = "valid_code";
        public static final String REQUEST_ORDER_PASSWORD = "passwd";

    }

    /**
     * 更改密码
     */
    public class ChangePassword {

        /**
         * Pairs "passwd" with "new_passwd", the one key here that ResetPassword does not have.
         */
        public static final String REQUEST_ORDER_PHONE = "phone";
        public static final String REQUEST_ORDER_PASSWORD = "passwd";
        public static final String REQUEST_ORDER_NEW_PASSWORD = "new_passwd";

    }


    /**
     * 意见反馈
     */
    public class FeedBack {

        public static final String REQUEST_CONTENT = "content";


    }

    /**
     * 获取订单信息
     */
    public class Orders {

        /**
         * The id goes under "id" here, not under "order_id" as in the other order calls.
         */
        public static final String REQUEST_ORDER_ID = "id";
        /**
         * The key named "short" sits beside three int values: 0, 1 and 2.
         */
        public static final String REQUEST_TYPE = "short";
        public static final int REQUEST_TYPE_FULL = 0;
        public static final int REQUEST_TYPE_SHORT = 1;
        public static final int REQUEST_TYPE_TINY = 2;

        public static final String REQUEST_USER_TYPE = "user_type";
        public static final int REQUEST_TYPE_USER = 1;

        public static final String RESPONSE_ORDER_INFO = "order_info";

    }

    /**
     * 推送设备信息
     */
    public class Pusher {

        public static final String REQUEST_DEVICE_NAME = "device_name";
        public static final String REQUEST_CHANEL_ID = "channel_id";
        public static final String REQUEST_USER_ID = "user_id";
        public static final String REQUEST_DEVICE_TYPE = "device_type";

        public static final String REQUEST_DEVICE_OS = "device_os";
        public static final String REQUEST_DEVICE_MODE = "device_model";
        /**
         * Holds the literal "3" rather than a field name like its neighbours.
         */
        public static final String REQUEST_DEVICE_ANDROID = "3";

    }

    /**
     * 广告请求
     */
    public class Splash {

        public static final String RESPONSE_ANDROID_IMAGE = "android_img";


    }


    /**
     * 订单评价
     */
    public class RatingOrder {

        public static final String REQUEST_RATING = "rating";
        public static final String REQUEST_ORDER_ID = "order_id";
    }

    /**
     * 添加地址
     */
    public class Locations {

        public static final String REQUEST_PHONE = "phone";
        public static final String REQUEST_LAT = "lat";
        public static final String REQUEST_ADDRESS = "address";
        /**
         * The "addr_type" key is shared with DelLocation and ListLocation; ListLocation lists 0, 1
         * and 2 next to it.
         */
        public static final String REQUEST_LOCATION_TYPE = "addr_type";
        public static final String REQUEST_LNG = "lng";
        public static final String REQUEST_CITY_ID = "city_id";
        public static final String REQUEST_CIRCLE_ID = "circle_id";
        public static final String REQUEST_COUNTY_ID = "county_id";
        public static final String REQUEST_NAME = "name";
    }


    /**
     * 删除地址
     */
    public class DelLocation {

        public static final String REQUEST_LOCATION_TYPE = "addr_type";
        public static final String REQUEST_KEY_ID = "sub_key_id";
        public static final String REQUEST_DEL_ID = "id";
    }

    public class ReturnMoney {

        /**
         * REQUEST_ORDER_ID is "id" here but "order_id" in ReturnObject below.
         */
        public static final String REQUEST_ORDER_ID = "id";
        public static final String REQUEST_CARGO_ID = "cargo_id";
    }

    public class ReturnObject {

        /**
         * ReturnObject mixes a response key and a request key in one class.
         */
        public static final String RESPONSE_RETURN_MONEY = "return_money";
        public static final String REQUEST_ORDER_ID = "order_id";
    }

    /**
     * 当前订单列表
     */
    public class CurrentOrder {

        /**
         * CurrentOrder, HistoryOrder and AllOrder all use "order_list"; AllOrderParse reads
         * AllOrder's copy.
         */
        public static final String RESPONSE_ORDER_LIST = "order_list";
    }


    /**
     * 历史订单列表
     */
    public class HistoryOrder {

        public static final String RESPONSE_ORDER_LIST = "order_list";
    }


    /**
     * 司机信息
     */
    public class TruckerInfo {

        public static final String RESPONSE_TRUCKER_INFO = "trucker_info";
        public static final String REQUEST_TRUCKER_ID = "order_id";
    }

    /**
     * 地址列表
     */
    public class ListLocation {

        /**
         * Three int codes, 0, 1 and 2, kept beside the "addr_type" key name.
         */
        public static final int REQUEST_LOCATION_SEND = 0;
        public static final int REQUEST_LOCATION_RECEIVED = 1;
        public static final int REQUEST_LOCATION_ALL = 2;
        public static final String REQUEST_LOCATION_TYPE = "addr_type";
        public static final String RESPONSE_LOCATION = "location";
    }


    /**
     * 全部订单列表
     */
    public class AllOrder {

        public static final String RESPONSE_ORDER_LIST = "order_list";
    }

}
