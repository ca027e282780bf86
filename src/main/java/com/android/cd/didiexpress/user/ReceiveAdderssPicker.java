/*
 * Lists the user's saved receiving addresses and lets the user pick one, add one or delete one.
 * The list first shows the locations already stored locally through DataHelper. A server fetch
 * then runs behind a loading dialog, and on success the adapter is refilled from DataHelper again
 * rather than from the list the callback receives. Adding opens NewReceiveAddressActivity for a
 * result and reloads the list afterwards. Deleting asks for confirmation, calls the server, then
 * removes the row from the local database and reloads; picking a row returns its id to the caller
 * and finishes.
 */
package com.android.cd.didiexpress.user;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.cd.didiexpress.user.adapters.ReceiveAddressAdapter;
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
 * mWaitingDialog is one dialog shared by the initial load and every delete request; each path
 * shows it before its network call and dismisses it in both callbacks.
 */
public class ReceiveAdderssPicker extends Activity {

    private ListView mListview;
    private ReceiveAddressAdapter mAdapter;
    private Button mNew;
    private Dialog mWaitingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_address_picker);
        mListview = (ListView) findViewById(R.id.picker_list);
        // The adapter starts with the locally stored receive-type locations, so the list is usable
        // before the network answers.
        mAdapter = new ReceiveAddressAdapter(this, DataHelper.getLocationByType(PostConstant.ListLocation.REQUEST_LOCATION_RECEIVED));
        mListview.setAdapter(mAdapter);
        /*build empty view*/
        View emptyViewContainer = getLayoutInflater().inflate(R.layout.empty_addr_view, null);
        // addView with index 2 throws if the list's parent holds fewer than two children, and
        // CENTER_IN_PARENT only takes effect when that parent is a RelativeLayout.
        ViewGroup listParentView = (ViewGroup) mListview.getParent();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        listParentView.addView(emptyViewContainer, 2, params);
        // setEmptyView makes the ListView show this container in its place whenever the adapter
        // reports no items.
        mListview.setEmptyView(emptyViewContainer);
        /*wait data*/
        mWaitingDialog = DialogFactory.createLoadingDialogWithText(this, "正在获取常用收货地址...");
        mWaitingDialog.show();
        /*request new add act*/
        mNew = (Button) findViewById(R.id.picker_new);
        mNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ReceiveAdderssPicker.this, NewReceiveAddressActivity.class);
                // Request code 100 is not checked in onActivityResult, which reloads the list
                // whatever comes back.
                startActivityForResult(intent, 100);
            }
        });
        /*load data*/
        DidiApis.doGetListLocations(PostConstant.ListLocation.REQUEST_LOCATION_RECEIVED, new ResponseHandler.RequestListenerWithObject<List<Location>>() {
            @Override
            public void onSuccess(List<Location> locations) {
                mWaitingDialog.dismiss();
                // The locations argument is not used; the list is reread from local storage for
                // the receive type.
                mAdapter.setDatasource(DataHelper.getLocationByType(PostConstant.ListLocation.REQUEST_LOCATION_RECEIVED));
            }

            @Override
            public void onFailure(String failedReason) {
                // On failure the list keeps the local data it was created with, and no message is
                // shown.
                mWaitingDialog.dismiss();
            }
        });

        setActionbar();
        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
                Intent data = new Intent();
                // The caller gets result code 2 and the adapter's item id, narrowed from long to
                // int, under the key requestId.
                data.putExtra("requestId", (int) mAdapter.getItemId(position));
                setResult(2, data);
                finish();
            }
        });

        /*delete*/
        mListview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The Location is captured before the dialog opens, so the delete callbacks act on
                // the row that was long-pressed even if the list is refreshed meanwhile.
                final Location location = (Location) mAdapter.getItem(position);
                final GeneralDialog dialog = DialogFactory.createGeneralDialog(ReceiveAdderssPicker.this, "是否确认删除？");
                dialog.setLeftBtn("否", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                dialog.setRightBtn("是", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The waiting dialog is shown and the confirm dialog dismissed before the
                        // request, so only the waiting dialog stays visible during the call.
                        mWaitingDialog.show();
                        dialog.dismiss();
                        DidiApis.doPostDelLocation(location.getId(), new ResponseHandler.RequestListener() {
                            @Override
                            public void onSuccess() {
                                mWaitingDialog.dismiss();
                                DidiDatabase database = DidiApplication.getDatabase();
                                // The local row is removed only after the server confirms the
                                // delete; the adapter is then refilled so the row disappears.
                                database.delLocation(location.getId());
                                mAdapter.setDatasource(DataHelper.getLocationByType(PostConstant.ListLocation.REQUEST_LOCATION_RECEIVED));
                            }

                            @Override
                            public void onFailure(String failedReason) {
                                mWaitingDialog.dismiss();
                                ToastFactory.getInstance().showToast(ReceiveAdderssPicker.this, failedReason);
                            }
                        });
                    }
                });
                dialog.show();
                // Returning true consumes the long press, so the item click listener does not also
                // fire and close the picker with this row.
                return true;
            }
        });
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

    private void setActionbar() {
        CustomActionBar actionBar = new CustomActionBar(this);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setActionBarTitle(R.string.received_title);
        actionBar.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
        mAdapter.setDatasource(DataHelper.getLocationByType(PostConstant.ListLocation.REQUEST_LOCATION_RECEIVED));
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.add("删除");
    }
}
