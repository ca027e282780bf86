/*
 * Shows the details of one past order in a fragment. The order id given through setData is first
 * looked up in the local store, and the full order is requested from the server only when no local
 * copy is found. Orders that are not cancelled also need a trucker: the trucker is read from the
 * local store by the order's trucker field, and otherwise requested from the server by order id.
 * Every path ends in setDetailInfo, which fills the order rows and then either fills the trucker
 * rows or hides them. The one loading dialog is shown before any request and dismissed at each
 * place a request path ends.
 */
package com.android.cd.didiexpress.user.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.cd.didiexpress.user.R;
import com.android.cd.didiexpress.user.apis.DidiApis;
import com.android.cd.didiexpress.user.apis.PostConstant;
import com.android.cd.didiexpress.user.apis.ResponseHandler.RequestListenerWithObject;
import com.android.cd.didiexpress.user.common.DialogFactory;
import com.android.cd.didiexpress.user.common.ToastFactory;
import com.android.cd.didiexpress.user.common.Utils;
import com.android.cd.didiexpress.user.datas.DataHelper;
import com.android.cd.didiexpress.user.object.Order;
import com.android.cd.didiexpress.user.object.Order.OrderConstant;
import com.android.cd.didiexpress.user.object.TruckerInfo;

import java.util.List;

/**
 * Keeps the order id, the order and trucker once they are loaded, and the inflated view that
 * setDetailInfo searches for its widgets.
 */
public class HistoryOrderDetailFragment extends Fragment {

    /**
     * Bundle keys that newInstance writes and onCreate reads back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    private View mView;
    /**
     * Used both as the value in the local order_id=? query and as the server request id, and set
     * only by setData, so setData must run before onCreateView.
     */
    private String mId;
    /**
     * Holds either the locally stored order or the first order in the server reply.
     */
    private Order mOrder;
    private TruckerInfo mInfo;
    /**
     * Made again in each onCreateView, so the request callbacks dismiss the dialog belonging to
     * the current view.
     */
    private Dialog mProgress;

