/*
 * Screen for adding a new receiving address. It places a NewAddressFragment, created in
 * receive-address mode, into its container and sets up the action bar; the form itself lives in
 * the fragment. Page visits are reported to the analytics library as the screen resumes and
 * pauses.
 */
package com.android.cd.didiexpress.user;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.cd.didiexpress.user.fragments.NewAddressFragment;
import com.android.cd.didiexpress.user.view.PickAddrWheelWidget;
import com.umeng.analytics.MobclickAgent;

public class NewReceiveAddressActivity extends FragmentActivity {
    private Button mOK;
    private EditText mPhone;
    private EditText mName;
    private ImageView mLocation;
    private String mAddr;
    private Dialog mWatingDialog;
    private double lat;
    private double lng;
    private PickAddrWheelWidget mAddrWheelwidget;
    private TextView madress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_send_new);
        // After a recreation the fragment manager has already put the restored form back.
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction().add(R.id.new_address, NewAddressFragment.newInstance(NewAddressFragment.RECEIVE_ADDRESS)).commit();
        setActionbar();
    }

    /**
     * Shows the custom action bar with the new-receiving-address title. Its back listener finishes
     * this activity.
     */
    private void setActionbar() {
        CustomActionBar actionbar = new CustomActionBar(this);
        actionbar.setDisplayHomeAsUpEnabled(true);
        actionbar.setActionBarTitle(R.string.address_new_receive);
        actionbar.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        actionbar.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The same simple class name goes to onPageStart here and to onPageEnd in onPause, so the
        // two calls pair up as one page visit.
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        // The page end and pause are recorded after the superclass call, matching the start
        // recorded in onResume.
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

}
