/*
 * Renders a user's orders as rows whose layout and behaviour follow the order's actions state:
 * getView picks one of five layouts and binds it through a matching inner holder. The holders
 * share setOrderDetail for the common order fields. The accepted, ready and working holders fetch
 * trucker info by order id and reveal the trucker panel when it arrives. Buttons that change an
 * order's state post to the API and report success through the CountRefreshListener, so setData
 * and setCountListener must be called before rows are shown or tapped. Three helpers turn server
 * timestamps into elapsed or remaining time for the timer widgets.
 */
package com.android.cd.didiexpress.user.adapters;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.cd.didiexpress.user.DidiApplication;
import com.android.cd.didiexpress.user.NavActivity;
import com.android.cd.didiexpress.user.R;
import com.android.cd.didiexpress.user.apis.DidiApis;
import com.android.cd.didiexpress.user.apis.ResponseHandler;
import com.android.cd.didiexpress.user.common.DialogFactory;
import com.android.cd.didiexpress.user.common.ToastFactory;
import com.android.cd.didiexpress.user.common.Utils;
import com.android.cd.didiexpress.user.datas.DataHelper;
import com.android.cd.didiexpress.user.object.Order;
import com.android.cd.didiexpress.user.object.Order.OrderConstant;
import com.android.cd.didiexpress.user.object.ReturnMoney;
import com.android.cd.didiexpress.user.object.TruckerInfo;
import com.android.cd.didiexpress.user.view.GeneralDialog;
import com.android.cd.didiexpress.user.view.WaitTimeWidget;
import com.android.cd.didiexpress.user.view.goCargoTimeWidget;
import com.novoda.imageloader.core.ImageManager;
import com.novoda.imageloader.core.model.ImageTag;
import com.novoda.imageloader.core.model.ImageTagFactory;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MyOrderFlipAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * Callbacks supplied by the hosting screen. onRefresh is reached through refreshList after a
     * cancel, pick-up or finish request succeeds. onOrderFinished runs after a rating is posted,
     * and changeOrderPrice runs from the waiting row's modify button.
     */
    public interface CountRefreshListener {
        void onOrderFinished(int order_id);

        void onRefresh(int order_id);

        void modifyOrder(Order order);

        void changeOrderPrice(Order order);
    }

    /**
     * Used for inflating, building dialogs and toasts, reading string resources and starting
     * activities, so it must be able to start activities such as the dialer and NavActivity.
     */
    private Context mContext;
    /**
     * Holds the caller's list by reference. It stays null until setData runs, and getCount and
     * getView read it directly.
     */
    private List<Order> mOrderList;
    private LayoutInflater inflater;


    /**
     * The inflater is created once here and reused for every row that getView builds.
     */
    public MyOrderFlipAdapter(Context context) {
        this.mContext = context;
        this.inflater = LayoutInflater.from(mContext);
    }

    /**
     * Stores the reference without copying, so later changes the caller makes to the same list are
     * what getCount and getView see.
     */
    public void setData(List<Order> order) {
        this.mOrderList = order;
    }

    @Override
    public int getCount() {
        return mOrderList.size();
    }

    @Override
    public Object getItem(int position) {
        return mOrderList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id names a slot in the list rather than a
        // particular order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        // With an empty list nothing is inflated and the method returns null without reading
        // position.
        if (mOrderList.size() != 0) {
            Order order = mOrderList.get(position);
            switch (order.getActions()) {
                case OrderConstant.actions_waiting:
                    // 等待接单
                    convertView = inflater.inflate(R.layout.my_order_item_waiting, null);
                    MyOrderFlipItemWaitingView waitingView = new MyOrderFlipItemWaitingView(convertView);
                    waitingView.init(order);
                    break;
                case OrderConstant.actions_accept:
                    // 司机已接单
                    convertView = inflater.inflate(R.layout.my_order_item_accept, null);
                    MyOrderFlipItemAcceptView acceptView = new MyOrderFlipItemAcceptView(convertView);
                    acceptView.init(order);
                    break;
                case OrderConstant.actions_ready:
                    // 等待取货，显示取货按钮
                    convertView = inflater.inflate(R.layout.my_order_item_ready, null);
                    MyOrderFlipItemReadyView readyView = new MyOrderFlipItemReadyView(convertView);
                    readyView.init(order);
                    break;
                case OrderConstant.actions_working:
                    // 配送中，显示完成配送按钮
                    convertView = inflater.inflate(R.layout.my_order_item_working, null);
                    MyOrderFlipItemWorkingView workingView = new MyOrderFlipItemWorkingView(convertView);
                    workingView.init(order);
                    break;
                case OrderConstant.actions_finished:
                    // 配送完成，显示返现金额和评价
                    convertView = inflater.inflate(R.layout.my_order_item_finished, null);
                    MyOrderFlipItemFinishedView finishedView = new MyOrderFlipItemFinishedView(convertView);
                    finishedView.init(order);
                    break;
                default:
                    break;
            }
            // For an actions value that matches no case, the convertView passed in is returned
            // unchanged.
            view = convertView;
        }
        return view;
    }

    /**
     * Overload for layouts that have an order-number view. It writes the padded number first, then
     * delegates every other field to the overload without orderId.
     */
    private void setOrderDetail(Order order, TextView orderId, TextView cost, TextView distance,
                                TextView launchTime, TextView rName, TextView sAddr, TextView rAddr, TextView goods, TextView truck, TextView comments) {
        // 订单号格式: "CQF" + 补零到 8 位的订单 id
        String orderStr = String.valueOf(order.getOrder_id());
        StringBuilder sb = new StringBuilder("CQF");
        // The loop appends 8 minus the id's length zeros. For example, id 1234 has length 4, so
        // four zeros are added and the text reads 订单号:CQF00001234. An id of 8 or more digits gets
        // no padding.
        for (int i = 0; i < 8 - orderStr.length(); i++) {
            sb.append("0");
        }
        sb.append(orderStr);
        orderId.setText("订单号:" + sb.toString());

        setOrderDetail(order, cost, distance, launchTime, rName, sAddr, rAddr, goods, truck, comments);

    }

    /**
     * Fills the fields shared by the waiting, accepted, ready and working layouts: price and
     * distance as plain numbers, launch date, receiver, both addresses, cargo, truck spec and the
     * extra-service summary.
     */
    private void setOrderDetail(Order order, TextView cost,
                                TextView distance,
                                TextView launchTime,
                                TextView rName, TextView sAddr, TextView rAddr, TextView goods, TextView truck, TextView comments) {
        cost.setText(String.valueOf(order.getPrice()));
        distance.setText(String.valueOf(order.getDistance()));

        String timeStr = Utils.getDateString(order.getLaunch_time());

        // Utils.setSpanStringSize is applied from 0 to the full length, so the whole date string
        // gets size 16. The receiver line below is sized the same way.
        SpannableString dateSpanStr = Utils.setSpanStringSize(mContext, timeStr, 16, 0, timeStr.length());
        launchTime.setText(dateSpanStr);
        // Receiver shown as name(phone), built by concatenation, so a missing value appears as the
        // text null inside the line.
        String recvStr = order.getR_name() + "(" + order.getR_phone() + ")";
        SpannableString recvSpanStr = Utils.setSpanStringSize(mContext, recvStr, 16, 0, recvStr.length());
        rName.setText(recvSpanStr);
        sAddr.setText(order.getS_address());
        rAddr.setText(order.getR_address());
        goods.setText(order.getCargo());
        StringBuilder sb = new StringBuilder();
        String load = String.valueOf(order.getTruck_load());
        // Matches only when String.valueOf yields exactly "100.0", a floating-point 100. The load
        // then shows as ">5", giving text of the form prop|>5吨|min-max米.
        if ("100.0".equals(load)) {
            load = ">5";
        }
        sb.append(order.getTruck_prop()).append("|").append(load).append("吨");
        sb.append("|").append(order.getMin_len()).append("-").append(order.getMax_len()).append("米");
        truck.setText(sb.toString());

        // Extra-service summary. Each part after the first gets a "|" before it. For example,
        // carry_on=1, follower=2, upstair=3, elevator=1 gives "上货|2人跟车|上3楼(有电梯)".
        StringBuilder otherSb = new StringBuilder();
        if (order.getCarry_on() == 1) {
            otherSb.append("上货");
        }
        if (order.getCarry_down() == 1) {
            // TextUtils.isEmpty on the builder checks whether anything has been appended yet, so a
            // "|" goes only between parts and never at the start.
            if (!TextUtils.isEmpty(otherSb)) {
                otherSb.append("|");
            }
            otherSb.append("下货");
        }
        if (order.getFollower() > 0) {
            if (!TextUtils.isEmpty(otherSb)) {
                otherSb.append("|");
            }
            otherSb.append(order.getFollower()).append("人跟车");
        }
        if (order.getUpstair() > 0) {
            if (!TextUtils.isEmpty(otherSb)) {
                otherSb.append("|");
            }
            otherSb.append("上" + order.getUpstair() + "楼");
            // The elevator flag is shown only inside the upstair part, so it is ignored when
            // upstair is 0.
            if (order.getElevator() == 1) {
                otherSb.append("(有电梯)");
            }
        }
        // With no extras selected, the comments view is set to an empty string.
        comments.setText(otherSb.toString());
    }

    /**
     * Fills the trucker panel. The rating goes through Math.round before setRating, so it snaps to
     * whole stars: 4.4 shows 4 and 4.5 shows 5.
     */
    private void setTruckerDetail(TruckerInfo info, ImageView truckerPhoto, TextView truckerName, TextView truckerPlate, RatingBar truckerRating) {
        truckerName.setText(info.getName());
        truckerPlate.setText(info.getTruck_num());
        truckerRating.setRating(Math.round(info.getRating()));
        Log.e("runrun", "rate=" + info.getRating());
        Log.e("runrun", "photo=****" + info.getAvatar());
        // A null or empty avatar falls back to the bundled default_photo drawable instead of going
        // to the image loader.
        if (TextUtils.isEmpty(info.getAvatar())) {
            truckerPhoto.setImageDrawable(mContext.getResources().getDrawable(R.drawable.default_photo));
        } else {
            ImageManager imageManager = DidiApplication.getImageManager();
            ImageTagFactory imageTagFactory = ImageTagFactory.newInstance();
            imageTagFactory.setHeight(200);
            imageTagFactory.setWidth(200);
            // The loader reads the request from the view's tag, so setTag must come before load.
            // The tag asks for a 200 by 200 image of the avatar URL.
            ImageTag tag = imageTagFactory.build(info.getAvatar(), mContext);
            truckerPhoto.setTag(tag);
            imageManager.getLoader().load(truckerPhoto);
        }
    }


    /**
     * Holder for an order still waiting to be accepted. Views are looked up once in the
     * constructor, and init binds the details, an elapsed-wait timer, a price hint, cancel and
     * modify.
     */
    class MyOrderFlipItemWaitingView {
        private TextView orderId;
        private TextView cost;
        private TextView distance;
        private TextView launchTime;
        private TextView rName;
        private TextView sAddr;
        private TextView rAddr;
        private TextView goods;
        private TextView truck;
        private TextView comments;
        private WaitTimeWidget waitTimeWidget;
        private Button cancelBtn;
        private Button modifyBtn;
        private TextView waitTimeNote;

        public MyOrderFlipItemWaitingView(View view) {
            orderId = (TextView) view.findViewById(R.id.order_id);
            cost = (TextView) view.findViewById(R.id.order_detail_cost);
            distance = (TextView) view.findViewById(R.id.order_detail_distance);
            launchTime = (TextView) view.findViewById(R.id.order_detail_date);
            rName = (TextView) view.findViewById(R.id.order_detail_R_name);
            sAddr = (TextView) view.findViewById(R.id.order_detail_source_addr);
            rAddr = (TextView) view.findViewById(R.id.order_detail_target_addr);
            goods = (TextView) view.findViewById(R.id.order_detail_goods);
            truck = (TextView) view.findViewById(R.id.order_detail_truck);
            comments = (TextView) view.findViewById(R.id.order_detail_comments);
            waitTimeWidget = (WaitTimeWidget) view.findViewById(R.id.order_detail_wait_time);
            cancelBtn = (Button) view.findViewById(R.id.order_detail_btn_action_cancel);
            modifyBtn = (Button) view.findViewById(R.id.order_detail_btn_action_modify);
            waitTimeNote = (TextView) view.findViewById(R.id.wait_time_note);

        }

        /**
         * Does nothing for a null order, so the inflated layout keeps its default content.
         */
        public void init(final Order order) {
            if (order != null) {
                setOrderDetail(order, orderId, cost, distance, launchTime, rName, sAddr, rAddr, goods, truck, comments);
                Log.e("runrun", "update time=" + order.getUpdate_time() + "create time" + order.getCreate_time());
                // Seeds the widget with the {days, hours, minutes} elapsed since update_time
                // before run starts it ticking.
                waitTimeWidget.setTimes(getRemainedTimeForWaiting(order.getUpdate_time()));
                // Checked once here so that a row bound after the 1200000 threshold shows the
                // add-price note at once. The listener below covers crossing the threshold while
                // the row is on screen.
                if (waitTimeWidget.getTimeMill() >= 1200000L) {
                    waitTimeNote.setText(R.string.add_price_note);
                }
                waitTimeWidget.run();
                waitTimeWidget.setTimeChangeListener(new WaitTimeWidget.TimeChangeListener() {
                    @Override
                    public void timeChange() {
                        if (waitTimeWidget.getTimeMill() >= 1200000L) {
                            waitTimeNote.setText(R.string.add_price_note);
                        }
                    }
                });
                // Cancelling needs a confirming tap in a dialog. Confirm closes the dialog, shows
                // a loading dialog and posts the cancel request. The loading dialog is dismissed
                // on both outcomes; success asks the host to refresh this order, and failure shows
                // the server's message as a toast.
                cancelBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        final GeneralDialog dialog = DialogFactory.createGeneralDialog(mContext, "是否确认取消此订单？");
                        dialog.setLeftBtn("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });
                        dialog.setRightBtn("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                                final Dialog progress = DialogFactory.createLoadingDialog(mContext);
                                progress.show();
                                DidiApis.doPostCancelOrder(order.getOrder_id(), new ResponseHandler.RequestListener() {
                                    @Override
                                    public void onSuccess() {
                                        progress.dismiss();
                                        refreshList(order.getOrder_id());
                                    }

                                    @Override
                                    public void onFailure(String msg) {
                                        progress.dismiss();
                                        ToastFactory.getInstance().showToast(mContext, msg);
                                    }
                                });
                            }
                        });
                        dialog.show();
                    }
                });
                modifyBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Hands the whole order to the host through changeOrderPrice. This throws
                        // if setCountListener was never called.
                        listener.changeOrderPrice(order);

                    }
                });


            }
        }
    }

    /**
     * Holder for an accepted order. The trucker panel stays behind the loading container until
     * trucker info arrives.
     */
    class MyOrderFlipItemAcceptView {
        private final TextView orderId;
        private TextView cost;
        private TextView distance;
        private TextView launchTime;
        private TextView rName;
        private TextView sAddr;
        private TextView rAddr;
        private TextView goods;
        private TextView truck;
        private TextView comments;
        private ImageView truckerPhoto;
        private TextView truckerName;
        private TextView truckerPlate;
        private RatingBar truckerRating;
        private ImageView callBtn;
        private View loadingContainer;
        private View bottomContainer;
        private TextView status;
        private TextView notice;
        private ImageButton orderCancel;

        public MyOrderFlipItemAcceptView(View view) {
            orderId = (TextView) view.findViewById(R.id.order_id);
            cost = (TextView) view.findViewById(R.id.order_detail_cost);
            distance = (TextView) view.findViewById(R.id.order_detail_distance);
            launchTime = (TextView) view.findViewById(R.id.order_detail_date);
            rName = (TextView) view.findViewById(R.id.order_detail_R_name);
            sAddr = (TextView) view.findViewById(R.id.order_detail_source_addr);
            rAddr = (TextView) view.findViewById(R.id.order_detail_target_addr);
            goods = (TextView) view.findViewById(R.id.order_detail_goods);
            truck = (TextView) view.findViewById(R.id.order_detail_truck);
            comments = (TextView) view.findViewById(R.id.order_detail_comments);
            truckerPhoto = (ImageView) view.findViewById(R.id.order_detail_turcker_photo);
            truckerName = (TextView) view.findViewById(R.id.order_detail_trucker_name);
            truckerPlate = (TextView) view.findViewById(R.id.order_detail_trucker_plate);
            truckerRating = (RatingBar) view.findViewById(R.id.order_detail_trucker_ratingBar);
            callBtn = (ImageView) view.findViewById(R.id.order_detail_btn_call);
            loadingContainer = view.findViewById(R.id.progress_container);
            bottomContainer = view.findViewById(R.id.order_detail_bottom_container);
            status = (TextView) view.findViewById(R.id.order_detail_status);
            notice = (TextView) view.findViewById(R.id.order_detail_notice);
            orderCancel = (ImageButton) view.findViewById(R.id.accepted_order_cancel);
        }

        public void init(final Order order) {
            if (order != null) {
                // Cancelling an accepted order does not call the API. handleCancelOrder only
                // offers to phone customer service.
                orderCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handleCancelOrder();
                    }
                });
                setOrderDetail(order, orderId, cost, distance, launchTime, rName, sAddr, rAddr, goods, truck, comments);
                DataHelper.getTruckerInfo(String.valueOf(order.getTrucker()));
                // The request is keyed by order id. A null info leaves the loading container
                // showing. A failure shows a fixed toast and also leaves the panel hidden.
                DidiApis.doGetTruckerInfo(String.valueOf(order.getOrder_id()), new ResponseHandler.RequestListenerWithObject<TruckerInfo>() {
                    @Override
                    public void onSuccess(TruckerInfo info) {
                        if (info != null) {
                            Log.e("runrun", "已接单" + info.getReady_time() + "rate=" + info.getRating());
                            final String phone = info.getPhone();
                            loadingContainer.setVisibility(View.GONE);
                            bottomContainer.setVisibility(View.VISIBLE);
                            status.setText("已接单");
                            notice.setText("请快联系司机吧");
                            setTruckerDetail(info, truckerPhoto, truckerName, truckerPlate, truckerRating);
                            // The phone number is captured when the info arrives. ACTION_CALL
                            // dials at once rather than opening the dialer, and it needs the
                            // CALL_PHONE permission.
                            callBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent callintent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                                    mContext.startActivity(callintent);
                                }
                            });
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        ToastFactory.getInstance().showToast(mContext, "获取车主信息失败");
                    }

                });

            }
        }
    }


    /**
     * Holder for an order whose trucker is on the way to pick up. It adds a navigation button, a
     * countdown to the trucker's arrival and a button to confirm pick-up.
     */
    class MyOrderFlipItemReadyView {
        private final TextView orderId;
        private TextView cost;
        private TextView distance;
        private TextView launchTime;
        private TextView rName;
        private TextView sAddr;
        private TextView rAddr;
        private TextView goods;
        private TextView truck;
        private TextView comments;
        private ImageView truckerPhoto;
        private TextView truckerName;
        private TextView truckerPlate;
        private RatingBar truckerRating;
        private ImageView callBtn;
        private Button getCargoBtn;
        private View loadingContainer;
        private View bottomContainer;
        private TextView status;
        private goCargoTimeWidget notice;
        private ImageView btnNav;
        private ImageButton orderCancel;

        public MyOrderFlipItemReadyView(View view) {
            orderId = (TextView) view.findViewById(R.id.order_id);
            cost = (TextView) view.findViewById(R.id.order_detail_cost);
            distance = (TextView) view.findViewById(R.id.order_detail_distance);
            launchTime = (TextView) view.findViewById(R.id.order_detail_date);
            rName = (TextView) view.findViewById(R.id.order_detail_R_name);
            sAddr = (TextView) view.findViewById(R.id.order_detail_source_addr);
            rAddr = (TextView) view.findViewById(R.id.order_detail_target_addr);
            goods = (TextView) view.findViewById(R.id.order_detail_goods);
            truck = (TextView) view.findViewById(R.id.order_detail_truck);
            comments = (TextView) view.findViewById(R.id.order_detail_comments);
            truckerPhoto = (ImageView) view.findViewById(R.id.order_detail_turcker_photo);
            truckerName = (TextView) view.findViewById(R.id.order_detail_trucker_name);
            truckerPlate = (TextView) view.findViewById(R.id.order_detail_trucker_plate);
            truckerRating = (RatingBar) view.findViewById(R.id.order_detail_trucker_ratingBar);
            callBtn = (ImageView) view.findViewById(R.id.order_detail_btn_call);
            getCargoBtn = (Button) view.findViewById(R.id.order_detail_btn_action_ack_getcargo);
            loadingContainer = view.findViewById(R.id.progress_container);
            bottomContainer = view.findViewById(R.id.order_detail_bottom_container);
            status = (TextView) view.findViewById(R.id.order_detail_status);
            notice = (goCargoTimeWidget) view.findViewById(R.id.order_detail_notice);
            btnNav = (ImageView) view.findViewById(R.id.btn_nav);
            orderCancel = (ImageButton) view.findViewById(R.id.ready_order_cancel);
        }

        public void init(final Order order) {
            if (order != null) {
                orderCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handleCancelOrder();
                    }
                });
                setOrderDetail(order, orderId, cost, distance, launchTime, rName, sAddr, rAddr, goods, truck, comments);
                // Opens NavActivity with the trucker and order ids as extras. The ids are read
                // from the order captured at bind time.
                btnNav.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(MyOrderFlipAdapter.this.mContext, NavActivity.class);
                        intent.putExtra("trucker_id", order.getTrucker());
                        intent.putExtra("order_id", order.getOrder_id());
                        MyOrderFlipAdapter.this.mContext.startActivity(intent);
                    }
                });
                DidiApis.doGetTruckerInfo(String.valueOf(order.getOrder_id()), new ResponseHandler.RequestListenerWithObject<TruckerInfo>() {
                    @Override
                    public void onSuccess(TruckerInfo info) {
                        if (info != null) {
                            Log.e("runrun", "接货中 rate=" + info.getRating() + "reday time=" + info.getReady_time());
                            final String phone = info.getPhone();
                            loadingContainer.setVisibility(View.GONE);
                            bottomContainer.setVisibility(View.VISIBLE);
                            status.setText("接货中");
                            // The countdown starts from the minutes left before the trucker's ETA,
                            // worked out by getTurkWorkingTime from ready_time. It only starts
                            // once trucker info has arrived.
                            notice.setTime(getTurkWorkingTime(info), true);
                            notice.run();
                            setTruckerDetail(info, truckerPhoto, truckerName, truckerPlate, truckerRating);
                            callBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent callintent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                                    mContext.startActivity(callintent);
                                }
                            });
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        ToastFactory.getInstance().showToast(mContext, "获取车主信息失败");
                    }
                });
                // Confirming pick-up posts the working-state request behind a loading dialog.
                // Success asks the host to refresh the order so it can be shown in its next state;
                // failure shows the server message.
                getCargoBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        final Dialog progress = DialogFactory.createLoadingDialog(mContext);
                        progress.show();
                        DidiApis.doPostWorkingOrder(order.getOrder_id(), new ResponseHandler.RequestListener() {
                            @Override
                            public void onSuccess() {
                                progress.dismiss();
                                refreshList(order.getOrder_id());
                            }

                            @Override
                            public void onFailure(String msg) {
                                progress.dismiss();
                                ToastFactory.getInstance().showToast(mContext, msg);
                            }
                        });
                    }
                });
            }
        }
    }

    /**
     * Holder for an order in delivery. It looks like the ready holder, but its timer counts time
     * since work_time and its button confirms delivery.
     */
    class MyOrderFlipItemWorkingView {
        private final TextView orderId;
        private TextView cost;
        private TextView distance;
        private TextView launchTime;
        private TextView rName;
        private TextView sAddr;
        private TextView rAddr;
        private TextView goods;
        private TextView truck;
        private TextView comments;
        private ImageView truckerPhoto;
        private TextView truckerName;
        private TextView truckerPlate;
        private RatingBar truckerRating;
        private ImageView callBtn;
        private Button ackDeliBtn;
        private View loadingContainer;
        private View bottomContainer;
        private TextView status;
        private goCargoTimeWidget notice;
        private ImageView navBtn;


        public MyOrderFlipItemWorkingView(View view) {
            orderId = (TextView) view.findViewById(R.id.order_id);
            cost = (TextView) view.findViewById(R.id.order_detail_cost);
            distance = (TextView) view.findViewById(R.id.order_detail_distance);
            launchTime = (TextView) view.findViewById(R.id.order_detail_date);
            rName = (TextView) view.findViewById(R.id.order_detail_R_name);
            sAddr = (TextView) view.findViewById(R.id.order_detail_source_addr);
            rAddr = (TextView) view.findViewById(R.id.order_detail_target_addr);
            goods = (TextView) view.findViewById(R.id.order_detail_goods);
            truck = (TextView) view.findViewById(R.id.order_detail_truck);
            comments = (TextView) view.findViewById(R.id.order_detail_comments);
            truckerPhoto = (ImageView) view.findViewById(R.id.order_detail_turcker_photo);
            truckerName = (TextView) view.findViewById(R.id.order_detail_trucker_name);
            truckerPlate = (TextView) view.findViewById(R.id.order_detail_trucker_plate);
            truckerRating = (RatingBar) view.findViewById(R.id.order_detail_trucker_ratingBar);
            callBtn = (ImageView) view.findViewById(R.id.order_detail_btn_call);
            ackDeliBtn = (Button) view.findViewById(R.id.order_detail_btn_action_ack_deli);
            loadingContainer = view.findViewById(R.id.progress_container);
            bottomContainer = view.findViewById(R.id.order_detail_bottom_container);
            status = (TextView) view.findViewById(R.id.order_detail_status);
            notice = (goCargoTimeWidget) view.findViewById(R.id.order_detail_notice);
            navBtn = (ImageView) view.findViewById(R.id.btn_nav);
        }

        public void init(final Order order) {
            if (order != null) {
                setOrderDetail(order, orderId, cost, distance, launchTime, rName, sAddr, rAddr, goods, truck, comments);

                navBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(MyOrderFlipAdapter.this.mContext, NavActivity.class);
                        intent.putExtra("trucker_id", order.getTrucker());
                        intent.putExtra("order_id", order.getOrder_id());
                        MyOrderFlipAdapter.this.mContext.startActivity(intent);
                    }
                });
                DataHelper.getTruckerInfo(String.valueOf(order.getTrucker()));
                DidiApis.doGetTruckerInfo(String.valueOf(order.getOrder_id()), new ResponseHandler.RequestListenerWithObject<TruckerInfo>() {
                    @Override
                    public void onSuccess(TruckerInfo info) {
                        if (info != null) {
                            final String phone = info.getPhone();
                            loadingContainer.setVisibility(View.GONE);
                            bottomContainer.setVisibility(View.VISIBLE);
                            status.setText("配送中");
                            setTruckerDetail(info, truckerPhoto, truckerName, truckerPlate, truckerRating);
                            // getRemainedTime gives {hours, minutes} elapsed since work_time, and
                            // the false flag is passed with it to the same widget type the ready
                            // row uses.
                            notice.setTimes(getRemainedTime(info.getWork_time()), false);
                            notice.run();
                            callBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                                    mContext.startActivity(callIntent);
                                }
                            });
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        ToastFactory.getInstance().showToast(mContext, "获取车主信息失败");
                    }
                });

                // Confirming delivery posts the finish request behind a loading dialog. Success
                // triggers a host refresh; failure shows the server message.
                ackDeliBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        final Dialog progress = DialogFactory.createLoadingDialog(mContext);
                        progress.show();
                        DidiApis.doPostFinishOrder(order.getOrder_id(), new ResponseHandler.RequestListener() {
                            @Override
                            public void onSuccess() {
                                progress.dismiss();
                                refreshList(order.getOrder_id());
                            }

                            @Override
                            public void onFailure(String msg) {
                                progress.dismiss();
                                ToastFactory.getInstance().showToast(mContext, msg);
                            }
                        });
                    }
                });


            }
        }


    }

    /**
     * Holder for a finished order. It shows price and distance, splits the price into the user's
     * share and the cashback, and collects a rating.
     */
    class MyOrderFlipItemFinishedView {
        private TextView cost;
        private TextView distance;
        private TextView userPay;
        private TextView didiPay;
        private TextView ratingText;
        private RatingBar ratingBar;
        private Button btnFinishPay;

        public MyOrderFlipItemFinishedView(View view) {
            cost = (TextView) view.findViewById(R.id.order_detail_cost);
            distance = (TextView) view.findViewById(R.id.order_detail_distance);
            userPay = (TextView) view.findViewById(R.id.order_detail_user_pay);
            didiPay = (TextView) view.findViewById(R.id.order_detail_didi_pay);
            ratingText = (TextView) view.findViewById(R.id.order_detail_didi_rating_text);
            ratingBar = (RatingBar) view.findViewById(R.id.order_detail_finish_ratingBar);
            btnFinishPay = (Button) view.findViewById(R.id.order_detail_btn_action_ack_finished);

        }

        public void init(final Order order) {
            if (order != null) {
                cost.setText(String.valueOf(order.getPrice()));
                distance.setText(String.valueOf(order.getDistance()));
                // Cached cashback data is used when present, and the rating bar is filled from it
                // too. Otherwise placeholder text is shown and the data is fetched.
                ReturnMoney returnMoney = DataHelper.getReturnObjectById(String.valueOf(order.getOrder_id()));
                if (returnMoney != null) {

                    int cargo_discount = returnMoney.getCargor_discount();
                    // A negative discount is treated as no cashback. For example, price 120 with
                    // discount 20 gives user pay 100 and cashback 20, while a discount of -5 gives
                    // user pay 120 and cashback 0.
                    if (cargo_discount < 0) {
                        cargo_discount = 0;
                    }
                    int user_pay = order.getPrice() - cargo_discount;
                    String userPays = String.valueOf(user_pay);
                    String didiPays = String.valueOf(cargo_discount);
                    String userPayStr = mContext.getString(R.string.order_detail_finished_user_pay, userPays);
                    // The span offsets assume the number sits at index 3 of the user-pay resource
                    // and index 6 of the cashback resource. With user pay "100" the size-32 span
                    // covers characters 3 to 6, so changing either string resource means changing
                    // these offsets.
                    SpannableString userSpanStr = Utils.setSpanStringSize(mContext, userPayStr, 32, 3, 3 + userPays.length());

                    String didiPayStr = mContext.getString(R.string.order_detail_finished_didi_pay, didiPays);
                    SpannableString didSpanStr = Utils.setSpanStringSize(mContext, didiPayStr, 28, 6, 6 + didiPays.length());

                    userPay.setText(userSpanStr);
                    didiPay.setText(didSpanStr);

                    ratingBar.setRating(returnMoney.getRating());
                    ratingText.setText(Utils.getFeedbackString(mContext, returnMoney.getRating()));


                } else {
                    userPay.setText("正在获取返现信息...");
                    didiPay.setText("正在获取返现信息...");
                    // Only the first list element is used, and a null or empty list shows the
                    // failure text. Unlike the cached path, this one leaves the rating bar and its
                    // text as they were.
                    DidiApis.doGetReturnMoneyWithOrderId(String.valueOf(order.getOrder_id()), new ResponseHandler.RequestListenerWithObject<List<ReturnMoney>>() {
                        @Override
                        public void onSuccess(List<ReturnMoney> returnMoneys) {
                            ReturnMoney returnMoney = null;
                            if (returnMoneys != null && returnMoneys.size() > 0) {
                                returnMoney = returnMoneys.get(0);
                            }
                            if (returnMoney == null) {
                                userPay.setText("获取返现信息失败");
                                didiPay.setText("获取返现信息失败");
                            } else {
                                int cargo_discount = returnMoney.getCargor_discount();
                                if (cargo_discount < 0) {
                                    cargo_discount = 0;
                                }
                                int user_pay = order.getPrice() - cargo_discount;
                                String userPays = String.valueOf(user_pay);
                                String didiPays = String.valueOf(cargo_discount);
                                String userPayStr = mContext.getString(R.string.order_detail_finished_user_pay, userPays);
                                SpannableString userSpanStr = Utils.setSpanStringSize(mContext, userPayStr, 32, 3, 3 + userPays.length());

                                String didiPayStr = mContext.getString(R.string.order_detail_finished_didi_pay, didiPays);
                                SpannableString didSpanStr = Utils.setSpanStringSize(mContext, didiPayStr, 28, 6, 6 + didiPays.length());

                                userPay.setText(userSpanStr);
                                didiPay.setText(didSpanStr);
                            }
                        }

                        @Override
                        public void onFailure(String msg) {
                            userPay.setText("获取返现信息失败");
                            didiPay.setText("获取返现信息失败");
                        }
                    });
                }

                // Keeps the feedback text in step with the stars while the user drags the rating
                // bar.
                ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                    @Override
                    public void onRatingChanged(RatingBar ratingBar, float rating, boolean b) {
                        ratingText.setText(Utils.getFeedbackString(mContext, rating));
                    }
                });

                btnFinishPay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        final Dialog progress = DialogFactory.createLoadingDialog(mContext);
                        progress.show();
                        // The rating is sent as String.valueOf of the float, for example "4.0". On
                        // success the loading dialog closes, the host gets onOrderFinished, and
                        // another cashback fetch is sent.
                        DidiApis.doPostRatingOrder(String.valueOf(order.getOrder_id()), String.valueOf(ratingBar.getRating()), new ResponseHandler.RequestListener() {
                            @Override
                            public void onSuccess() {
                                progress.dismiss();
                                listener.onOrderFinished(order.getOrder_id());
                                DidiApis.doGetReturnMoneyWithOrderId(String.valueOf(order.getOrder_id()), new ResponseHandler.RequestListenerWithObject<List<ReturnMoney>>() {
                                    @Override
                                    public void onSuccess(List<ReturnMoney> returnMoneys) {

                                    }

                                    @Override
                                    public void onFailure(String msg) {

                                    }
                                });
                            }

                            @Override
                            public void onFailure(String msg) {
                                progress.dismiss();
                                ToastFactory.getInstance().showToast(mContext, "评价失败");
                            }
                        });
                    }
                });
            }
        }


    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Set through setCountListener. refreshList and several row buttons dereference it without a
     * check, so it must be set before rows are shown.
     */
    private CountRefreshListener listener;

    /**
     * Forwards the order id to the host's onRefresh. Holders call it after a successful state
     * change.
     */
    public void refreshList(int order_id) {
        listener.onRefresh(order_id);
    }

    public void setCountListener(CountRefreshListener countListener) {
        this.listener = countListener;
    }

    /**
     * Two-step flow with no API call. The first dialog asks whether to cancel through customer
     * service. Yes opens a second dialog showing the service number, and its call button dials
     * that resource string with every "-" removed.
     */
    private void handleCancelOrder() {
        final GeneralDialog dialog = DialogFactory.createGeneralDialog(mContext, mContext.getString(R.string.call_service_cancel_order));
        dialog.setLeftBtn(mContext.getString(R.string.no), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setRightBtn(mContext.getString(R.string.yes), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                final GeneralDialog callDialog = DialogFactory.createGeneralDialog(mContext, mContext.getString(R.string.service_phone_number));
                callDialog.setLeftBtn(mContext.getString(R.string.cancle_call), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        callDialog.dismiss();
                    }
                });
                callDialog.setRightBtn(mContext.getString(R.string.call), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        callDialog.dismiss();
                        Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mContext.getString(R.string.service_phone_number).replace("-", "")));
                        mContext.startActivity(callIntent);
                    }
                });
                callDialog.show();
            }
        });
        dialog.show();
    }

    /**
     * Despite the name, it returns the time elapsed since target_time as {hours, minutes}, with
     * hours not capped at 24. A null or empty string, a parse failure or a future time leaves {0,
     * 0}.
     */
    public long[] getRemainedTime(String target_time) {
        final long MS_PER_HOUR = 3600 * 1000;
        final long MS_PER_MINS = 60 * 1000;
        long[] time = {0, 0};
        if (!TextUtils.isEmpty(target_time)) {
            // Parsed with the device's default time zone, so server times must be in that zone for
            // the difference to be right.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            final Date date;
            try {
                date = format.parse(target_time);
                Date date1 = new Date();
                long elapsedTime = date1.getTime() - date.getTime();
                if (elapsedTime >= 0) {
                    // Example: an elapsed time of 9,310,000 ms gives hours 9,310,000 / 3,600,000 =
                    // 2, then minutes (9,310,000 - 7,200,000) / 60,000 = 35, with the leftover
                    // seconds dropped.
                    final long hours = elapsedTime / MS_PER_HOUR;
                    final long minutes = (elapsedTime - MS_PER_HOUR * hours) / MS_PER_MINS;
                    time[0] = hours;
                    time[1] = minutes;
                }

            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        return time;
    }

    /**
     * Same parsing and guards as getRemainedTime, but splits the elapsed time into {days, hours,
     * minutes} for the waiting widget.
     */
    public long[] getRemainedTimeForWaiting(String target_time) {
        final long MS_PER_DAY = 24 * 3600 * 1000;
        final long MS_PER_HOUR = 3600 * 1000;
        final long MS_PER_MINS = 60 * 1000;
        long[] time = {0, 0, 0};
        if (!TextUtils.isEmpty(target_time)) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            final Date date;
            try {
                date = format.parse(target_time);
                Date date1 = new Date();
                long elapsedTime = date1.getTime() - date.getTime();
                if (elapsedTime >= 0) {
                    // Example: an elapsed time of 98,400,000 ms gives days 1, then hours
                    // (98,400,000 - 86,400,000) / 3,600,000 = 3, then minutes 1,200,000 / 60,000 =
                    // 20.
                    final long days = elapsedTime / MS_PER_DAY;
                    final long hours = (elapsedTime - days * MS_PER_DAY) / MS_PER_HOUR;
                    final long minutes = (elapsedTime - days * MS_PER_DAY - MS_PER_HOUR * hours) / MS_PER_MINS;
                    time[0] = days;
                    time[1] = hours;
                    time[2] = minutes;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return time;
    }

    // 司机预计到达剩余分钟数: eta 减去自 ready_time 起已过去的分钟数，不小于 0
    private long getTurkWorkingTime(TruckerInfo info) {
        final long MS_PER_MINS = 60 * 1000;
        long retn = 0;
        if (info != null) {
            final String target_time = info.getReady_time();
            // A null ready_time or one in the future returns 0. An empty string fails to parse, is
            // caught below and also ends as 0.
            if (target_time == null) {
                return retn;
            }
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            final Date date;
            try {
                date = format.parse(target_time);
                Date date1 = new Date();
                long elapsedTime = date1.getTime() - date.getTime();
                if (elapsedTime < 0) {
                    return retn;
                }
                final long mins = elapsedTime / MS_PER_MINS;
                if (mins < 0) return 0;
                int eta = info.getEta();
                // Example: eta 30 with ready_time 12 minutes ago gives 18. At 45 minutes ago the
                // result is -15, which the clamp below turns into 0.
                retn = eta - mins;
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        retn = retn > 0 ? retn : 0;
        return retn;
    }

}
