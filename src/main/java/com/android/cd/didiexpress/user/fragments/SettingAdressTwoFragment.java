/*
 * Shows the saved receive addresses in a list, with a centered placeholder when the list is empty,
 * and deletes one on long press after a yes/no dialog. The delete request goes to the server
 * first. Only when it succeeds is the location removed from the local database and the list
 * reloaded through notifydata; a failure leaves everything in place and shows the error as a
 * toast.
 */
package com.android.cd.didiexpress.user.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.cd.didiexpress.user.DidiApplication;
import com.android.cd.didiexpress.user.R;
import com.android.cd.didiexpress.user.adapters.SettingAdressTwoAdapter;
import com.android.cd.didiexpress.user.apis.DidiApis;
import com.android.cd.didiexpress.user.apis.PostConstant;
import com.android.cd.didiexpress.user.apis.ResponseHandler;
import com.android.cd.didiexpress.user.common.DialogFactory;
import com.android.cd.didiexpress.user.common.ToastFactory;
import com.android.cd.didiexpress.user.datas.DataHelper;
import com.android.cd.didiexpress.user.datas.DidiDatabase;
import com.android.cd.didiexpress.user.object.Location;
import com.android.cd.didiexpress.user.view.GeneralDialog;

public class SettingAdressTwoFragment extends Fragment{

	private ListView mAddress_Listview;
	private SettingAdressTwoAdapter mAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.activity_settings_addressmanage_fragment,
				null);

		mAddress_Listview = (ListView)view.findViewById(R.id.adress_list);

		// Loads received-type locations through DataHelper. notifydata reloads the same type, so
		// this list never mixes in send addresses.
		mAdapter = new SettingAdressTwoAdapter(getActivity(), DataHelper.getLocationByType(PostConstant.ListLocation.REQUEST_LOCATION_RECEIVED));
		mAddress_Listview.setAdapter(mAdapter);

		// The placeholder is added beside the list in its parent, and the centering rule applies
		// only if that parent is a RelativeLayout. setEmptyView then shows one of the two at a
		// time.
		View emptyView = getActivity().getLayoutInflater().inflate(R.layout.empty_addr_view, null);
		ViewGroup parent = (ViewGroup) mAddress_Listview.getParent();
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		parent.addView(emptyView, lp);
		mAddress_Listview.setEmptyView(emptyView);
		
		mAddress_Listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Takes the location from the adapter, so it matches the list the adapter
				// currently holds.
				final Location location = (Location)mAdapter.getItem(position);
				final GeneralDialog dialog = DialogFactory.createGeneralDialog(getActivity(), "是否确认删除？");
				dialog.setLeftBtn("否", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				
				dialog.setRightBtn("是", new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialog.show();
						DidiApis.doPostDelLocation(location.getId(), new ResponseHandler.RequestListener(){

							@Override
							public void onSuccess() {
								dialog.dismiss();
								DidiDatabase db = DidiApplication.getDatabase();
								// The database row is deleted only after the server reports
								// success, so both copies stay in step.
								db.delLocation(location.getId());
								notifydata();	

							}

							@Override
							public void onFailure(String error) {
								dialog.dismiss();
								ToastFactory.getInstance().showToast(getActivity(), error);
							}
							
						});
					}
				});
				dialog.show();
				
				// Returning true consumes the long press, so no normal click follows it.
				return true;
			}
		});
		
		return view;
	}
	
	/**
	 * Re-queries received locations and passes the new list to the adapter, which redraws.
	 */
	public void notifydata(){
		mAdapter.setDatasource(DataHelper.getLocationByType(PostConstant.ListLocation.REQUEST_LOCATION_RECEIVED));
	}
	
	public BaseAdapter getAdapter(){
		return mAdapter;
	}
	
}