    /**
     * Stores the two strings as arguments but does not set the order id; setData still has to be
     * called.
     */
    public static HistoryOrderDetailFragment newInstance(String param1,
            String param2) {
        HistoryOrderDetailFragment fragment = new HistoryOrderDetailFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public HistoryOrderDetailFragment() {
    }

    /**
     * Only records the id; nothing is loaded until onCreateView.
     */
    public void setData(String id) {
        mId = id;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment is made with the public constructor and not with
        // newInstance.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Built before any branch so that every branch below can show and dismiss the same dialog.
        mProgress = DialogFactory.createLoadingDialog(getActivity());
        mView = inflater.inflate(R.layout.history_order_detail_layout,
                container, false);
        ImageView backImg = (ImageView) mView
                .findViewById(R.id.list_detail_cancel);
        backImg.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The close icon hands off to the activity's own back handling and does not pop
                // the fragment itself.
                getActivity().onBackPressed();
            }
        });
        mOrder = DataHelper.getOrdersByid("order_id=?", new String[] { mId });
        if (null != mOrder) {
            // A cancelled order skips the trucker lookup and is drawn with a null trucker, which
            // hides the trucker rows.
            if (mOrder.getActions() != OrderConstant.actions_canceld) {
                // trucker id is effective
                mInfo = DataHelper.getTruckerInfo(String.valueOf(mOrder
                        .getTrucker()));
                if (mInfo != null) {
                    setDetailInfo(mOrder, mInfo);
                } else {
                    // The loading dialog stays up until the trucker request reports back. Without a
                    // trucker (none returned, or the request failed) the order is still shown, with
                    // the trucker rows hidden.
                    mProgress.show();
                    // The server request is keyed by the order id, while the local lookup above
                    // uses the order's trucker field.
                    DidiApis.doGetTruckerInfo(
                            String.valueOf(mOrder.getOrder_id()),
                            new RequestListenerWithObject<TruckerInfo>() {

                                @Override
                                public void onSuccess(TruckerInfo info) {
                                    mProgress.dismiss();
                                    // A null reply leaves mInfo as the null from the failed local
                                    // lookup, so the trucker rows end up hidden.
                                    if (info != null) {
                                        mInfo = info;
                                    }
                                    setDetailInfo(mOrder, mInfo);
                                }

                                @Override
                                public void onFailure(String msg) {
                                    mProgress.dismiss();
                                    setDetailInfo(mOrder, null);
                                    // Callbacks can arrive after the fragment has left its
                                    // activity, when getActivity is null, so the toast and the
                                    // detail take the view's context.
                                    ToastFactory.getInstance().showToast(
                                            mView.getContext(), msg);
                                }
                            });
                }

            } else {
                // trucker id is ineffective
                setDetailInfo(mOrder, null);
            }
        } else {
            // The order is not stored locally, so the dialog stays up across the order request and
            // any trucker request nested inside it.
            mProgress.show();
            DidiApis.doGetOrderDetails(mId, PostConstant.Orders.REQUEST_TYPE_FULL,
                    new RequestListenerWithObject<List<Order>>() {

                        @Override
                        public void onSuccess(List<Order> orders) {
                            // With no order returned, only the dialog is dismissed; the layout
                            // keeps its default text and no message is shown.
                            if (orders == null || orders.size() == 0) {
                                mProgress.dismiss();
                                return;
                            }
                            // Only the first order in the reply is used, and it is kept in mId's
                            // place as mOrder for the nested callbacks.
                            mOrder = orders.get(0);
                            if (mOrder.getActions() != OrderConstant.actions_canceld) {
                                // trucker id is effective
                                mInfo = DataHelper.getTruckerInfo(String
                                        .valueOf(mOrder.getTrucker()));
                                // The trucker is known locally, so no second request is made and
                                // the dialog closes here.
                                if (mInfo != null) {
                                    mProgress.dismiss();
                                    setDetailInfo(mOrder, mInfo);
                                } else {
                                    // The dialog shown before the order request stays up until
                                    // this request reports back.
                                    DidiApis.doGetTruckerInfo(
                                            String.valueOf(mOrder
                                                    .getOrder_id()),
                                            new RequestListenerWithObject<TruckerInfo>() {

                                                @Override
                                                public void onSuccess(
                                                        TruckerInfo info) {
                                                    mProgress.dismiss();
                                                    if (info != null) {
                                                        mInfo = info;
                                                    }
                                                    setDetailInfo(mOrder,
                                                            mInfo);
                                                }

                                                @Override
                                                public void onFailure(
                                                        String msg) {
                                                    mProgress.dismiss();
                                                    setDetailInfo(mOrder, null);
                                                    ToastFactory
                                                            .getInstance()
                                                            .showToast(
                                                                    mView.getContext(),
                                                                    msg);
                                                }
                                            });
                                }

                            } else {
                                // trucker id is ineffective
                                mProgress.dismiss();
                                setDetailInfo(mOrder, null);
                            }
                        }

                        @Override
                        public void onFailure(String msg) {
                            // On failure no order fields are filled; the only feedback is the
                            // toast with the server message.
                            mProgress.dismiss();
                            ToastFactory.getInstance().showToast(mView.getContext(),
                                    msg);
                        }
                    });

        }
        // Returned at once; when a request is pending, its callbacks fill this view later.
        return mView;
    }

    /**
     * Looks the widgets up in mView on every call, so mView must already be inflated; the feedback
     * text and rating bar are passed to both helpers.
     */
    private void setDetailInfo(Order order, TruckerInfo info) {
        TextView orderId = (TextView) mView.findViewById(R.id.order_id);
        TextView cost = (TextView) mView.findViewById(R.id.order_detail_cost);
        TextView distance = (TextView) mView
                .findViewById(R.id.order_detail_distance);
        TextView date = (TextView) mView.findViewById(R.id.order_detail_date);
        TextView receiver = (TextView) mView
                .findViewById(R.id.order_detail_R_name);
        TextView sourceaddr = (TextView) mView
                .findViewById(R.id.order_detail_source_addr);
        TextView targetaddr = (TextView) mView
                .findViewById(R.id.order_detail_target_addr);
        TextView goods = (TextView) mView.findViewById(R.id.order_detail_goods);
        TextView trucker = (TextView) mView
                .findViewById(R.id.order_detail_truck);
        TextView comments = (TextView) mView
                .findViewById(R.id.order_detail_comments);

        TextView truckerName = (TextView) mView
                .findViewById(R.id.order_detail_trucker_name);
        TextView truckerPlate = (TextView) mView
                .findViewById(R.id.order_detail_trucker_plate);
        TextView feedback = (TextView) mView
                .findViewById(R.id.order_detail_feedback);
        RatingBar ratingBar = (RatingBar) mView
                .findViewById(R.id.order_detail_finish_ratingBar);
        setOrderDetail(order, orderId, cost, distance, date, receiver,
                sourceaddr, targetaddr, goods, trucker, comments, ratingBar,
                feedback);
        // Runs after the order rows are filled, so whether the trucker rows are shown depends only
        // on info.
        setTruckerDetail(info, truckerName, truckerPlate, feedback, ratingBar);
    }

    private void setOrderDetail(Order order, TextView orderId, TextView cost,
            TextView distance, TextView launchTime, TextView rName,
            TextView sAddr, TextView rAddr, TextView goods, TextView truck,
            TextView comments, RatingBar ratingBar, TextView ratingText) {

        // Pads the id with zeros to 8 digits after the prefix: id 123 gives CQF00000123. When the
        // id already has 8 or more digits, the loop runs zero times and 123456789 gives
        // CQF123456789.
        String strId = String.valueOf(order.getOrder_id());
        StringBuilder sbOrderid = new StringBuilder("CQF");
        for (int i = 0; i < 8 - strId.length(); i++) {
            sbOrderid.append("0");
        }
        sbOrderid.append(strId);
        orderId.setText("订单号:" + sbOrderid.toString());

        cost.setText(String.valueOf(order.getPrice()));
        distance.setText(String.valueOf(order.getDistance()));

        // The launch time is formatted by Utils and then sized to 16 across the whole string, from
        // 0 to its length.
        String timeStr = Utils.getDateString((order.getLaunch_time()));
        SpannableString dateSpanStr = Utils.setSpanStringSize(getActivity(),
                timeStr, 16, 0, timeStr.length());
        launchTime.setText(dateSpanStr);

        // Receiver shown as name(phone), with the same 16 size span over all of it.
        String recv = order.getR_name() + "(" + order.getR_phone() + ")";
        SpannableString recvSpanStr = Utils.setSpanStringSize(getActivity(),
                recv, 16, 0, recv.length());
        rName.setText(recvSpanStr);

        sAddr.setText(order.getS_address());
        rAddr.setText(order.getR_address());
        goods.setText(order.getCargo());
        // Builds prop|load吨|min-max米, so truck_prop X, load 2, min 3 and max 5 give X|2吨|3-5米.
        StringBuilder sb = new StringBuilder();
        sb.append(order.getTruck_prop()).append("|").append(order.getTruck_load())
                .append("吨");
        sb.append("|" + order.getMin_len() + "-" + order.getMax_len() + "米");
        truck.setText(sb.toString());

        // Each extra service set on the order adds a segment ending in |, and the stairs segment
        // goes last with no separator. For example, carry_on 1, follower 2, upstair 3 and elevator
        // 1 give 上货|2人跟车|上3楼(有电梯). The elevator flag counts only when upstair is above zero. When
        // no extras are set, the text is empty. When there are no stairs, a trailing | is left.
        StringBuilder otherSb = new StringBuilder();
        if (order.getCarry_on() == 1) {
            otherSb.append("上货|");
        }
        if (order.getCarry_down() == 1) {
            otherSb.append("下货|");
        }
        if (order.getFollower() > 0) {
            otherSb.append(order.getFollower()).append("人跟车|");
        }
        if (order.getUpstair() > 0) {
            otherSb.append("上").append(order.getUpstair()).append("楼");
            if (order.getElevator() == 1) {
                otherSb.append("(有电梯)");
            }
        }
        comments.setText(otherSb.toString());

        // One rating value drives both the bar and the feedback text taken from Utils.
        ratingBar.setRating(order.getRating());
        ratingText.setText(Utils.getFeedbackString(mView.getContext(),
                order.getRating()));

    }

    private void setTruckerDetail(TruckerInfo info, TextView truckerName,
            TextView truckerPlate, TextView truckerFb, RatingBar truckerRating) {
        // Without a trucker the name and plate views are removed from the layout. The other branch
        // only sets their text and leaves their visibility as the layout has it.
        if (null == info) {
            truckerName.setVisibility(View.GONE);
            truckerPlate.setVisibility(View.GONE);
        } else {
            truckerName.setText(info.getName());
            truckerPlate.setText(info.getTruck_num());
        }
    }

    /**
     * These lifecycle overrides only pass through to the superclass.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
