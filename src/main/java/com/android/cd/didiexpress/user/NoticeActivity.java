/*
 * Shows announcements in a single container. On creation it puts a list fragment there, filled
 * from DataHelper. When a list item is picked, it swaps in a detail fragment for that item. The
 * swap is added to the back stack, so pressing back returns to the list.
 */
package com.android.cd.didiexpress.user;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.android.cd.didiexpress.user.datas.DataHelper;
import com.android.cd.didiexpress.user.fragments.NoticeDetailFragment;
import com.android.cd.didiexpress.user.fragments.NoticeListFragment;
import com.android.cd.didiexpress.user.object.BroadCastInfo;
import com.umeng.analytics.MobclickAgent;

public class NoticeActivity extends FragmentActivity implements NoticeListFragment.OnFragmentInteractionListener {
    private FragmentTransaction mTransaction;
    private NoticeListFragment mListFragment;
    private NoticeDetailFragment mDetailFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice);
        // One transaction is begun here and committed after the list fragment is found or added,
        // even when it adds nothing.
        mTransaction = getSupportFragmentManager().beginTransaction();
        // A recreated activity gets its list fragment back from the fragment manager, without its
        // data; it gets the data again and no second list is added.
        mListFragment = (NoticeListFragment) getSupportFragmentManager().findFragmentByTag("list");
        if (mListFragment == null) {
            mListFragment = new NoticeListFragment();
            // The tag must match the one looked up above, or each recreation would add another
            // list over the first.
            mTransaction.add(R.id.notice_frame_container, mListFragment, "list");
        }
        mListFragment.setData(DataHelper.getBroadCastInfo());
        mTransaction.commit();
        setActionbar();
    }

    private void setActionbar() {
        CustomActionBar actionbar = new CustomActionBar(this);
        actionbar.setDisplayHomeAsUpEnabled(true);
        actionbar.setActionBarTitle("快召公告");
        actionbar.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        actionbar.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onListItemClick(BroadCastInfo data) {
        // A new detail fragment is made for each pick and given its item directly before it is
        // shown.
        mDetailFragment = new NoticeDetailFragment();
        mDetailFragment.setData(data);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.addToBackStack("tag");
        ft.replace(R.id.notice_frame_container, mDetailFragment);
        // Committing while allowing state loss lets a pick take effect even after the activity's
        // state was saved, but then this swap may not be restored if the activity is recreated.
        ft.commitAllowingStateLoss();
    }

}
