/*
 * Lists the locally stored receive addresses and deletes one on long press after a yes/no
 * confirmation. The delete goes to the server first. Only on success is the local row removed and
 * the list reloaded from the database through notifydata, which the host can also call after
 * adding an address.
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
import com.android.cd.didiexpress.user.adapters.ReceiveAddressAdapter;
import com.android.cd.didiexpress.user.apis.DidiApis;
import com.android.cd.didiexpress.user.apis.PostConstant;
import com.android.cd.didiexpress.user.apis.ResponseHandler;
import com.android.cd.didiexpress.user.common.DialogFactory;
import com.android.cd.didiexpress.user.common.ToastFactory;
import com.android.cd.didiexpress.user.datas.DataHelper;
import com.android.cd.didiexpress.user.datas.DidiDatabase;
import com.android.cd.didiexpress.user.object.Location;
import com.android.cd.didiexpress.user.view.GeneralDialog;

public class ReceiveAddressesFragment extends Fragment {
	private ReceiveAddressAdapter mAdapter;
	private ListView mAddress_Listview;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState){
		// Inflated without a parent, so the list is placed by the container the fragment is added
		// to.
		View rootView = inflater.inflate(R.layout.activity_settings_addressmanage_fragment, null);
		mAddress_Listview = (ListView) rootView.findViewById(R.id.adress_list);
		mAdapter = new ReceiveAddressAdapter(getActivity(), DataHelper.getLocationByType(PostConstant.ListLocation.REQUEST_LOCATION_RECEIVED));
		mAddress_Listview.setAdapter(mAdapter);
		View emptyView = getActivity().getLayoutInflater().inflate(R.layout.empty_addr_view, null);
		// The empty view is added next to the list in the list's parent, which is cast through
		// RelativeLayout params so the view can be centered there.
		ViewGroup parent = (ViewGroup) mAddress_Listview.getParent();
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		parent.addView(emptyView,layoutParams);
		// The ListView shows emptyView instead of itself whenever the adapter has no items.
		mAddress_Listview.setEmptyView(emptyView);
		mAddress_Listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long l) {
				// The position indexes the adapter data directly, since the list has no header
				// views.
				final Location location = (Location) mAdapter.getItem(position);
				final GeneralDialog dialog = DialogFactory.createGeneralDialog(getActivity(),"是否确认删除？");
				dialog.setLeftBtn("否", new android.view.View.OnClickListener() {
					@Override
					public void onClick(View view) {
						dialog.dismiss();
					}
				});
				dialog.setRightBtn("是", new android.view.View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// The confirmation dialog stays on screen while the delete request runs,
						// and it is dismissed on either answer.
						dialog.show();
						DidiApis.doPostDelLocation(location.getId(), new ResponseHandler.RequestListener() {
							@Override
							public void onSuccess() {
								dialog.dismiss();
								DidiDatabase database = DidiApplication.getDatabase();
								// The local row is removed only after the server confirms, so a
								// failed request leaves both copies in place.
								database.delLocation(location.getId());
								notifydata();
							}

							@Override
							public void onFailure(String msg) {
								dialog.dismiss();
								ToastFactory.getInstance().showToast(getActivity(),msg);
							}
						});
					}
				});
				dialog.show();
				// Returning true consumes the long press, so no item click follows it.
				return true;
			}
		});
		return rootView;
	}

	/**
	 * Rereads the receive addresses from the database into the adapter, replacing what it showed.
	 */
	public void notifydata(){
		mAdapter.setDatasource(DataHelper.getLocationByType(PostConstant.ListLocation.REQUEST_LOCATION_RECEIVED));
	}

	public BaseAdapter getAdapter(){
		return mAdapter;
	}
}
