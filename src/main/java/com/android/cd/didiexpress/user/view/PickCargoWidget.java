/*
 * Shows the chosen cargo name in an EditText. A click on the widget or on that text opens a bottom
 * PopupWindow holding a wheel of the cargo names from DataHelper. Moving the wheel rewrites the
 * text, and the done button, a tap on main_view or the back key close the popup. The cargos array
 * and mCargoList share indices, so the wheel's current item picks both the name and the id.
 */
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
import com.android.cd.didiexpress.user.object.Cargo;
import com.android.cd.didiexpress.user.wheel.OnWheelChangedListener;
import com.android.cd.didiexpress.user.wheel.WheelView;
import com.android.cd.didiexpress.user.wheel.adapters.ArrayWheelAdapter;

import java.util.List;

public class PickCargoWidget extends LinearLayout{
	private Context mContext;
	private EditText mCargoText;
	private Button mDoneButton;
	
	/**
	 * Names copied from mCargoList in the same order; null when the list is empty.
	 */
	String[] cargos;
	
	private PopupWindow mPop;
	private WheelView mCargoWheel;
	/**
	 * Anchor passed to showAtLocation. setPopRootView needs to be called before the first click
	 * opens the popup.
	 */
	private View mPopRootView;
	private List<Cargo> mCargoList;
	
	private View mainView;

	public PickCargoWidget(Context context) {
		super(context);
	}

	public PickCargoWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;

		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.pick_cargo_widget, this);
		mCargoText = (EditText) this.findViewById(R.id.cargo_text);
		mCargoList = DataHelper.getTruckCargo();
		createPop();
		// Both the widget and the text field open the popup and at once write the current wheel
		// item into the text. Opening alone therefore fills an empty text with the first cargo.
		this.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				mPop.showAtLocation(mPopRootView,
						Gravity.BOTTOM, -1, -1);
				updateCargoText();
			}
		});
		mCargoText.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				mPop.showAtLocation(mPopRootView,
						Gravity.BOTTOM, -1, -1);
				updateCargoText();
			}
		});
		
	}
	
	public void resetText(){
		mCargoText.setText("");
	}
	
	public void setPopRootView(View view){
		mPopRootView = view;
	}
	
	private void createPop(){
		View view = LayoutInflater.from(mContext).inflate(R.layout.pick_cargo_wheel, null);
		// The popup spans the screen width and wraps its height. It is made focusable below so its
		// content view receives the back key handled by the key listener.
		mPop = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, false);
		mCargoWheel = (WheelView) view.findViewById(R.id.truck_cargo);
		mainView = view.findViewById(R.id.main_view);
		mDoneButton =(Button)view.findViewById(R.id.ok_btn);
		initCargoWheel();
		mPop.setFocusable(true);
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
		
		mDoneButton.setOnClickListener(new  OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				mPop.dismiss();
			}
		});
		
		mainView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				mPop.dismiss();
			}
		});
	}
	
	private void initCargoWheel(){
		// With no cargo data, cargos stays null and the wheel has no adapter; updateCargoText then
		// writes an empty string.
		if(mCargoList.size()>0){
			cargos = new String[mCargoList.size()];
			for(int i=0;i<mCargoList.size();i++){
				cargos[i] = mCargoList.get(i).getName(); 
			}
			ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(mContext, cargos);
			adapter.setTextSize(20);
			mCargoWheel.setViewAdapter(adapter);
			mCargoWheel.setCurrentItem(0);
			mCargoWheel.addChangingListener(new OnWheelChangedListener() {
				
				@Override
				public void onChanged(WheelView wheel, int oldValue, int newValue) {
					updateCargoText();
				}
			});
		}
	}
	
	private void updateCargoText(){
		StringBuilder sb = new StringBuilder();
		if(cargos!=null){
			sb.append(cargos[mCargoWheel.getCurrentItem()]);
		}
		mCargoText.setText(sb.toString());
	}
	
	public String getCargoString(){
		return mCargoText.getText().toString();
	}
	
	public int getCargoId(){
		// The id comes from the wheel position, not from the text, so it can still return an id
		// after resetText has cleared getCargoString.
		return mCargoList.size()>0?mCargoList.get(mCargoWheel.getCurrentItem()).getId():-1;
	}
	
	/**
	 * The loop does not break, so the last cargo whose name equals value exactly wins, and an
	 * unmatched value selects item 0. The text is then rewritten directly from the wheel.
	 */
	public void setCargo(String value){
		if(value!=null){
			int position = 0;
			for(int i=0;i<mCargoList.size();i++){
				Cargo cargo = mCargoList.get(i);
				if(value.equals(cargo.getName())){
					position = i;
				}
			}
			mCargoWheel.setCurrentItem(position);
			updateCargoText();
		}
	}
}
