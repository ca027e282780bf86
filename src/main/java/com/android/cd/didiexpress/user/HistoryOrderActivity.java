/*
 * Shows the user's past orders by chaining three network steps before building the list. First,
 * doGetHistoricalOrder returns a comma-separated id string. Next, getOrderDetails fetches full
 * details only for ids not already stored locally in a final state. Then getReturnMoneys fetches
 * return-money records only for ids that lack local ones. The list is then read from
 * DataHelper.getHistoryOrders and placed in frame_container by the transaction begun in onCreate,
 * and a list click swaps in a detail fragment. One loading dialog covers the whole chain and is
 * dismissed on each path that ends it.
 */
package com.android.cd.didiexpress.user;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.cd.didiexpress.user.apis.DidiApis;
import com.android.cd.didiexpress.user.apis.PostConstant;
import com.android.cd.didiexpress.user.apis.ResponseHandler;
import com.android.cd.didiexpress.user.common.DialogFactory;
import com.android.cd.didiexpress.user.common.ToastFactory;
import com.android.cd.didiexpress.user.datas.DataHelper;
import com.android.cd.didiexpress.user.fragments.HistoryOrderDetailFragment;
import com.android.cd.didiexpress.user.fragments.HistoryOrderListFragment;
import com.android.cd.didiexpress.user.object.Order;
import com.android.cd.didiexpress.user.object.Order.OrderConstant;
import com.android.cd.didiexpress.user.object.ReturnMoney;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class HistoryOrderActivity extends FragmentActivity implements
	HistoryOrderListFragment.OnFragmentInteractionListener{
	
	private HistoryOrderListFragment mListFragment;
	private HistoryOrderDetailFragment mDetailFragment;
	/**
	 * Begun in onCreate and committed only at the end of the load chain, which runs once per
	 * onCreate, so the list fragment is added once per activity instance.
	 */
	private FragmentTransaction mTransaction;
	private Dialog  mProgress;
	private List<Order> mOrderList;
	/**
	 * The comma-separated order ids from the server, kept so that both filtering steps work from
	 * the same list.
	 */
	private String historicalIds = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		mProgress = DialogFactory.createLoadingDialog(this);
		setContentView(R.layout.activity_history);
		mTransaction = getSupportFragmentManager().beginTransaction();
		mListFragment = new HistoryOrderListFragment();
		setActionbar();
		mProgress.show();
		DidiApis.doGetHistoricalOrder(new ResponseHandler.RequestListenerWithObject<String>(){

			@Override
			public void onSuccess(String historical_order ) {
				// An empty id string means there is no history. Instead of loading anything, a
				// centred image with a caption is built in code and added to frame_container, and
				// the list fragment is never added.
				if (TextUtils.isEmpty(historical_order)) {
					mProgress.dismiss();
					ImageView img = new ImageView(HistoryOrderActivity.this);
					img.setImageResource(R.drawable.no_history_order);
					FrameLayout frameLayout = 
							(FrameLayout)findViewById(R.id.frame_container);
					LinearLayout linearLayout = new LinearLayout(HistoryOrderActivity.this);
					linearLayout.setOrientation(LinearLayout.VERTICAL);
					linearLayout.addView(img);
					TextView textView = new TextView(HistoryOrderActivity.this);
					textView.setText(getResources().
							getString(R.string.no_history_order));
					textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT));
					textView.setGravity(Gravity.CENTER);
					linearLayout.addView(textView);
					frameLayout.addView(linearLayout, new FrameLayout.LayoutParams
							(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
									Gravity.CENTER));
				}else{
					historicalIds = historical_order;
					getOrderDetails();			
				}
			}

			@Override
			public void onFailure(String message) {
				mProgress.dismiss();
				ToastFactory.getInstance().showToast(HistoryOrderActivity.this, message);
			}
		});
	}
	
	private void getOrderDetails() {
		// ids can be empty when every order is already stored in a final state; the details
		// request is still made with that value.
		String ids = getNeedOrderFromNetworkIds(historicalIds);
			DidiApis.doGetOrderDetails(ids, PostConstant.Orders.REQUEST_TYPE_FULL,
					new ResponseHandler.RequestListenerWithObject<List<Order>>(){

				// The chain moves on only from onSuccess, which keeps the steps in order:
				// return-money data is requested after the order details arrive.
				@Override
				public void onSuccess(List<Order> t) {
					getReturnMoneys();
				}

				@Override
				public void onFailure(String message) {
					mProgress.dismiss();
					ToastFactory.getInstance().showToast(HistoryOrderActivity.this, message);
				}
				
			});
	}

	private void getReturnMoneys() {
		String ids = getNeedReturnFromNetworkIds(historicalIds);
		// An empty result means every order already has local return-money data, so the list is
		// shown straight away without a request.
		if ("".equals(ids) || ids == null) {
			mProgress.dismiss();
			mOrderList = DataHelper.getHistoryOrders();
			mListFragment.setData(mOrderList);
			// commitAllowingStateLoss lets the commit proceed even if the network reply arrives
			// after the activity's state was saved, at the cost that this fragment change may not
			// be restored.
			mTransaction.add(R.id.frame_container, mListFragment);
			mTransaction.commitAllowingStateLoss();
		}else{
			DidiApis.doGetReturnMoneyWithOrderId(ids, new ResponseHandler.RequestListenerWithObject<List<ReturnMoney>>(){

				@Override
				public void onSuccess(List<ReturnMoney> arg0) {
					mProgress.dismiss();
					mOrderList = DataHelper.getHistoryOrders();
					mListFragment.setData(mOrderList);
					mTransaction.add(R.id.frame_container, mListFragment);
					mTransaction.commitAllowingStateLoss();
				}

				@Override
				public void onFailure(String message) {
					mProgress.dismiss();
					ToastFactory.getInstance().showToast(HistoryOrderActivity.this, message);
				}
			});
		}
	}
	
	/**
	 * Returns the ids from the comma-separated input that are not in
	 * DataHelper.getReturnObjectsIds, joined with commas in their original order. For example,
	 * "3,5,7" with stored ids ["5"] gives "3,7". Empty input, or input whose ids are all stored,
	 * gives "".
	 */
	private String getNeedReturnFromNetworkIds(String  ids) {
		String shortIds = "";
		if (!TextUtils.isEmpty(ids)) {
			String[] fullIds = ids.split(",");
			List<String> existingIds = DataHelper.getReturnObjectsIds();
			boolean first = true;
			StringBuilder sb = new StringBuilder();
			for (String order_id : fullIds) {
				if (!existingIds.contains(order_id)) {
					if (first) {
						sb.append(order_id);
						first = false;
					} else {
						sb.append(",").append(order_id);
					}
				}
			}
			if (sb.toString().length() > 0) {
				shortIds = sb.toString();
			}
		}
		return shortIds;
	}
	
	/**
	 * Filters the same way as getNeedReturnFromNetworkIds, except that an id counts as present
	 * only if its stored order has one of the three final action states; orders in any other state
	 * are fetched again. For example, "3,5" where 5 is stored as finished and 3 in another state
	 * yields "3".
	 */
	private String getNeedOrderFromNetworkIds(String  ids) {
		String shortIds = "";
		if (!TextUtils.isEmpty(ids)) {
			String[] fullIds = ids.split(",");
			List<String> exsitingIds = DataHelper.getOrderIds("actions in (?,?,?)", 
					new String[]{
					String.valueOf(OrderConstant.actions_paided),
					String.valueOf(OrderConstant.actions_canceld),
					String.valueOf(OrderConstant.actions_finished)});
			// first keeps the separator off the front, so the result never starts with a comma.
			boolean first = true;
			StringBuilder sb = new StringBuilder();
			for (String order_id : fullIds) {
				if (!exsitingIds.contains(order_id)) {
					if (first) {
						sb.append(order_id);
						first = false;
					} else {
						sb.append(",").append(order_id);
					}
				}
			}
			if (sb.toString().length() > 0) {
				shortIds = sb.toString();
			}
		}
		return shortIds;
	}
	
	@Override
	public void onResume() {
	    super.onResume();
	    MobclickAgent.onPageStart(getClass().getSimpleName());
	    MobclickAgent.onResume(this);
	}
	public void onPause() {
	    super.onPause();
	    MobclickAgent.onPageEnd(getClass().getSimpleName());
	    MobclickAgent.onPause(this);
	}
	
	private void setActionbar() {
		CustomActionBar actionbar = new CustomActionBar(this);
		actionbar.setDisplayHomeAsUpEnabled(true);
		actionbar.setActionBarTitle(R.string.history_title);
		actionbar.setBackListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		actionbar.show();
	}
	
	/**
	 * The detail fragment replaces the list, and the transaction is put on the back stack, so
	 * pressing back pops it and brings the list back.
	 */
	@Override
	public void onListItemClick(int order_id) {
		mDetailFragment = new HistoryOrderDetailFragment();
		mDetailFragment.setData(String.valueOf(order_id));
		FragmentTransaction ft=getSupportFragmentManager().beginTransaction();
		ft.addToBackStack("tag");
		ft.replace(R.id.frame_container, mDetailFragment);
		ft.commitAllowingStateLoss();		
	}
	
	
}
