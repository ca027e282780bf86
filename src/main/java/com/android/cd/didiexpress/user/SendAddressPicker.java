/*
 * Lists the user's saved sending addresses so the user can pick, add or delete one. Every reload
 * reads the send-type locations from DataHelper, stores them in mLocations and hands that same
 * list to the adapter, so click positions index into the rows on screen. The first list comes from
 * local storage, and a server fetch behind a loading dialog then refreshes it. Returning from
 * NewSendAddressActivity reloads the list, and a confirmed delete removes the location on the
 * server, then locally, before reloading.
 */
package com.android.cd.didiexpress.user;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.cd.didiexpress.user.adapters.SendAddressAdapter;
import com.android.cd.didiexpress.user.apis.DidiApis;
import com.android.cd.didiexpress.user.apis.PostConstant;
import com.android.cd.didiexpress.user.apis.ResponseHandler;
import com.android.cd.didiexpress.user.common.DialogFactory;
import com.android.cd.didiexpress.user.common.ToastFactory;
import com.android.cd.didiexpress.user.datas.DataHelper;
import com.android.cd.didiexpress.user.datas.DidiDatabase;
import com.android.cd.didiexpress.user.object.Location;
import com.android.cd.didiexpress.user.view.GeneralDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * mWaitingDialog is shared by the initial load and every delete request; each path shows it before
 * its network call and dismisses it in both callbacks.
 */
public class SendAddressPicker extends Activity {
    private ListView mListview;
    private SendAddressAdapter mAdapter;
    /**
     * Must always be the same list last passed to mAdapter.setDatasource, because onItemClick
     * reads ids from it by position.
     */
    private List<Location> mLocations;
    private Button mNew;
    private Dialog mWaitingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_address_picker);
        mListview = (ListView) findViewById(R.id.picker_list);
        mLocations = DataHelper.getLocationByType(PostConstant.ListLocation.REQUEST_LOCATION_SEND);
        mAdapter = new SendAddressAdapter(this, mLocations);
        mListview.setAdapter(mAdapter);
        /*build empty view*/
        View emptyViewContainer = getLayoutInflater().inflate(R.layout.empty_addr_view, null);
        // addView with index 2 throws if the list's parent holds fewer than two children, and
        // CENTER_IN_PARENT only takes effect when that parent is a RelativeLayout.
        ViewGroup listParentView = (ViewGroup) mListview.getParent();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        listParentView.addView(emptyViewContainer, 2, params);
        mListview.setEmptyView(emptyViewContainer);

        /*wait data*/
        mWaitingDialog = DialogFactory.createLoadingDialogWithText(this, "正在获取常用发货地址...");
        mWaitingDialog.show();
        /*request new add act*/
        mNew = (Button) findViewById(R.id.picker_new);
        mNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                Intent intent = new Intent(SendAddressPicker.this, NewSendAddressActivity.class);
                // Request code 100 is not checked in onActivityResult, which reloads the list
                // whatever comes back.
                startActivityForResult(intent, 100);
            }
        });
        /*load data*/
        mWaitingDialog.show();
        DidiApis.doGetListLocations(PostConstant.ListLocation.REQUEST_LOCATION_SEND, new ResponseHandler.RequestListenerWithObject<List<Location>>() {
            @Override
            public void onSuccess(List<Location> locations) {
                mWaitingDialog.dismiss();
                // The callback's argument is ignored; the send-type list is reread locally and
                // replaces mLocations and the adapter's data together.
                mLocations = DataHelper.getLocationByType(PostConstant.ListLocation.REQUEST_LOCATION_SEND);
                mAdapter.setDatasource(mLocations);
            }

            @Override
            public void onFailure(String failedReason) {
                // On failure the list keeps the local data it was created with, and no message is
                // shown.
                mWaitingDialog.dismiss();
            }
        });

        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
                Intent data = new Intent();
                // The caller receives result code 1 with the location id under requestId, while
                // ReceiveAdderssPicker returns code 2 under the same key.
                data.putExtra("requestId", mLocations.get(position).getId()) ;
                setResult(1, data);
                finish();
            }
        });

        /*delete*/
        mListview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // The Location is captured before the dialog opens, so the delete callbacks act on
                // the row that was long-pressed even if the list is refreshed meanwhile.
                final Location location = (Location) mAdapter.getItem(position);
                final GeneralDialog dialog = DialogFactory.createGeneralDialog(SendAddressPicker.this, "是否确认删除？");
                dialog.setLeftBtn("否", new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                dialog.setRightBtn("是", new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mWaitingDialog.show();
                        dialog.dismiss();
                        DidiApis.doPostDelLocation(location.getId(), new ResponseHandler.RequestListener() {
                            @Override
                            public void onSuccess() {
                                mWaitingDialog.dismiss();
                                DidiDatabase database = DidiApplication.getDatabase();
                                // The local row is removed only after the server confirms the
                                // delete; mLocations and the adapter are then refilled together.
                                database.delLocation(location.getId());
                                mLocations = DataHelper.getLocationByType(PostConstant.ListLocation.REQUEST_LOCATION_SEND);
                                mAdapter.setDatasource(mLocations);
                            }

                            @Override
                            public void onFailure(String failedReason) {
                                mWaitingDialog.dismiss();
                                // On failure nothing is removed locally, and the server's reason
                                // is shown as a toast.
                                ToastFactory.getInstance().showToast(SendAddressPicker.this, failedReason);
                            }
                        });
                    }
                });
                dialog.show();
                // Returning true consumes the long press, so the item click listener does not also
                // fire and close the picker.
                return true;
            }
        });

        setActionbar();
    }


    private void setActionbar() {
        CustomActionBar actionBar = new CustomActionBar(this);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setActionBarTitle(R.string.sender_title);
        actionBar.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                finish();
            }
        });
        actionBar.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads from local storage for any request code and result code, including an add that
        // was cancelled.
        mLocations = DataHelper.getLocationByType(PostConstant.ListLocation.REQUEST_LOCATION_SEND);
        mAdapter.setDatasource(mLocations);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start and session resume are reported to MobclickAgent under the class's simple
        // name; onPause reports the matching page end and pause.
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }
}
