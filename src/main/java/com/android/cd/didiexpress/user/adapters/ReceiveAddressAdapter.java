/*
 * Lists saved receiving addresses. Each row shows a full address built from the city name, county
 * name and street address, plus the contact's name and phone. Rows keep their views in a holder
 * stored in the view tag, and setDatasource replaces the list and triggers a redraw.
 */
package com.android.cd.didiexpress.user.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.cd.didiexpress.user.R;
import com.android.cd.didiexpress.user.datas.DataHelper;
import com.android.cd.didiexpress.user.object.Location;

import java.util.List;

public class ReceiveAddressAdapter extends BaseAdapter {
	private Context mContext;
	private List<Location> mDatasource;

	public ReceiveAddressAdapter(Context context, List<Location> source) {
		mContext = context;
		mDatasource = source;
	}

	@Override
	public int getCount() {
		return mDatasource.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatasource.get(position);
	}

	/**
	 * Uses the location's own id, so row ids follow the data rather than the row position.
	 */
	@Override
	public long getItemId(int position) {
		return mDatasource.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.activity_settings_addressmanage_item_two, null);
			holder.address = (TextView) convertView.findViewById(R.id.address_item);
			holder.peoplename = (TextView)convertView.findViewById(R.id.people_name);
			holder.phonenumber = (TextView)convertView.findViewById(R.id.people_number);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		String cityName = "";
		String countyName = "";
		// Each name lookup is caught separately: a failed city lookup leaves an empty string, the
		// county lookup still runs, and the row shows whichever parts resolved.
		try {
			cityName = DataHelper.getCityNameById(mDatasource.get(position)
					.getCity_id());
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			countyName = DataHelper.getCountyNameById(mDatasource.get(position)
					.getCounty_id());
		} catch (Exception e) {	
			e.printStackTrace();
		}
		String fullAddress = cityName + countyName
				+ mDatasource.get(position).getAddress();
		holder.address.setText(fullAddress);
		holder.peoplename.setText(mDatasource.get(position).getName());
		holder.phonenumber.setText(mDatasource.get(position).getPhone());
		return convertView;
	}

	/**
	 * Swaps in the new list and notifies the view so that the rows are drawn again from it.
	 */
	public void setDatasource(List<Location> locations) {
		mDatasource = locations;
		notifyDataSetChanged();
	}

	class Holder {
		TextView address;
		TextView peoplename;
		TextView phonenumber;
	}
}
