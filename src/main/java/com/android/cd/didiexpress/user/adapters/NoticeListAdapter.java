/*
 * Shows a list of BroadCastInfo notices, each row with its time and title. getCount reads the list
 * directly, so setData must be called before the list queries the adapter. setData only stores the
 * list, so callers must call notifyDataSetChanged themselves after replacing it.
 */
package com.android.cd.didiexpress.user.adapters;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.cd.didiexpress.user.R;
import com.android.cd.didiexpress.user.object.BroadCastInfo;

import java.util.List;

public class NoticeListAdapter extends BaseAdapter {

	private Context mContext;
	private ContentResolver mResolver;
	private Cursor mCursor;
	private List<BroadCastInfo> mDataList;

	public NoticeListAdapter(Context context) {
		mContext = context;
		mResolver = mContext.getContentResolver();
	}

	public void setData(List<BroadCastInfo> list) {
		mDataList = list;
	}

	@Override
	public int getCount() {
		return mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BroadCastInfo data = mDataList.get(position);
		NoticeListItemViewCache viewCache;
		// Inflates the row and caches its two text views only when no recycled row is passed in; a
		// recycled row reuses the cached lookups from its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.notice_list_item, null);
			viewCache = new NoticeListItemViewCache(convertView);
			convertView.setTag(viewCache);
		} else {
			viewCache = (NoticeListItemViewCache) convertView.getTag();
		}
	    viewCache.date.setText(data.getTime());
	    viewCache.title.setText(data.getTitle());
	   return convertView;
	}

	/**
	 * Keeps the date and title views found once per inflated row.
	 */
	class NoticeListItemViewCache {
		public TextView date;
		public TextView title;

		public NoticeListItemViewCache(View view) {
			date = (TextView) view.findViewById(R.id.notice_list_date);
			title = (TextView) view.findViewById(R.id.notice_list_title);
		}
	}
}
