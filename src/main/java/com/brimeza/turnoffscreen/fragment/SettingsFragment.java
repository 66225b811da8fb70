/*
 * Settings screen with three toggle buttons (notification, counter, on-top button) and a grid for
 * picking a widget icon, all saved through Preferences. The fragment binds to TurnOffService from
 * onStart to onStop and uses the service to show or hide its floating button. Once connected, if
 * CodeUtils.isTimeToDemo is false, it resets the three preferences and the service's button, then
 * calls onResume again to redraw. onResume is the one place that reads the preferences back into
 * the boolean fields and button labels. Each toggle method flips its field, updates its label and
 * saves the new value. Icons come from a fixed list built in onCreate, and only entries not marked
 * pay can be selected.
 */
package com.brimeza.turnoffscreen.fragment;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.brimeza.turnoffscreen.R;
import com.brimeza.turnoffscreen.adapter.IcoWidgetAdapter;
import com.brimeza.turnoffscreen.entity.IcoWidget;
import com.brimeza.turnoffscreen.services.TurnOffService;
import com.brimeza.turnoffscreen.utils.CodeUtils;
import com.brimeza.turnoffscreen.utils.Preferences;

import java.util.ArrayList;
import java.util.List;

public class SettingsFragment extends BaseFragment {

	/**
	 * Set in onCreateView; onStart, onStop, onResume, the service callback and every toggle use
	 * it, which works because those run after the view has been created.
	 */
	private FragmentActivity  fract = null;
	/**
	 * These fields mirror the three preferences. onResume reloads them and the toggle methods flip
	 * them. A button shows the optWidget text when notification is true, when hideCounter is false
	 * and when onTopButton is true.
	 */
	private boolean notification = true;
	private boolean hideCounter = false;
	private boolean onTopButton = false;
	private Button optCounterWidget = null;
	private Button optNotification = null;
	private Button optPopupTurnOff = null;
	/**
	 * Filled once in onCreate, before onCreateView needs it; a position in this list is the value
	 * stored as the icon preference.
	 */
	private List<IcoWidget> iconsWidget = new ArrayList<IcoWidget>();
	private IcoWidgetAdapter adapter = null;
	private GridView gridicon = null;
	private TurnOffService mService = null;
	/**
	 * True only from onServiceConnected until unbind or disconnect; the toggles call the service
	 * only while this is true and mService is set.
	 */
	private boolean mBound = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//builds the icons
		buildIconWidget();
    }
	
	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
	
	@Override
    public void onStop() {
        super.onStop();
        // Unbind from the service
        if (mBound) {
        	// Unbinds only when connected, matching the bind made in onStart.
        	fract.unbindService(mConnection);
            mBound = false;
        }
    }
    
    @Override
    public void onStart() {
        super.onStart();
        // Bind to TurnOffService
        Intent intent = new Intent(getActivity(), TurnOffService.class);
        // BIND_AUTO_CREATE starts the service if needed; mBound becomes true only later, in
        // onServiceConnected.
        fract.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
    }
    
    /** Defines callbacks for service binding, passed to bindService() */
	private ServiceConnection mConnection = new ServiceConnection() {

	      @Override
	      public void onServiceConnected(ComponentName className,
	              IBinder service) {
	         // Bound to TurnOffService, cast the IBinder and get the TurnOffService instance
	         TurnOffService.LocalBinder binder = (TurnOffService.LocalBinder) service;
	         mService = binder.getService();
	         mBound = true;
	         
	         // When this check is false, all three options are forced back: the notification is
	         // reset, the floating button is hidden, the counter preference is set true, on-top is
	         // set false and notification is set true.
	         if (!CodeUtils.isTimeToDemo(fract)){
	        	 
	 		 	CodeUtils.resetNotification(fract);
	  		
	            mService.getBtOff().hideButton();
	             
	            Preferences.setPreferenceCounter(fract, true);
	 			Preferences.setPreferenceOnTopButton(fract, false);
	 			Preferences.setPreferenceNotification(fract, true);
	 			
	 			/**
	 			 * Call onResume to refresh the view
	 			 */
	 			SettingsFragment.this.onResume();
	         }
	           
	      }

	      @Override
	      public void onServiceDisconnected(ComponentName arg0) {
	         // Only the flag is cleared; mService keeps its old reference, so the toggles rely on
	         // mBound to skip it.
	         mBound = false;
	      }
	 };
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		fract = this.getActivity();		
		
		View view = inflater.inflate(R.layout.settings, container, false);
		
		setView(view);
		
		return view;
	}
	
	private void setView(View view){
		
		//txtTitle
		TextView title = (TextView) view.findViewById(R.id.txtTitle);
		title.setTypeface(typeface);
		
		//optionNotification
		optNotification = (Button)view.findViewById(R.id.optNotification);
		optNotification.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					notification();
				}
		});
		
		//optCounterWidget
		optCounterWidget = (Button)view.findViewById(R.id.optCounterWidget);
		optCounterWidget.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The counter and pop-up toggles act only while CodeUtils.isTimeToDemo is
					// true; otherwise a toast is shown and nothing changes.
					if (CodeUtils.isTimeToDemo(fract))
						hideCounter();
					else{
						 Toast.makeText(fract, fract.getString(R.string.onlyPay2), Toast.LENGTH_SHORT).show();
					}
				}
		});
				
		// optPopupTurnOff
		optPopupTurnOff = (Button)view.findViewById(R.id.optPopupTurnOff);
		optPopupTurnOff.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (CodeUtils.isTimeToDemo(fract))
						hidePopUp();
					else{
						 Toast.makeText(fract, fract.getString(R.string.onlyPay2), Toast.LENGTH_SHORT).show();
					}
				}
		});
				
		//gridicon
		gridicon = (GridView) view.findViewById(R.id.gridicon);
		adapter = new IcoWidgetAdapter(fract, iconsWidget);
		gridicon.setAdapter(adapter);
		gridicon.setSelector(new StateListDrawable());
		gridicon.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		    
		    	// Entries marked pay only show a toast. For any other entry every flag is cleared
		    	// first, so exactly one icon is selected, then its index is saved and a broadcast
		    	// update is sent.
		    	if (!iconsWidget.get(position).isPay()){
			    	for (IcoWidget ico:iconsWidget){
			    		ico.setSelected(false);
			    	}
			    	
			    	iconsWidget.get(position).setSelected(true);
			    	adapter.notifyDataSetChanged();
			    	
			    	Preferences.setPreferenceIcon(fract, position);
			    	CodeUtils.sendBroadcastUpdate(fract);
		    	}
		    	else{
		    		Toast.makeText(fract, fract.getString(R.string.onlyPay), Toast.LENGTH_SHORT).show();
		    	}
		    }
		});
		
		int icon = Preferences.getPreferenceIcon(fract);
		// The saved index is used directly, so it must lie within the 21 entries (0 to 20) that
		// buildIconWidget adds.
		iconsWidget.get(icon).setSelected(true);
		
		//txtoptCounterWidget
		TextView txtoptCounterWidget = (TextView)view.findViewById(R.id.txtoptCounterWidget);
		txtoptCounterWidget.setTypeface(typeface);
		
		//txtNotificationTurnOff
		TextView txtNotificationTurnOff = (TextView)view.findViewById(R.id.txtNotificationTurnOff);
		txtNotificationTurnOff.setTypeface(typeface);
		
		//txtPopUpTurnOff
		TextView txtPopUpTurnOff = (TextView)view.findViewById(R.id.txtPopUpTurnOff);
		txtPopUpTurnOff.setTypeface(typeface);
	}
	
	@Override
    public void onResume() {
        super.onResume();
        
        // Every resume reloads all three flags from Preferences and redraws the labels, so the
        // fields match the stored values before any toggle runs.
        notification = Preferences.getPreferenceNotification(fract);
		if (notification){
			optNotification.setText(getString(R.string.optWidget));
		} else{
			optNotification.setText("");
		}
    	
		hideCounter = Preferences.getPreferenceCounter(fract);
		if (hideCounter){
			optCounterWidget.setText("");
		}else{
	    	optCounterWidget.setText(getString(R.string.optWidget));
		}
    	
		onTopButton = Preferences.getPreferenceOnTopButton(fract);
		if (!onTopButton){
			optPopupTurnOff.setText("");
		}else{
			optPopupTurnOff.setText(getString(R.string.optWidget));
		}
    }
	
	private void notification(){
		// The preference is saved first; the notification is shown or cleared only when bound, and
		// when unbound only the preference and the label change.
		if (notification){

			notification = false;
			Preferences.setPreferenceNotification(fract, notification);
			
    		if (mBound && mService != null){
    			CodeUtils.clearNotification(fract);
    		}
			 
			optNotification.setText("");
		}
		else{
			
			notification = true;
			Preferences.setPreferenceNotification(fract, notification);
			
    		if (mBound && mService != null){
    			CodeUtils.showNotification(fract);
    		}
    		
			optNotification.setText(getString(R.string.optWidget));
		}
	}
	
	private void hideCounter(){
		// Unlike the other toggles, this one never uses the service; it saves the flag and then
		// calls CodeUtils.sendBroadcastUpdate, as the icon grid does.
		if (!hideCounter){
			hideCounter = true;
			optCounterWidget.setText("");
		}
		else{
			hideCounter = false;
			optCounterWidget.setText(getString(R.string.optWidget));
		}
		
		Preferences.setPreferenceCounter(fract, hideCounter);
		CodeUtils.sendBroadcastUpdate(fract);
	}
	
	/**
	 * Adds 21 icons in index order, widget_00 to widget_20; only indices 0, 16 and 20 lack
	 * setPay(true), so only those can be chosen.
	 */
	private void buildIconWidget(){
		
		IcoWidget ico = new IcoWidget();
		ico.setResId(R.drawable.widget_00);
		iconsWidget.add(ico);
		
		IcoWidget ico1 = new IcoWidget();
		ico1.setResId(R.drawable.widget_01);
		ico1.setPay(true);
		iconsWidget.add(ico1);
		
		IcoWidget ico2 = new IcoWidget();
		ico2.setResId(R.drawable.widget_02);
		ico2.setPay(true);
		iconsWidget.add(ico2);
		
		IcoWidget ico3 = new IcoWidget();
		ico3.setResId(R.drawable.widget_03);
		ico3.setPay(true);
		iconsWidget.add(ico3);
		
		IcoWidget ico4 = new IcoWidget();
		ico4.setResId(R.drawable.widget_04);
		ico4.setPay(true);
		iconsWidget.add(ico4);
		
		IcoWidget ico5 = new IcoWidget();
		ico5.setResId(R.drawable.widget_05);
		ico5.setPay(true);
		iconsWidget.add(ico5);
		
		IcoWidget ico6 = new IcoWidget();
		ico6.setResId(R.drawable.widget_06);
		ico6.setPay(true);
		iconsWidget.add(ico6);
		
		IcoWidget ico7 = new IcoWidget();
		ico7.setResId(R.drawable.widget_07);
		ico7.setPay(true);
		iconsWidget.add(ico7);
		
		IcoWidget ico8 = new IcoWidget();
		ico8.setResId(R.drawable.widget_08);
		ico8.setPay(true);
		iconsWidget.add(ico8);
		
		IcoWidget ico9 = new IcoWidget();
		ico9.setResId(R.drawable.widget_09);
		ico9.setPay(true);
		iconsWidget.add(ico9);
		
		IcoWidget ico10 = new IcoWidget();
		ico10.setResId(R.drawable.widget_10);
		ico10.setPay(true);
		iconsWidget.add(ico10);
		
		IcoWidget ico11 = new IcoWidget();
		ico11.setResId(R.drawable.widget_11);
		ico11.setPay(true);
		iconsWidget.add(ico11);
		
		IcoWidget ico12 = new IcoWidget();
		ico12.setResId(R.drawable.widget_12);
		ico12.setPay(true);
		iconsWidget.add(ico12);
		
		IcoWidget ico13 = new IcoWidget();
		ico13.setResId(R.drawable.widget_13);
		ico13.setPay(true);
		iconsWidget.add(ico13);
		
		IcoWidget ico14 = new IcoWidget();
		ico14.setResId(R.drawable.widget_14);
		ico14.setPay(true);
		iconsWidget.add(ico14);
		
		IcoWidget ico15 = new IcoWidget();
		ico15.setResId(R.drawable.widget_15);
		ico15.setPay(true);
		iconsWidget.add(ico15);
		
		IcoWidget ico16 = new IcoWidget();
		ico16.setResId(R.drawable.widget_16);
		iconsWidget.add(ico16);
		
		IcoWidget ico17 = new IcoWidget();
		ico17.setResId(R.drawable.widget_17);
		ico17.setPay(true);
		iconsWidget.add(ico17);
		
		IcoWidget ico18 = new IcoWidget();
		ico18.setResId(R.drawable.widget_18);
		ico18.setPay(true);
		iconsWidget.add(ico18);
		
		IcoWidget ico19 = new IcoWidget();
		ico19.setResId(R.drawable.widget_19);
		ico19.setPay(true);
		iconsWidget.add(ico19);
		
		IcoWidget ico20 = new IcoWidget();
		ico20.setResId(R.drawable.widget_20);
		iconsWidget.add(ico20);
	}
	
	private void hidePopUp(){
		// Turning off hides the service button before saving, while turning on saves first and
		// then shows it; without a binding only the preference and the label change.
		if (onTopButton){
			onTopButton = false;
			optPopupTurnOff.setText("");
			if (mBound && mService != null)
    			mService.getBtOff().hideButton();
			Preferences.setPreferenceOnTopButton(fract, onTopButton);
		}
		else{
			onTopButton = true;
			optPopupTurnOff.setText(getString(R.string.optWidget));
			Preferences.setPreferenceOnTopButton(fract, onTopButton);
			if (mBound && mService != null)
				mService.getBtOff().showButton();
		}
	}
	
}
