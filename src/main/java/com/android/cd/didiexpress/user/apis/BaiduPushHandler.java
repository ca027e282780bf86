/*
 * Turns incoming push events into broadcasts inside this app. Most handlers first ask DidiApis for
 * the related record and broadcast only from the success callback. Their failure callbacks are
 * empty, so a failed request sends nothing. Every broadcast is built by sendBroadCast, which
 * attaches the push type code and an id string. Callers only pass ids, and the fetched data is
 * never put into the broadcast.
 */
package com.android.cd.didiexpress.user.apis;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.android.cd.didiexpress.user.DidiApplication;
import com.android.cd.didiexpress.user.object.UserInfo;
import com.android.cd.didiexpress.user.object.BroadCastInfo;
import com.android.cd.didiexpress.user.object.Order;
import com.android.cd.didiexpress.user.object.ReturnMoney;

import java.util.List;

public class BaiduPushHandler {

    /**
     * Requests the full order details for id, then broadcasts the new-order type with the same id.
     * The returned list is not read, so the broadcast goes out even if the list is empty.
     */
    public static void handleNewOrder(final String id) {
        DidiApis.doGetOrderDetails(id, PostConstant.Orders.REQUEST_TYPE_FULL, new ResponseHandler.RequestListenerWithObject<List<Order>>() {

            @Override
            public void onSuccess(List<Order> data) {
                sendBroadCast(BaiduPushConstant.PUSH_TYPE_NEW_ORDER, id);
            }

            @Override
            public void onFailure(String msg) {

            }
        });
    }

    /**
     * Sends the user's phone number from the fetched user info in the id extra, because this push
     * has no id of its own.
     */
    public static void handleCheckAccount() {
        DidiApis.doGetUserInfo(new ResponseHandler.RequestListenerWithObject<UserInfo>() {

            @Override
            public void onSuccess(UserInfo data) {
                sendBroadCast(BaiduPushConstant.PUSH_TYPE_ACCOUNT_CHECK, data.getPhone());
            }

            @Override
            public void onFailure(String msg) {

            }
        });
    }

    /**
     * Broadcasts only after the broadcast record for id loads, again ignoring the returned list.
     */
    public static void handleBroadcast(final String id) {

        DidiApis.doGetBroadcast(id,new ResponseHandler.RequestListenerWithObject<List<BroadCastInfo>>() {

            @Override
            public void onSuccess(List<BroadCastInfo> data) {
                sendBroadCast(BaiduPushConstant.PUSH_TYPE_BROADCAST, id);
            }

            @Override
            public void onFailure(String msg) {

            }
        });

    }

    public static void handleReturnChange(final String id) {

    }

    /**
     * Looks up return-money records by order id and broadcasts the new-return-money type once the
     * lookup succeeds.
     */
    public static void handleNewReturnMoney(final String id) {
        DidiApis.doGetReturnMoneyWithOrderId(id,new ResponseHandler.RequestListenerWithObject<List<ReturnMoney>>() {

            @Override
            public void onSuccess(List<ReturnMoney> data) {
                sendBroadCast(BaiduPushConstant.PUSH_TYPE_NEW_RETURN_MONEY, id);
            }

            @Override
            public void onFailure(String msg) {

            }
        });
    }

    /**
     * Requests the tiny order details and sends one broadcast for each returned order whose action
     * code differs from the paid code. If two unpaid orders come back, two identical broadcasts
     * with the pushed id go out. An empty list or all-paid orders send none.
     */
    public static void handleOrderChange(final String id) {
        DidiApis.doGetOrderDetails(id, PostConstant.Orders.REQUEST_TYPE_TINY, new ResponseHandler.RequestListenerWithObject<List<Order>>() {

            @Override
            public void onSuccess(List<Order> data) {
                for (Order order : data) {
                    Log.e("runrun", ""+order.getOrder_id());
                    if (order.getActions() != Order.OrderConstant.actions_paided) {
                        sendBroadCast(BaiduPushConstant.PUSH_TYPE_ORDER_CHANGE, id);
                    }
                }
            }

            @Override
            public void onFailure(String msg) {

            }
        });
    }

    /**
     * Unlike the other handlers, this broadcasts at once without a server request.
     */
    public static void noteAddPrice(final String id) {
        sendBroadCast(BaiduPushConstant.PUSH_TYPE_ADD_PRICE, id);
    }

    public static void handleLogout() {
    }

    /**
     * Uses the same full-details request as handleNewOrder, but broadcasts the force-push code.
     */
    public static void handleForcePush(final String id) {
        DidiApis.doGetOrderDetails(id,PostConstant.Orders.REQUEST_TYPE_FULL,new ResponseHandler.RequestListenerWithObject<List<Order>>() {

            @Override
            public void onSuccess(List<Order> response) {
                sendBroadCast(BaiduPushConstant.PUSH_TYPE_FORCE_PUSH, id);
            }

            @Override
            public void onFailure(String msg) {

            }
        });
    }

    /**
     * Uses the application context, so it works from callbacks that hold no activity.
     */
    private static void sendBroadCast(int type, String id) {
        Context context = DidiApplication.getContext();
        Intent intent = new Intent();
        intent.setAction(BaiduPushConstant.PUSH_ACTION);
        // Setting the package limits delivery to components of this app.
        intent.setPackage(context.getPackageName());
        intent.putExtra(BaiduPushConstant.TYPE, type);
        intent.putExtra(BaiduPushConstant.ID, id);
        context.sendBroadcast(intent);
    }
}
