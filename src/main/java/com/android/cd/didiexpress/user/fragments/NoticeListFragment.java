package com.android.cd.didiexpress.user.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.cd.didiexpress.user.R;
import com.android.cd.didiexpress.user.adapters.NoticeListAdapter;
import com.android.cd.didiexpress.user.object.BroadCastInfo;

import java.util.List;

/**
 * The stored notices; a tap hands the notice to the host activity, which shows its detail.
 */
public class NoticeListFragment extends Fragment {

	private ListView mListView;
	private NoticeListAdapter mAdapter;
	private List<BroadCastInfo> mDataList;
	private OnFragmentInteractionListener mListener;

	/**
	 * The framework recreates fragments through this constructor. setData is not called then, so
	 * the list stays unset.
	 */
	public NoticeListFragment() {
	}

	/**
	 * Must be called before the fragment is added; the list is read when the view is created.
	 */
	public void setData(List<BroadCastInfo> list) {
		mDataList = list;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement OnFragmentInteractionListener.
		mListener = (OnFragmentInteractionListener) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_notice_list, container, false);
		mListView = (ListView) view.findViewById(R.id.notice_list);
		mAdapter = new NoticeListAdapter(getActivity());
		// The data goes in before setAdapter, so the list reads the final row count.
		mAdapter.setData(mDataList);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The cast needs the adapter's items to be BroadCastInfo. The object itself is
				// handed over, not an id.
				mListener.onListItemClick((BroadCastInfo) mAdapter.getItem(position));
			}
		});
		return view;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Dropped so the fragment keeps no reference to a detached activity.
		mListener = null;
	}

	public interface OnFragmentInteractionListener {
		public void onListItemClick(BroadCastInfo data);
	}
}
