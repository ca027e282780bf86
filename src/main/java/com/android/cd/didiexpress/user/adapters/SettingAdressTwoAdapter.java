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

/**
 * Each row shows a Location's address, name and phone. The list is replaced as a whole through
 * setDatasource.
 */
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
	public Object getItem(int arg0) {
		return mDatasource.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// Row ids are Location ids, so the id in click callbacks identifies the record.
		return mDatasource.get(arg0).getId();
	}

	@Override
	public View getView(int arg0, View arg1, ViewGroup arg2) {
		Holder holder;
		if (arg1 == null) {

			holder = new Holder();
			arg1 = LayoutInflater.from(mContext).inflate(R.layout.activity_settings_addressmanage_item_two, null);

			holder.address = (TextView) arg1
					.findViewById(R.id.address_item);

			holder.peoplename=(TextView)arg1.findViewById(R.id.people_name);
			
			holder.phonenumber=(TextView)arg1.findViewById(R.id.people_number);
			
			arg1.setTag(holder);

		}
		else {
			// A recycled row reuses the holder stored by setTag when the row was first inflated.
			holder = (Holder) arg1.getTag();
		}
		final Location location = mDatasource.get(arg0);
		holder.address.setText(location.getAddress());
		holder.peoplename.setText(location.getName());
		holder.phonenumber.setText(location.getPhone());
		

		return arg1;
	}

	class Holder {

		TextView address;
		TextView peoplename;
		TextView phonenumber;

	}
	
	/**
	 * The adapter keeps the given list reference, then redraws all rows.
	 */
	public void setDatasource(List<Location> list){
		this.mDatasource = list;
		notifyDataSetChanged();
	}
}
