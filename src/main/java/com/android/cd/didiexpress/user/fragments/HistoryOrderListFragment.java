package com.android.cd.didiexpress.user.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.android.cd.didiexpress.user.R;
import com.android.cd.didiexpress.user.adapters.HistorySectionListAdapter;
import com.android.cd.didiexpress.user.object.Order;
import com.android.cd.didiexpress.user.pinned.CashSectionListItem;
import com.android.cd.didiexpress.user.pinned.PinnedHeaderListView;

import java.util.List;

/**
 * History orders grouped by month under a pinned month header; a tap hands the order id to the
 * host activity.
 */
public class HistoryOrderListFragment extends Fragment {

	private PinnedHeaderListView mListView;
	private HistorySectionListAdapter mAdapter;
	private List<Order> mOrderList;
	private OnFragmentInteractionListener mListener;

	/**
	 * The framework recreates fragments through this constructor. setData is not called then, so
	 * the list stays unset.
	 */
	public HistoryOrderListFragment() {
	}

	/**
	 * Must be called before the fragment is added; the list is read when the view is created.
	 */
	public void setData(List<Order> list) {
		mOrderList = list;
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
		View view = inflater.inflate(R.layout.fragment_history_list, container, false);
		mListView = (PinnedHeaderListView) view.findViewById(R.id.order_list);
		mAdapter = new HistorySectionListAdapter(getActivity());
		// The data goes in before the adapter is attached, so the list reads the final row count.
		mAdapter.setUpDataWithSection(mOrderList);
		// The header is inflated against the list so it keeps its layout params.
		mListView.setPinnedHeaderView(inflater.inflate(R.layout.history_list_section_header, mListView, false));
		mListView.setAdapter(mAdapter);
		// The adapter moves the pinned header as the list scrolls.
		mListView.setOnScrollListener(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The cast needs every adapter item to be a CashSectionListItem. The position is
				// the list row.
				CashSectionListItem item = (CashSectionListItem) mAdapter.getItem(position);
				mListener.onListItemClick(item.item.getOrder_id());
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
		public void onListItemClick(int order_id);
	}
}
