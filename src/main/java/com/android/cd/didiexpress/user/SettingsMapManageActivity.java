/*
 * Shows the offline map city list from an OfflineMapManager and lets the user run one city
 * download at a time, tapping a row to start, pause or resume it. getList builds the rows, putting
 * cities the manager already tracks as downloads first, and fills a name-keyed map with the same
 * objects the adapter holds. The manager's onDownload callback looks a city up in that map, writes
 * its status and progress into it, and redraws. The click handler and getView share mCurrent and
 * mState to decide which row shows live progress and which shows the pause label.
 */
package com.android.cd.didiexpress.user;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMapException;
import com.amap.api.maps.offlinemap.City;
import com.amap.api.maps.offlinemap.OfflineMapCity;
import com.amap.api.maps.offlinemap.OfflineMapManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SettingsMapManageActivity extends FragmentActivity
        implements OfflineMapManager.OfflineMapDownloadListener {
    
    private ListView mListView;
    private MapAdapter adapter;
    private OfflineMapManager manager;
    /**
     * Name-to-city index built by getList. It holds the very objects in the adapter list, so state
     * that onDownload writes here shows in the rows. When a name is in both manager lists, the
     * downloaded-list object is the one stored.
     */
    private Map<String, OfflineMapCity> map = new HashMap<String, OfflineMapCity>();
    /**
     * City most recently requested for download, compared by reference in the click handler and in
     * getView. It is null if a resumed name had no entry in map.
     */
    private OfflineMapCity mCurrent;
    /**
     * PAUSE is set right after a download request goes through, and Idle after a pause or a failed
     * request. getView shows mCurrent's percentage while PAUSE and the pause label while Idle.
     */
    private State mState = State.Idle;
    
    private enum State {
        PAUSE, Idle
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.offline_map);
        mListView = (ListView) findViewById(R.id.map_list);

        setActionbar();

        // The activity is its own download listener, so progress arrives in onDownload. The
        // manager must exist before getList and the resume loop read from it.
        manager = new OfflineMapManager(this, this);
        adapter = new MapAdapter(getList());
        mListView.setAdapter(adapter);

        // At most one city is resumed: the loop breaks after the first request that does not
        // throw, and a city whose request throws is logged before the next is tried. With an empty
        // downloading list, mState stays Idle.
        for (City city : manager.getDownloadingCityList()) {
            try {
                manager.downloadByCityName(city.getCity());
                
                //Resume the first city that was downloading and move it to the top
                OfflineMapCity c = map.get(city.getCity());
                if (c != null) {
                    adapter.citys.remove(c);
                    adapter.citys.add(0, c);
                }
                mState = State.PAUSE;
                mCurrent = c;
                
                break;
            } catch (AMapException e) {
                e.printStackTrace();
            }
        }    
        // Redraws once after the possible reorder, so the resumed city appears first.
        adapter.notifyDataSetChanged();
        
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
               
                //Download another city
                OfflineMapCity c = (OfflineMapCity) parent.getItemAtPosition(position);
                
                // onDownload sets state 4 once progress reaches 100, so finished rows ignore taps.
                if (c.getState() == 4) {
                    //Already downloaded.
                    return;
                } else {
                    
                    // Same object as the current download: the tap toggles it, resuming when Idle
                    // and pausing when PAUSE.
                    if (mCurrent == c) {
                        if (mState == State.Idle) {
                            //Resume the paused download
                            try {
                                // Pauses before requesting again, so the manager is asked to run
                                // only this city.
                                manager.pause();
                                manager.downloadByCityName(c.getCity());
                                adapter.citys.remove(c);
                                adapter.citys.add(0, c);           
                                
                                mState = State.PAUSE;
                                mCurrent = c;
                            } catch (AMapException e) {
                                e.printStackTrace();
                            }
                        } else {
                            //Pause the running download
                            manager.pause();
                            mState = State.Idle;
                        }
                    } else {
                        // Tapping a different city pauses whatever is running, starts this city
                        // and moves it to the top. If the request throws, mCurrent stays and mState
                        // turns Idle, since the pause has already happened.
                        try {
                            manager.pause();
                            manager.downloadByCityName(c.getCity());
                            adapter.citys.remove(c);
                            adapter.citys.add(0, c);           
                            
                            mState = State.PAUSE;
                            mCurrent = c;
                        } catch (AMapException e) {
                            e.printStackTrace();
                            mState = State.Idle;
                        }
                    }
                }
                
                adapter.notifyDataSetChanged();
            }
            
        });

    }
    
    public void onResume() {
        super.onResume();
        // Page tracking uses the class simple name. It starts here and ends in onPause under the
        // same name, so the two calls pair up.
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Stops the downloads, so the manager no longer calls back this finished screen.
        manager.stop();
        super.onDestroy();
    }
    
    private void setActionbar() {
        CustomActionBar cab = new CustomActionBar(this);
        cab.setDisplayHomeAsUpEnabled(true);
        cab.setActionBarTitle(R.string.settings_offline_map);
        cab.setBackListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        cab.show();
    }

    /**
     * Builds the adapter rows: each city in the manager's download list, in its order, then each
     * city from the full list whose name is not among them. For example, downloaded [A, B] and
     * full [A, C, B, D] give [A, B, C, D], and map gets all four names. The returned list is the
     * one the click handler reorders in place.
     */
    private ArrayList<OfflineMapCity> getList() {
        List<OfflineMapCity> citys = manager.getOfflineMapCityList();
        List<OfflineMapCity> cached = manager.getDownloadOfflineMapCityList();

        ArrayList<OfflineMapCity> adapterlist = new ArrayList<OfflineMapCity>();
        List<String> cachedNames = new ArrayList<String>();
        for (int i = 0; i < cached.size(); i++) {
            OfflineMapCity cachedCity = cached.get(i);
            cachedNames.add(cachedCity.getCity());

            map.put(cachedCity.getCity(), cachedCity);
        }

        ArrayList<OfflineMapCity> newCitys = new ArrayList<OfflineMapCity>();
        // Names are matched as strings, so a full-list object for an already downloaded city is
        // dropped in favour of the downloaded one.
        for (int i = 0; i < citys.size(); i++) {
            OfflineMapCity city = citys.get(i);
            city.getCity();
            if (!cachedNames.contains(city.getCity())) {
                newCitys.add(city);

                map.put(city.getCity(), city);
            }
        }

        adapterlist.addAll(cached);
        adapterlist.addAll(newCitys);

        return adapterlist;
    }

    /**
     * Rows read straight from citys. The activity reorders that list directly and then calls
     * notifyDataSetChanged.
     */
    private class MapAdapter extends BaseAdapter {

        ArrayList<OfflineMapCity> citys;

        public MapAdapter(ArrayList<OfflineMapCity> citys) {
            this.citys = citys;
        }

        @Override
        public int getCount() {
            return citys.size();
        }

        @Override
        public Object getItem(int position) {
            return citys.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Inflates the row and caches its three child views only for new rows. Recycled rows
            // reuse the holder from the tag.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.offline_map_item, null);

                CityItemCache cic = new CityItemCache();
                cic.city = (TextView) convertView.findViewById(R.id.offline_map_city);
                cic.size = (TextView) convertView.findViewById(R.id.offline_map_status);
                cic.download = (ImageView) convertView.findViewById(R.id.offline_map_image);
                convertView.setTag(cic);
            }

            CityItemCache cic = (CityItemCache) convertView.getTag();
            OfflineMapCity city = citys.get(position);
            cic.city.setText(city.getCity());

            // Resets the icon first, because a recycled row keeps its last icon and the state 5,
            // state 1 and fallback branches set none.
            cic.download.setImageResource(R.drawable.htr);
            int state = city.getState();
            if (state == 4) {
                cic.download.setImageResource(R.drawable.gvsree);

                cic.size.setText("已下载");
            } else if (state == 0) {
                // A state-0 row that is not mCurrent shows its progress, so a recycled view does
                // not keep the previous row's text.
                if (city == mCurrent) {
                    if (mState == State.PAUSE) {
                        cic.download.setImageResource(R.drawable.jhgre);
                        // After onDownload, size holds the completeCode percentage, so this prints
                        // for example 42%.
                        cic.size.setText(city.getSize() + "%");
                    } else {
                        cic.download.setImageResource(R.drawable.gvsree);
                        cic.size.setText("暂停");
                    }
                } else {
                    cic.size.setText(city.getSize() + "%");
                }
            } else if (state == 2) {
                cic.size.setText("等待下载");
                cic.download.setImageResource(R.drawable.jhgre);
            } else if (state == 3) {
                cic.download.setImageResource(R.drawable.gvsree);
                cic.size.setText("暂停");
            } else if (state == 5) {
                cic.size.setText("停止");
            } else if (state == 1) {
                cic.size.setText("正在解压");
            } else {
                // Any other state shows size in megabytes: 5242880 / 1024 = 5120, then / 1024.0 =
                // 5.0, printed as 5.00 MB.
                cic.size.setText(String.format("%.2f MB", city.getSize()/1024L/1024.0f));
            }

            return convertView;
        }

    }

    private class CityItemCache {
        private TextView city;
        private TextView size;
        private ImageView download;
    }

    /**
     * Download callback: a name missing from map is ignored. Otherwise status becomes the row
     * state and completeCode overwrites size, which getView's state-0 branch prints as a
     * percentage. A completeCode of 100 forces state 4 whatever the status, so the row shows as
     * downloaded and ignores taps.
     */
    @Override
    public void onDownload(int status, int completeCode, String name) {
        OfflineMapCity city = map.get(name);
        if (city != null) {
            city.setState(status);
            city.setSize(completeCode);

            if (completeCode == 100)
                city.setState(4);

            adapter.notifyDataSetChanged();
        }
    }
    
}
