/*
 * Lists saved sending addresses, each row showing one line built from the city name, county name
 * and street address. It works like ReceiveAddressAdapter but uses a layout with only the address
 * view. setDatasource swaps the list and calls notifyDataSetChanged to redraw.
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

public class SendAddressAdapter extends BaseAdapter {
	private Context mContext;
	private List<Location> mDatasource;

	public SendAddressAdapter(Context context, List<Location> source) {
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

	@Override
	public long getItemId(int position) {
		// Row ids come from the location ids, not from positions.
		return mDatasource.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		// The address view is looked up once per inflated row and kept in the holder for reuse.
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.activity_settings_addressmanage_item, null);
			holder.address = (TextView) convertView.findViewById(R.id.address_item);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		String cityName = "";
		String countyName = "";
		// A failed lookup is printed and leaves that part empty, so the address still shows with
		// the remaining parts.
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

		return convertView;
	}

	public void setDatasource(List<Location> locations) {
		mDatasource = locations;
		notifyDataSetChanged();
	}

	class Holder {
		TextView address;
	}
}
