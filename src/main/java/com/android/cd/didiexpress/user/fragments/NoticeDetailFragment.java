package com.android.cd.didiexpress.user.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.cd.didiexpress.user.R;
import com.android.cd.didiexpress.user.object.BroadCastInfo;

/**
 * One notice's title and text; the cancel button goes back to the list.
 */
public class NoticeDetailFragment extends Fragment {

	private BroadCastInfo mData;

	/**
	 * The framework recreates fragments through this constructor. The notice then comes from the
	 * saved state in onCreate.
	 */
	public NoticeDetailFragment() {
	}

	/**
	 * Must be called before the fragment is added; the notice is read when the view is created.
	 */
	public void setData(BroadCastInfo data) {
		mData = data;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			// a recreated fragment is made without setData; its notice comes back from the saved state
			mData = new BroadCastInfo();
			mData.setTitle(savedInstanceState.getString("title"));
			mData.setContent(savedInstanceState.getString("content"));
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_notice_detail, container, false);
		view.findViewById(R.id.list_detail_cancel).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Acts like the back key, so the host's back stack decides what shows next.
				getActivity().onBackPressed();
			}
		});
		((TextView) view.findViewById(R.id.notice_title)).setText(mData.getTitle());
		((TextView) view.findViewById(R.id.notice_text)).setText(mData.getContent());
		return view;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// These keys must match the ones read in onCreate. Only title and content survive; id and
		// time do not.
		outState.putString("title", mData.getTitle());
		outState.putString("content", mData.getContent());
	}
}
