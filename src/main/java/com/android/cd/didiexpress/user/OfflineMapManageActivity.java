/*
 * Lists offline map packages for the cities this app supports and lets the user download, pause or
 * retry them. getSupportCities merges the AMap manager's downloaded, in-progress and available
 * lists into one row list, keeping only names also found in DataHelper.getCities(), and records
 * each shown city by name in map. A tap on a row changes that city's state and calls the manager.
 * onDownload, the manager's progress callback, finds the same object through map, updates it and
 * redraws the list. MapAdapter draws each row from the city's numeric state.
 */
package com.android.cd.didiexpress.user;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMapException;
import com.amap.api.maps.offlinemap.OfflineMapCity;
import com.amap.api.maps.offlinemap.OfflineMapManager;
import com.android.cd.didiexpress.user.datas.DataHelper;
import com.android.cd.didiexpress.user.object.City;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OfflineMapManageActivity extends FragmentActivity implements OfflineMapManager.OfflineMapDownloadListener {
    /**
     * Created in onCreate with this activity as its download listener, and stopped in onDestroy.
     */
    private OfflineMapManager manager;
    private ListView mListView;
    private MapAdapter adapter;
    private List<City> supportCities;
    /**
     * Keyed by city name. getSupportCities uses it to avoid listing a city twice, and onDownload
     * uses it to find the row to update. The map and the adapter hold the same objects, so a
     * change made through one shows in the other.
     */
    private Map<String, OfflineMapCity> map = new HashMap<String, OfflineMapCity>();
    /**
     * City from the previous tap. When another download starts, it is moved from state 0 to state
     * 3, the state a paused row gets.
     */
    private OfflineMapCity lastCity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.offline_map);
        mListView = (ListView) findViewById(R.id.map_list);
        setActionbar();
        // The supported cities and the manager must both be ready before getSupportCities runs,
        // since it reads both.
        supportCities = DataHelper.getCities();
        manager = new OfflineMapManager(this, this);
        adapter = new MapAdapter(getSupportCities());
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                OfflineMapCity city = (OfflineMapCity) adapterView.getItemAtPosition(position);
                if (city.getState() == 4 || city.getState() == 1) {
                    // already downloaded or being unzipped: nothing to do
                } else {
                    if (city.getState() == -1) {
                        // download failed: drop the partial data and start over
                        manager.remove(city.getCity());
                        try {
                            manager.downloadByCityName(city.getCity());
                        } catch (AMapException e) {
                            e.printStackTrace();
                        }
                        // The previous city, if it still shows state 0, moves to 3, so only the
                        // retried city is drawn as the active download.
                        if (lastCity != null && lastCity.getState() == 0) {
                            lastCity.setState(3);
                        }
                    } else if (city.getState() == 0) {
                        // currently downloading: pause it
                        manager.pause();
                        // The state is set here directly, so the row shows as paused as soon as
                        // the list is redrawn below.
                        city.setState(3);
                    } else {
                        // Any other state, such as 3 or 5, starts this city: the current download
                        // is paused, the previous tap's row moves from 0 to 3, then the new
                        // request is made.
                        manager.pause();
                        if (lastCity != null && lastCity.getState() == 0) {
                            lastCity.setState(3);
                        }
                        try {
                            manager.downloadByCityName(city.getCity());
                        } catch (AMapException e) {
                            e.printStackTrace();
                        }
                    }
                    lastCity = city;
                    adapter.notifyDataSetChanged();
                }
            }

        });
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onDestroy() {
        Log.e("runrun", "on activity destory");
        // The manager is stopped while the activity is destroyed, since it was created with this
        // activity as its listener.
        manager.stop();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

    private void setActionbar() {
        CustomActionBar actionbar = new CustomActionBar(this);
        actionbar.setDisplayHomeAsUpEnabled(true);
        actionbar.setActionBarTitle(R.string.settings_offline_map);
        actionbar.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        actionbar.show();
    }

    /**
     * Builds the rows in three passes, and the first pass to list a name wins. Downloaded cities
     * keep their reported state, in-progress ones are forced to 3, and available ones to 5. For
     * example, a supported city in both the in-progress and available lists appears once, at state
     * 3. The inner loop stops at the first supported name that matches.
     */
    private ArrayList<OfflineMapCity> getSupportCities() {
        ArrayList<OfflineMapCity> canDownload = manager.getOfflineMapCityList();
        List<OfflineMapCity> downloaded = manager.getDownloadOfflineMapCityList();
        ArrayList<OfflineMapCity> downloading = manager.getDownloadingCityList();
        ArrayList<OfflineMapCity> showCities = new ArrayList<OfflineMapCity>();
        // check downloaded city
        for (OfflineMapCity city : downloaded) {
            for (City supportCity : supportCities) {
                if (supportCity.getName().equals(city.getCity())) {
                    showCities.add(city);
                    Log.e("runrun",
                            "downed" + city.getCity() + "state=" + city.getState());
                    map.put(city.getCity(), city);
                    break;
                }
            }
        }

        // check download city
        for (OfflineMapCity city : downloading) {
            for (City supportCity : supportCities) {
                if (supportCity.getName().equals(city.getCity())) {
                    Log.e("runrun", "downloading" + city.getCity() + "state=" + city.getState());
                    if (!map.containsKey(city.getCity())) {
                        city.setState(3);
                        showCities.add(city);
                        map.put(city.getCity(), city);
                    }
                    break;
                }
            }

        }

        // check can download city
        for (OfflineMapCity city : canDownload) {
            for (City supportCity : supportCities) {
                if (supportCity.getName().equals(city.getCity())) {
                    Log.e("runrun",
                            "can download" + city.getCity() + "state=" + city.getState());
                    if (!map.containsKey(city.getCity())) {
                        city.setState(5);
                        showCities.add(city);
                        map.put(city.getCity(), city);
                    }
                    break;
                }
            }
        }

        return showCities;
    }

    /**
     * Holds the three views of one row. It is stored as the row's tag, so a recycled row skips the
     * view lookups.
     */
    private class CityItemCache {
        private TextView city;
        private ImageView download;
        private TextView size;
    }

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
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            if (view == null) {
                // Only newly inflated rows get a cache here; a recycled row passed in already
                // carries one in its tag.
                view = getLayoutInflater().inflate(R.layout.offline_map_item, null);
                CityItemCache cache = new CityItemCache();
                cache.city = (TextView) view.findViewById(R.id.offline_map_city);
                cache.size = (TextView) view.findViewById(R.id.offline_map_status);
                cache.download = (ImageView) view.findViewById(R.id.offline_map_image);
                view.setTag(cache);
            }
            CityItemCache cache = (CityItemCache) view.getTag();
            OfflineMapCity city = citys.get(position);
            cache.city.setText(city.getCity());
            cache.download.setImageResource(R.drawable.htr);
            // States 0, 2 and 3 show the completion percentage in red, with 3 using a different
            // icon from 0 and 2. States 4 and 1 hide the icon, -1 shows an error text, and 5 shows
            // the package size.
            int state = city.getState();

            if (state == 4) {
                cache.download.setVisibility(View.INVISIBLE);
                cache.size.setTextColor(Color.BLACK);
                cache.size.setText("已下载");
            } else if (state == 0) {
                cache.download.setVisibility(View.VISIBLE);
                cache.download.setImageResource(R.drawable.jhgre);
                cache.size.setText(city.getcompleteCode() + "%");
                cache.size.setTextColor(Color.RED);
            } else if (state == 2) {
                cache.download.setVisibility(View.VISIBLE);
                cache.download.setImageResource(R.drawable.jhgre);
                cache.size.setTextColor(Color.RED);
                cache.size.setText(city.getcompleteCode() + "%");
            } else if (state == 3) {
                cache.download.setVisibility(View.VISIBLE);
                cache.download.setImageResource(R.drawable.gvsree);
                cache.size.setTextColor(Color.RED);
                cache.size.setText(city.getcompleteCode() + "%");
            } else if (state == 5) {
                // not downloaded yet: show the package size
                cache.download.setVisibility(View.VISIBLE);
                cache.download.setImageResource(R.drawable.htr);
                // The size is divided by 1024 twice, the second time as a float: 5242880 becomes
                // 5120, then 5.0, shown as "5.00 MB".
                cache.size.setText(String.format("%.2f MB", city.getSize() / 1024 / 1024f));
                cache.size.setTextColor(Color.BLACK);
            } else if (state == 1) {
                cache.download.setVisibility(View.INVISIBLE);
                cache.size.setText("正在解压");
            } else if (state == -1) {
                cache.size.setTextColor(Color.RED);
                cache.size.setText("下载出错");
                cache.download.setVisibility(View.INVISIBLE);
            }
            return view;
        }
    }

    @Override
    public void onDownload(int status, int completeCode, String downName) {
        OfflineMapCity city = map.get(downName);
        if (city != null) {
            Log.e("runrun", downName + " state=" + status);
            Log.e("runrun", "complete=" + city.getcompleteCode());
            city.setState(status);
            // Both values go into the shared object, so the refresh below redraws that row with
            // the new state and percentage.
            city.setCompleteCode(completeCode);
            adapter.notifyDataSetChanged();
        }
    }
}
