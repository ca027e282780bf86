package com.android.cd.didiexpress.user.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.android.cd.didiexpress.user.R;
import com.android.cd.didiexpress.user.datas.DataHelper;
import com.android.cd.didiexpress.user.object.TruckLength;
import com.android.cd.didiexpress.user.object.TruckLoad;
import com.android.cd.didiexpress.user.object.TruckProp;
import com.android.cd.didiexpress.user.wheel.OnWheelChangedListener;
import com.android.cd.didiexpress.user.wheel.WheelView;
import com.android.cd.didiexpress.user.wheel.adapters.ArrayWheelAdapter;

import java.util.List;

/**
 * Text field that opens a bottom popup with three wheels (truck type, load, length) and mirrors
 * the selection into the field, e.g. "厢式 | 2吨 | 4.2米".
 */
public class PickTruckWidget extends LinearLayout {
	private Context mContext;
	private EditText mTruckText;
	private Button mDoneButton;

	private PopupWindow mPop;
	private WheelView mPropWheel;
	private WheelView mLoadWheel;
	private WheelView mLengthWheel;
	private View mPopRootView;
	private List<TruckProp> mPropList;
	private List<TruckLoad> mLoadList;
	private List<TruckLength> mLengthList;

	private View mainView;

	public PickTruckWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;

		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.pick_truck_widget, this);
		mTruckText = (EditText) this.findViewById(R.id.truck_text);
		// The lists are read once. Later data changes show only in a new widget.
		mPropList = DataHelper.getTruckProp();
		mLoadList = DataHelper.getTruckLoad();
		mLengthList = DataHelper.getTruckLength();
		createPop();
		OnClickListener showPop = new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// mPopRootView must be set via setPopRootView before the first click; opening the
				// popup fills the field with the wheels' current rows.
				mPop.showAtLocation(mPopRootView,
						Gravity.BOTTOM, -1, -1);
				updateTruckText();
			}
		};
		this.setOnClickListener(showPop);
		mTruckText.setOnClickListener(showPop);
	}

	public void resetText(){
		mTruckText.setText("");
	}

	public void setPopRootView(View view){
		mPopRootView = view;
	}

	private void createPop(){
		View view = LayoutInflater.from(mContext).inflate(R.layout.pick_truck_wheel, null);
		mPop = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, false);
		mPropWheel = (WheelView) view.findViewById(R.id.truck_type);
		mLoadWheel = (WheelView) view.findViewById(R.id.truck_load);
		mLengthWheel = (WheelView) view.findViewById(R.id.truck_length);
		mainView = view.findViewById(R.id.main_view);
		mDoneButton =(Button)view.findViewById(R.id.ok_btn);
		initWheels();
		mPop.setFocusable(true);
		// A background drawable is set so touches outside and the back key can dismiss the popup.
		mPop.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.general_bg_null));
		view.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
				if(keyCode == KeyEvent.KEYCODE_BACK){
					mPop.dismiss();
					return true;
				}
				return false;
			}
		});

		OnClickListener dismiss = new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mPop.dismiss();
			}
		};
		mDoneButton.setOnClickListener(dismiss);
		mainView.setOnClickListener(dismiss);
	}

	/**
	 * A wheel whose list is empty keeps no adapter and adds nothing to the text.
	 */
	private void initWheels(){
		OnWheelChangedListener listener = new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateTruckText();
			}
		};
		// Row i of each wheel is element i of its list. The id getters and updateTruckText rely on
		// this.
		String[] names = new String[mPropList.size()];
		for(int i=0;i<mPropList.size();i++){
			names[i] = mPropList.get(i).getName();
		}
		initWheel(mPropWheel, names, listener);
		names = new String[mLoadList.size()];
		for(int i=0;i<mLoadList.size();i++){
			names[i] = loadText(mLoadList.get(i));
		}
		initWheel(mLoadWheel, names, listener);
		names = new String[mLengthList.size()];
		for(int i=0;i<mLengthList.size();i++){
			names[i] = lengthText(mLengthList.get(i));
		}
		initWheel(mLengthWheel, names, listener);
	}

	private void initWheel(WheelView wheel, String[] names, OnWheelChangedListener listener){
		// With an empty list the wheel has no adapter and no listener, and its current item stays
		// 0.
		if(names.length>0){
			ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(mContext, names);
			adapter.setTextSize(18);
			wheel.setViewAdapter(adapter);
			// The row is already 0 and the listener is added afterwards, so no event fires. The
			// field stays empty until the popup opens.
			wheel.setCurrentItem(0);
			wheel.addChangingListener(listener);
		}
	}

	private String loadText(TruckLoad load){
		return load.getName() + "吨";
	}

	/**
	 * "4.2米" when min and max are equal, otherwise "4.2-6.8米".
	 */
	private String lengthText(TruckLength length){
		if(length.getMin() == length.getMax()){
			return length.getMin() + "米";
		}
		return length.getMin() + "-" + length.getMax() + "米";
	}

	private void updateTruckText(){
		StringBuilder sb = new StringBuilder();
		if(mPropList.size()>0){
			sb.append(mPropList.get(mPropWheel.getCurrentItem()).getName());
		}
		if(mLoadList.size()>0){
			// A separator goes only between parts that are present. With no types, the text is "2吨
			// | 4.2米".
			if(sb.length()>0){
				sb.append(" | ");
			}
			sb.append(loadText(mLoadList.get(mLoadWheel.getCurrentItem())));
		}
		if(mLengthList.size()>0){
			if(sb.length()>0){
				sb.append(" | ");
			}
			sb.append(lengthText(mLengthList.get(mLengthWheel.getCurrentItem())));
		}
		mTruckText.setText(sb.toString());
	}

	/**
	 * Empty until the popup is opened or a setTruck* call fills it, and again after resetText.
	 */
	public String getTruckString(){
		return mTruckText.getText().toString();
	}

	private boolean isChosen(){
		// Opening the popup or any setTruck* call fills the text when at least one list has rows,
		// so that counts as chosen.
		return mTruckText.getText().length()>0;
	}

	/**
	 * The three id getters return -1 while nothing is chosen or the list is empty.
	 */
	public int getTruckPropId(){
		return isChosen() && mPropList.size()>0?mPropList.get(mPropWheel.getCurrentItem()).getId():-1;
	}

	public int getTruckLoadId(){
		return isChosen() && mLoadList.size()>0?mLoadList.get(mLoadWheel.getCurrentItem()).getId():-1;
	}

	public int getTruckLengthId(){
		return isChosen() && mLengthList.size()>0?mLengthList.get(mLengthWheel.getCurrentItem()).getId():-1;
	}

	/**
	 * Like PickCargoWidget.setCargo, the setTruck* methods take the last exact match, select row
	 * 0 when nothing matches and leave everything unchanged for null.
	 */
	public void setTruckProp(String name){
		if(name!=null){
			int position = 0;
			for(int i=0;i<mPropList.size();i++){
				if(name.equals(mPropList.get(i).getName())){
					position = i;
				}
			}
			// With an empty list the wheel has no adapter, so this is ignored.
			mPropWheel.setCurrentItem(position);
			updateTruckText();
		}
	}

	/**
	 * load is a float as a String ("2.0"). It is compared as a number, since the load text read
	 * from the database's double column has no trailing zeros ("2").
	 */
	public void setTruckLoad(String load){
		if(load!=null){
			// A string that is not a number throws NumberFormatException out of this method.
			float value = Float.parseFloat(load);
			int position = 0;
			for(int i=0;i<mLoadList.size();i++){
				// Every load name must also parse as a float, or this throws.
				if(value == Float.parseFloat(mLoadList.get(i).getName())){
					position = i;
				}
			}
			mLoadWheel.setCurrentItem(position);
			updateTruckText();
		}
	}

	/**
	 * length is the minimum length as a float String ("4.2"), compared with each row's minimum.
	 */
	public void setTruckLength(String length){
		if(length!=null){
			float min = Float.parseFloat(length);
			int position = 0;
			for(int i=0;i<mLengthList.size();i++){
				if(min == mLengthList.get(i).getMin()){
					position = i;
				}
			}
			mLengthWheel.setCurrentItem(position);
			updateTruckText();
		}
	}
}
