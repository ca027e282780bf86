/*
 * Three linked wheels pick a province, city and county from the lists DataHelper returns. The city
 * wheel lists only cities whose province id matches the selected province, and the county wheel
 * only counties whose city id matches the selected city. Each refill must therefore run after the
 * wheel above it has settled; onChanged does this and then notifies an optional ChangingListener.
 * An empty filter result gets a placeholder entry with id -1 and an empty name. The getters read
 * the selected entries back, and setAddrWheels selects entries by name.
 */
package com.android.cd.didiexpress.user.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.cd.didiexpress.user.R;
import com.android.cd.didiexpress.user.datas.DataHelper;
import com.android.cd.didiexpress.user.object.City;
import com.android.cd.didiexpress.user.object.County;
import com.android.cd.didiexpress.user.object.Province;
import com.android.cd.didiexpress.user.wheel.OnWheelChangedListener;
import com.android.cd.didiexpress.user.wheel.WheelView;
import com.android.cd.didiexpress.user.wheel.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class PickAddrWheelWidget extends LinearLayout implements OnWheelChangedListener{
	private WheelView provinceWheel;
	private WheelView cityWheel;
	private WheelView countyWheel;
	private List<Province> provinces;
	private List<City> cities;
	private List<County> counties;
	/**
	 * Filtered subsets backing the city and county wheels. They are cleared and refilled in place,
	 * and each new adapter holds these same list objects.
	 */
	private List<City> currentCities = new ArrayList<City>();
	private List<County> currentCounties = new ArrayList<County>();
	private Context mContext;
	private final int wheelviewHeight = 40;
	
	private ChangingListener mListener;
	
	public PickAddrWheelWidget(Context context) {
		this(context, null);
	}

	public PickAddrWheelWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.pick_addr_layout, this);
		provinceWheel = (WheelView) this.findViewById(R.id.province);
		cityWheel = (WheelView) this.findViewById(R.id.city);
		countyWheel = (WheelView) this.findViewById(R.id.county);
		provinceWheel.addChangingListener(this);
		cityWheel.addChangingListener(this);
		countyWheel.addChangingListener(this);
		provinceWheel.setVisibleItems(5);
		cityWheel.setVisibleItems(5);
		countyWheel.setVisibleItems(5);
		mContext = context;
		
		provinces = DataHelper.getProvinces();
		cities = DataHelper.getCities();
		counties = DataHelper.getCountys();
		
		// Order matters: the city filter reads the province wheel's selection, and the county
		// filter reads currentCities at the city wheel's selection.
		setProvinces();
		updateCityWheel();
		updateCountyWheel();
	}
	
	/**
	 * With no provinces, the province wheel is left without an adapter.
	 */
	public void setProvinces(){
		if(provinces.size()!=0){
			ProvinceAdapter adapter = new ProvinceAdapter(mContext, provinces);
			provinceWheel.setViewAdapter(adapter);
			provinceWheel.setCurrentItem(1);
			provinceWheel.setCurrentItem(0);
		}
	}
	
	private void updateCityWheel(){
		currentCities.clear();
		if(provinces.size()!=0){
			int provinceId = provinces.get(provinceWheel.getCurrentItem()).getId();
			for(City city:cities){
				if(provinceId == city.getProvince_id_id()){
					currentCities.add(city);
				}
			}
			// The placeholder keeps the city wheel non-empty so getCurrentItem still indexes into
			// currentCities. Its id -1 then selects only counties whose city id is -1, so usually
			// the county wheel gets its own placeholder too.
			if(currentCities.size()==0){
				City empyCity = new City();
				empyCity.setId(-1);
				empyCity.setName("");
				currentCities.add(empyCity);
			}
			CityAdapter adapter = new CityAdapter(mContext, currentCities);
			cityWheel.setViewAdapter(adapter);
			cityWheel.setCurrentItem(0);
		}
	}
	
	private void updateCountyWheel(){
		currentCounties.clear();
		// This checks all counties, not the filtered cities. The selected city's id, which is -1
		// for the placeholder, picks the matching counties.
		if(counties.size()!=0){
		int city_id = currentCities.get(cityWheel.getCurrentItem()).getId();
		for(County county:counties){
			if(city_id == county.getCity_id()){
				currentCounties.add(county);
			}
		}
		if(currentCounties.size()==0){
			County empyCounty = new County();
			empyCounty.setId(-1);
			empyCounty.setName("");
			currentCounties.add(empyCounty);
		}
		CountryAdapter adapter = new CountryAdapter(mContext, currentCounties);
		countyWheel.setViewAdapter(adapter);
		countyWheel.setCurrentItem(0);
		}
		
	}
	
	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// Switches on the view id of the wheel that moved. A province change refills both lower
		// wheels and a city change only the county wheel. A county change refills nothing but
		// still reaches the listener.
		switch (wheel.getId()) {
		case R.id.province:
			updateCityWheel();
			updateCountyWheel();
			break;
		case R.id.city:
			updateCountyWheel();
			break;
		default:
			break;
		}
		if(mListener!=null){
			mListener.onChange();
		}
	}
	
	private class ProvinceAdapter implements WheelViewAdapter{
		private List<Province> list;
		private Context context;
		protected ProvinceAdapter(Context context,List<Province> list){
			this.list = list;
			this.context = context;
		}
		@Override
		public int getItemsCount() {
			return list.size();
		}

		@Override
		public View getItem(int index, View convertView, ViewGroup parent) {
			TextView tv = new TextView(context);
			tv.setText(list.get(index).getName());
			// Each adapter builds a fresh TextView per call and ignores convertView. Text size is
			// in pixels from dynamicCalcTextSize, height is wheelviewHeight passed through dp2px,
			// and padding is 8 raw pixels.
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, dynamicCalcTextSize(list.get(index).getName().length()));
			tv.setHeight(dp2px(wheelviewHeight));
			tv.setPadding(0, 8, 0, 8);
			tv.setGravity(Gravity.CENTER);
			return tv;
		}
		@Override
		public View getEmptyItem(View convertView, ViewGroup parent) {
			return null;
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			
		}
		
	}
	
	private class CityAdapter implements WheelViewAdapter{
		private List<City> list;
		private Context context;
		protected CityAdapter(Context context,List<City> list){
			this.list = list;
			this.context = context;
		}
		@Override
		public int getItemsCount() {
			return list.size();
		}

		@Override
		public View getItem(int index, View convertView, ViewGroup parent) {
			TextView tv = new TextView(context);
			tv.setText(list.get(index).getName());
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, dynamicCalcTextSize(list.get(index).getName().length()));
			tv.setHeight(dp2px(wheelviewHeight));
			tv.setPadding(0, 8, 0, 8);
			tv.setGravity(Gravity.CENTER);
			return tv;
		}
		@Override
		public View getEmptyItem(View convertView, ViewGroup parent) {
			return null;
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			
		}
		
	}
	
	private class CountryAdapter implements WheelViewAdapter{
		private List<County> list;
		private Context context;
		protected CountryAdapter(Context context,List<County> list){
			this.list = list;
			this.context = context;
		}
		@Override
		public int getItemsCount() {
			return list.size();
		}

		@Override
		public View getItem(int index, View convertView, ViewGroup parent) {
			TextView tv = new TextView(context);
			tv.setText(list.get(index).getName());
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, dynamicCalcTextSize(list.get(index).getName().length()));
			tv.setHeight(dp2px(wheelviewHeight));
			tv.setPadding(0, 8, 0, 8);
			tv.setGravity(Gravity.CENTER);
			tv.setGravity(Gravity.CENTER_VERTICAL);
			return tv;
		}
		@Override
		public View getEmptyItem(View convertView, ViewGroup parent) {
			return null;
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			
		}
		
	}
	
	/**
	 * Fits a name into a third of the screen width: the width divided by the character count plus
	 * one, capped at a seventh of that width. On a 1080-pixel-wide screen the width is 360 and the
	 * cap 51. A 3-character name gives 360/4 = 90, so 51 is used; a 10-character name gives 360/11
	 * = 32.
	 */
	private int dynamicCalcTextSize(int strLen){
		DisplayMetrics  metric = mContext.getResources().getDisplayMetrics();
		int width = metric.widthPixels/3;
		int maxSize = width/7;
		int predictSize = width/(strLen+1);
		return Math.min(maxSize, predictSize);
		
	}
	
	/**
	 * Adding 0.5 before the int cast rounds to the nearest pixel, so a product of 52.6 becomes 53
	 * rather than 52. For example, 40 dp at density 3.0 gives 120.
	 */
	private int dp2px(int dp){
		float scale = mContext.getResources().getDisplayMetrics().density;
		return (int)(dp * scale + 0.5f); 
	}
	
	/**
	 * Joins the three selected names with no separator; a placeholder contributes an empty string.
	 */
	public String getAddrString(){
		return provinces.get(provinceWheel.getCurrentItem()).getName()+currentCities.get(cityWheel.getCurrentItem()).getName()+currentCounties.get(countyWheel.getCurrentItem()).getName();
	}
	
	/**
	 * Each getter returns -1 or an empty string when its list is empty, and otherwise the entry at
	 * its wheel's current item. A placeholder yields -1 or an empty name the same way.
	 */
	public int getProvinceId(){
		return provinces.size()==0?-1:provinces.get(provinceWheel.getCurrentItem()).getId();
	};
	
	public String getProvinceName(){
		return provinces.size()==0?"":provinces.get(provinceWheel.getCurrentItem()).getName();
	};
	
	public int getCityId(){
		return currentCities.size()==0?-1:currentCities.get(cityWheel.getCurrentItem()).getId();
	};
	
	public String getCityName(){
		return currentCities.size()==0?"":currentCities.get(cityWheel.getCurrentItem()).getName();
	};
	
	public int getCountyId(){
		return currentCounties.size()==0?-1:currentCounties.get(countyWheel.getCurrentItem()).getId();
	};
	
	public String getCountyName(){
		return currentCounties.size()==0?"":currentCounties.get(countyWheel.getCurrentItem()).getName();
	};
	
	/**
	 * Each wheel is set to the first entry whose name occurs inside the given text, so a longer
	 * input string still matches a shorter stored name. Nothing happens when province is empty.
	 * City and county are searched in whatever currentCities and currentCounties hold at that
	 * moment.
	 */
	public void setAddrWheels(String province,String city,String county){
		if(!TextUtils.isEmpty(province)){
			int provinceP = -1;
			for(int i=0;i<provinces.size();i++){
				Province pe = provinces.get(i);
				if(province.contains(pe.getName())){
					provinceP = i;
					break;
				}
			}
			if(provinceP>-1){
				provinceWheel.setCurrentItem(provinceP);
			}
			int cityP = -1;
			for(int i=0;i<currentCities.size();i++){
				City ci= currentCities.get(i);
				// A placeholder's empty name is contained in every string, so it matches at index
				// 0.
				if(city.contains(ci.getName())){
					cityP = i;
					break;
				}
			}
			if(cityP>-1){
				cityWheel.setCurrentItem(cityP);
			}
			int countyP = -1;
			for(int i=0;i<currentCounties.size();i++){
				County cy = currentCounties.get(i);
				if(county.contains(cy.getName())){
					countyP = i;
					break;
				}
			}
			// An unmatched county resets the county wheel to its first item, whereas an unmatched
			// province or city leaves that wheel where it was.
			if(countyP>-1){
				countyWheel.setCurrentItem(countyP);
			}else{
				countyWheel.setCurrentItem(0);
			}
		}
	}
	
	/**
	 * Called after every wheel change handled by onChanged, once the lower wheels have been
	 * refilled.
	 */
	public interface ChangingListener{
		public void onChange();
	}
	
	public void setChangingListener(ChangingListener listener){
		mListener = listener;
	}
	
}
