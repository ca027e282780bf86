/*
 * Lists Location records, one row each with address, contact name and phone, reusing row views
 * through a tag holder. setDatasource swaps in a new list and redraws.
 */
package com.android.cd.didiexpress.user.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.cd.didiexpress.user.R;
import com.android.cd.didiexpress.user.object.Location;

import java.util.List;

public class SettingAdressTwoAdapter extends BaseAdapter{

	private Context mContext;
	private List<Location> mDatasource;

	public SettingAdressTwoAdapter(Context context, List<Location> source){

		this.mContext = context;
		this.mDatasource = source;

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
		// The row id is the location's own id, so ListView listeners receive it as their id
		// argument.
		return mDatasource.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// Finds the three text views once per new row and stores them in the tag. Recycled rows
		// take the holder back from the tag.
		if (convertView == null) {

			holder = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_settings_addressmanage_item_two, null);

			holder.address = (TextView) convertView
					.findViewById(R.id.address_item);

			holder.peoplename=(TextView)convertView.findViewById(R.id.people_name);
			
			holder.phonenumber=(TextView)convertView.findViewById(R.id.people_number);
			
			convertView.setTag(holder);

		}
		else {
			holder = (Holder) convertView.getTag();
		}
		final Location location = mDatasource.get(position);
		holder.address.setText(location.getAddress());
		holder.peoplename.setText(location.getName());
		holder.phonenumber.setText(location.getPhone());
		

		return convertView;
	}

	class Holder {

		TextView address;
		TextView peoplename;
		TextView phonenumber;

	}
	
	/**
	 * Replaces the reference rather than merging, then asks attached views to redraw.
	 */
	public void setDatasource(List<Location> list){
		this.mDatasource = list;
		notifyDataSetChanged();
	}
}
