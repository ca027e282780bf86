/*
 * Lets the user create one send or receive address and saves it through the server and then the
 * local database. The type comes from the fragment arguments and decides whether the name and
 * phone fields are shown. A single location fix fills the province/city/county wheel, records the
 * coordinates and starts a reverse geocode that fills the detail text. Tapping the address area
 * opens a map screen, and its result (request 100) overwrites the wheel, text and coordinates.
 * Tapping OK runs setLocation to validate the form into the shared location object, posts it, and
 * on success stores it locally and finishes the host activity.
 */
package com.android.cd.didiexpress.user.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.android.cd.didiexpress.user.DidiApplication;
import com.android.cd.didiexpress.user.R;
import com.android.cd.didiexpress.user.SettingMapEventsActivity;
import com.android.cd.didiexpress.user.SettingMapEventsAutoActivity;
import com.android.cd.didiexpress.user.apis.DidiApis;
import com.android.cd.didiexpress.user.apis.ResponseHandler;
import com.android.cd.didiexpress.user.common.DialogFactory;
import com.android.cd.didiexpress.user.common.ToastFactory;
import com.android.cd.didiexpress.user.common.Utils;
import com.android.cd.didiexpress.user.datas.DataHelper;
import com.android.cd.didiexpress.user.datas.DatabaseContrant;
import com.android.cd.didiexpress.user.datas.DidiDatabase;
import com.android.cd.didiexpress.user.object.Location;
import com.android.cd.didiexpress.user.object.UserInfo;
import com.android.cd.didiexpress.user.view.PickAddrWheelWidget;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link NewAddressFragment#newInstance} factory method to
 * create an instance of this fragment.
 *
 */
public class NewAddressFragment extends Fragment implements View.OnClickListener, AMapLocationListener{
    /**
     * These two values are passed to newInstance and are also written as addr_type on the saved
     * Location.
     */
    public static final int SEND_ADDRESS = 0;
    public static final int RECEIVE_ADDRESS = 1;

    /**
     * Bundle key that newInstance writes and onCreate reads.
     */
    private static String TYPE = "type";

    private int type;
    private String mParam2;

    private PickAddrWheelWidget mAddrWheelwidget;
    private ImageView viewMapButton;
    private Button ok;
    private TextView addressText;
    private EditText receivePersonName;
    private EditText recerviePersonPhone;
    /**
     * Loading dialog built in setViews and dismissed after the first location fix and after either
     * answer to the add request.
     */
    private Dialog mWatingDialog;
    /**
     * Chooses which map screen onClick opens. True sends the wheel's address string and the
     * coordinates. False sends the separate province, city and county names.
     */
    private boolean nLocationShow;

    private LocationManagerProxy locationManager;
    private View fullAddress;
    /**
     * One object reused across OK taps; setLocation overwrites its fields each time, and the
     * success callback sets its id just before the insert.
     */
    private Location location = new Location();

    /**
     * Coordinates of the chosen address; -1 marks them unknown, which is set on a null fix, a
     * wheel change, or a map result without them.
     */
    private double lat, lng;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment NewAddressFragment.
     */
    public static NewAddressFragment newInstance(int type) {
        // Keeping the type in the arguments lets it survive the system recreating the fragment
        // through the empty constructor.
        Bundle args = new Bundle();
        args.putInt(TYPE, type);
        NewAddressFragment fragment = new NewAddressFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public NewAddressFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is null if the fragment was built with the constructor instead of
        // newInstance, so this call requires newInstance.
        type= getArguments().getInt(TYPE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_new_address, container, false);
        setViews(view);
        return view;

    }

    /**
     * Binds the views and wires the clicks, then starts the location request; onLocationChanged
     * later uses mAddrWheelwidget and addressText, so they are bound first.
     */
    private void setViews(View contentView){
        mAddrWheelwidget = (PickAddrWheelWidget) contentView.findViewById(R.id.adress_pick);
        mAddrWheelwidget.setChangingListener(new PickAddrWheelWidget.ChangingListener() {
            @Override
            public void onChange() {
                // A new wheel choice makes the old coordinates and detail text stale. Both are
                // reset, and the placeholder text makes setLocation refuse to save until a detail
                // is chosen again.
                lat = -1;
                lng = -1;
                addressText.setText(getActivity().getResources().getString(R.string.confirm_address_detail));
            }
        });
        viewMapButton = (ImageView)contentView.findViewById(R.id.view_map);
        viewMapButton.setOnClickListener(this);
        ok = (Button)contentView.findViewById(R.id.ok);
        ok.setOnClickListener(this);
        addressText = (TextView)contentView.findViewById(R.id.address);
        // The placeholder string also works as the "nothing chosen" marker that setLocation
        // compares against.
        addressText.setText(getActivity().getResources().getString(R.string.confirm_address_detail));
        addressText.setOnClickListener(this);
        receivePersonName = (EditText)contentView.findViewById(R.id.receive_person_name);
        recerviePersonPhone = (EditText)contentView.findViewById(R.id.receive_person_phone);
        // A send address takes its name and phone from the stored user profile in setLocation, so
        // these fields are only for receive addresses.
        if (!isReceiveAddress()){
            receivePersonName.setVisibility(View.GONE);
            recerviePersonPhone.setVisibility(View.GONE);
        }
        fullAddress = contentView.findViewById(R.id.full_address);
        fullAddress.setOnClickListener(this);

        locationManager = LocationManagerProxy.getInstance(getActivity());
        mWatingDialog = DialogFactory.createLoadingDialog(getActivity());
        // Asks for updates every 5000 ms or 10 m from the given provider. onLocationChanged stops
        // them at the first fix, so only one fix is used.
        locationManager.requestLocationData(
                "lbs", 5000, 10, this);
    }

