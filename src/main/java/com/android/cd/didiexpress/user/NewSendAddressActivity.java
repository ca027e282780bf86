package com.android.cd.didiexpress.user;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.android.cd.didiexpress.user.fragments.NewAddressFragment;
import com.umeng.analytics.MobclickAgent;

/**
 * The send-side twin of NewReceiveAddressActivity: hosts NewAddressFragment for a new sender
 * address, which sets RESULT_OK and finishes once the address is saved.
 */
public class NewSendAddressActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_send_new);
        // After a recreation the fragment manager has already put the restored form back.
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction().add(R.id.new_address, NewAddressFragment.newInstance(NewAddressFragment.SEND_ADDRESS)).commit();
        setActionbar();
    }

    /**
     * The back arrow finishes with whatever result has been set so far, RESULT_CANCELED if none
     * was set.
     */
    private void setActionbar() {
        CustomActionBar actionbar = new CustomActionBar(this);
        actionbar.setDisplayHomeAsUpEnabled(true);
        actionbar.setActionBarTitle(R.string.address_new_send);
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
        // The page is reported under the simple class name.
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

}