    /**
     * Any type other than RECEIVE_ADDRESS, including an unknown value, counts as a send address.
     */
    private boolean isReceiveAddress(){
        if (RECEIVE_ADDRESS == type){
            return true;
        }else if (SEND_ADDRESS == type){
            return false;
        }
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A fix that arrives after the screen is gone would find no activity.
        locationManager.removeUpdates(this);
        locationManager.destroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Updates stop at the first fix, so later fixes cannot overwrite a wheel or detail the
        // user has since changed.
        locationManager.removeUpdates(NewAddressFragment.this);
        locationManager.destroy();
        // On a null fix only the coordinates change (to -1); the wheel and the placeholder text
        // stay as they are.
        if(aMapLocation != null){
            Bundle locBundle = aMapLocation.getExtras();
            if(locBundle != null){
                locBundle.getString("desc");
            }
            mAddrWheelwidget.setAddrWheels(aMapLocation.getProvince(),aMapLocation.getCity(),aMapLocation.getDistrict());
            aMapLocation.getStreet();// 街道信息
            aMapLocation.getLatitude();//获取纬度
            LatLonPoint llp = new LatLonPoint(aMapLocation.getLatitude(),aMapLocation.getLongitude());
            // Reverse-geocodes the fix with a search radius of 200 around it. The answer arrives
            // asynchronously in the listener below.
            RegeocodeQuery rQuery = new RegeocodeQuery(llp, 200, GeocodeSearch.AMAP);
            GeocodeSearch geocodeSearch = new GeocodeSearch(getActivity());
            geocodeSearch.getFromLocationAsyn(rQuery);
            geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                @Override
                public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int code) {
                    // Code 0 is taken as success, and a formatted address must be present. Any
                    // other outcome leaves the detail text unchanged.
                    if(code == 0 && regeocodeResult != null && regeocodeResult.getRegeocodeAddress() != null && regeocodeResult.getRegeocodeAddress().getFormatAddress() != null){
                        String province = regeocodeResult.getRegeocodeAddress().getProvince();
                        String city = regeocodeResult.getRegeocodeAddress().getCity();
                        String county = regeocodeResult.getRegeocodeAddress().getDistrict();
                        // The detail is the street name followed by the street number, e.g. "Main
                        // Rd" + "12" gives "Main Rd12".
                        String addressDetail = regeocodeResult.getRegeocodeAddress().getStreetNumber().getStreet()
                                +regeocodeResult.getRegeocodeAddress().getStreetNumber().getNumber();
                        // If both parts are empty, it falls back to the formatted address and
                        // drops the leading province+city+county text. For example, with "A", "B",
                        // "C" and formatted "ABC Main St", the substring after 3 characters is "
                        // Main St".
                        if (addressDetail.isEmpty()){
                            addressDetail = regeocodeResult.getRegeocodeAddress().getFormatAddress();
                            if (addressDetail.contains(province+city+county)){
                                addressDetail = addressDetail.substring((province+city+county).length());
                            }
                        }else {
                            // Adds a trailing 号 unless one is already there, so "Main Rd12"
                            // becomes "Main Rd12号".
                            if (!addressDetail.substring(addressDetail.length()-1).equals("号")){
                                addressDetail = addressDetail+"号";
                            }
                        }

                        addressText.setText(addressDetail);

                    }
                }

                @Override
                public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

                }
            });

            // The saved coordinates come from the fix itself, not from the geocode, and are set
            // before the geocode answers.
            lat = aMapLocation.getLatitude();
            lng = aMapLocation.getLongitude();
        }else {
            lat = -1;
            lng = -1;
        }

        mWatingDialog.dismiss();

    }

    @Override
    public void onLocationChanged(android.location.Location location) {
        // Only logs; the AMapLocation overload above does the actual work.
        Log.e("run", "android location listener");
    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ok:
                // A false result means setLocation has already shown a toast, and nothing is
                // posted.
                if (setLocation()){
                    // The address is saved only after the server accepts it. The id the server
                    // returns becomes the local row id, so local rows and server rows share ids.
                    // The answer may come after the user has left, so it keeps this activity.
                    final Activity activity = getActivity();
                    DidiApis.doPostAddLocation(location, new ResponseHandler.RequestListenerWithObject<String>() {
                        @Override
                        public void onSuccess(String result) {
                            mWatingDialog.dismiss();
                            if (null != result){
                                DidiDatabase database = DidiApplication.getDatabase();
                                // The server's answer is parsed as the integer id; a non-numeric
                                // answer throws here before anything is stored or the screen
                                // closes.
                                location.setId(Integer.parseInt(result));
                                if(isReceiveAddress()){
                                    ToastFactory.getInstance().showToast(activity,activity.getResources().getString(R.string.new_receive_address_success));
                                }else{
                                    ToastFactory.getInstance().showToast(activity,activity.getResources().getString(R.string.new_sender_address_success));
                                }

                                // The row is built from location after its id is set, so the local
                                // row carries the server id.
                                database.insertDatas(DatabaseContrant.Table_Location.table_name, Utils.generateContentValues(location));
                                // RESULT_OK tells the opening screen that a new address was saved.
                                activity.setResult(Activity.RESULT_OK);
                                activity.finish();
                            }
                        }

                        @Override
                        public void onFailure(String msg) {
                            // On failure the server message is shown and the form stays filled, so
                            // the user can tap OK again.
                            ToastFactory.getInstance().showToast(activity,msg);
                            mWatingDialog.dismiss();
                        }
                    });
                }
                break;
            case R.id.view_map:
            // The map icon, the detail text and the full address row all open the same map screen.
            case R.id.address:
            case R.id.full_address:
                if (nLocationShow){
                    Intent intent = new Intent(getActivity(), SettingMapEventsAutoActivity.class);
                    intent.putExtra("addr", mAddrWheelwidget.getAddrString());
                    intent.putExtra("lat", lat);
                    intent.putExtra("lng", lng);
                    // Request code 100 is the one that onActivityResult handles.
                    startActivityForResult(intent,100);
                }else {
                    Intent intent = new Intent(getActivity(), SettingMapEventsActivity.class);
                    intent.putExtra("province",mAddrWheelwidget.getProvinceName());
                    intent.putExtra("city",mAddrWheelwidget.getCityName());
                    intent.putExtra("county",mAddrWheelwidget.getCountyName());
                    startActivityForResult(intent,100);
                }
                break;
        }
    }

    /**
     * Validates the form and copies it into location, returning true only when every check passes.
     * The placeholder check runs first, then the type-specific checks, then the shared fields.
     */
    private boolean setLocation(){
        boolean isSuccess = false ;
        if (addressText.getText().toString().equals(getActivity().getResources().getString(R.string.confirm_address_detail))){
            ToastFactory.getInstance().showToast(getActivity(),getResources().getString(R.string.address_detail));
        }else {
            if (isReceiveAddress()){
                // An empty detail is rejected as well; it can happen when a map result carries no
                // address.
                if (TextUtils.isEmpty(addressText.getText().toString())){
                    ToastFactory.getInstance().showToast(getActivity(),getResources().getString(R.string.select_receiver_address));
                    return isSuccess;
                }
                if (TextUtils.isEmpty(receivePersonName.getText().toString())||TextUtils.isEmpty(recerviePersonPhone.getText().toString())){
                    ToastFactory.getInstance().showToast(getActivity(),getResources().getString(R.string.select_receiver_name_and_phone));
                    return isSuccess;
                }
                location.setAddr_type(RECEIVE_ADDRESS);
                location.setName(receivePersonName.getText().toString());
                location.setPhone(recerviePersonPhone.getText().toString());

            } else {
                if (TextUtils.isEmpty(addressText.getText().toString())){
                    ToastFactory.getInstance().showToast(getActivity(),getResources().getString(R.string.select_sender_address));
                    return isSuccess;
                }
                // A send address uses the profile's name and phone, so a missing profile blocks
                // saving until the user fills one in.
                UserInfo userInfo = DataHelper.getUserInfo();
                if (null == userInfo){
                    ToastFactory.getInstance().showToast(getActivity(),getResources().getString(R.string.fill_profile));
                    return isSuccess;
                }
                location.setAddr_type(SEND_ADDRESS);
                location.setName(userInfo.getName());
                location.setPhone(userInfo.getPhone());
            }

            location.setCity_id(mAddrWheelwidget.getCityId());
            // A county id of -1 from the wheel is stored as 0.
            if (-1==mAddrWheelwidget.getCountyId()){
                location.setCounty_id(0);
            }else {
                location.setCounty_id(mAddrWheelwidget.getCountyId());
            }

            // These can still be -1 when no fix or map result supplied coordinates.
            location.setLat(lat);
            location.setLng(lng);
            location.setAddress(addressText.getText().toString());
            isSuccess = true;
        }

        return isSuccess;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled; a cancelled map screen leaves the form unchanged.
        if (Activity.RESULT_OK == resultCode){
            switch(requestCode){
                case 100:
                    // The map screen returns province, city, county, address, lat and lng; a
                    // missing lat or lng becomes -1.
                    mAddrWheelwidget.setAddrWheels(data.getExtras().getString("province"),data.getExtras().getString("city"),data.getExtras().getString("county"));
                    addressText.setText(data.getExtras().getString("address"));
                    lat = data.getDoubleExtra("lat",-1);
                    lng = data.getDoubleExtra("lng",-1);
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }

    }
}
