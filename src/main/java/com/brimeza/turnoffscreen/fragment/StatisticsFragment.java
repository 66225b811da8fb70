/*
 * Shows seven summary statistics about screen turn-offs in a list and reloads them each time the
 * fragment resumes. onCreateView keeps the host activity and calls setView, which binds a
 * StatAdapter to m_sta and wires the menu and delete buttons. refreshData then clears m_sta and
 * refills it from CodeUtils on a background task, so setView must run before it. The menu dialog's
 * one option shares an image of the layout. Delete asks through a confirmation activity, and
 * onConfirmActionDialog, the listener callback, drops the tables, reloads the list and calls
 * sendBroadcastUpdate.
 */
package com.brimeza.turnoffscreen.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.StateListDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brimeza.turnoffscreen.R;
import com.brimeza.turnoffscreen.TurnOffInfoActivity;
import com.brimeza.turnoffscreen.TurnOffQuestionActivity;
import com.brimeza.turnoffscreen.adapter.SpinnerAdapter;
import com.brimeza.turnoffscreen.adapter.StatAdapter;
import com.brimeza.turnoffscreen.entity.Statistic;
import com.brimeza.turnoffscreen.utils.CodeUtils;
import com.brimeza.turnoffscreen.utils.DbAdapter;

import java.util.ArrayList;
import java.util.List;

public class StatisticsFragment extends BaseFragment implements TurnOffInfoActivity.OnConfirmActionDialogListener {
	
	/**
	 * Host activity taken in onCreateView; it is the Context for the adapter, CodeUtils, the
	 * database and the dialog.
	 */
	private FragmentActivity fract = null;
	/**
	 * Reads m_sta directly, so every change to that list needs notifyDataSetChanged to show.
	 */
	private StatAdapter m_adapter;
	private List<Statistic> m_sta = new ArrayList<Statistic>();
	private View view = null;
	private ListView listView = null;
	private ImageView btn_menu = null;
	
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

   }
	
	  @Override
	  public void onActivityCreated(Bundle savedInstanceState) {
		  super.onActivityCreated(savedInstanceState);

	  }  
	  
	  
       @Override
       public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState) {  
    	   // Set before setView, because the StatAdapter built there takes fract.
    	   fract = getActivity();
		   view = inflater.inflate(R.layout.statistics, container, false);	
		   setView();
           return view;
       }

		@Override
		public void onResume() {
		    super.onResume();
			refreshData();
		}

	  
	  
	  private void setView() {
		  
			TextView title = (TextView) view.findViewById(R.id.txtTitle);		
			title.setTypeface(typeface);
			
			listView = (ListView) view.findViewById(R.id.stat_list);
			m_adapter = new StatAdapter(fract, m_sta, typeface);
			// An empty StateListDrawable as selector, so tapped rows get no highlight.
			listView.setSelector(new StateListDrawable());
			listView.setAdapter(m_adapter);
			
			btn_menu = (ImageView) view.findViewById(R.id.btn_menu_sta);
			btn_menu.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {					
					// The only option; its index 0 is what the dialog's click handler tests for
					// sharing.
					String[] options = new String[1];
					options[0] = getString(R.string.share);
					showSpinnerFilter(getString(R.string.options), options);
				}
			});	
			
			Button deleteAllData = (Button) view.findViewById(R.id.deleteAllData);	
			deleteAllData.setOnClickListener(new View.OnClickListener() {					
				@Override
				public void onClick(View v) {
					deleteAllData();		
				}
			});	
	  }
	  
		private void refreshData() {
			
			// The list is cleared on every resume, because onPostExecute appends seven rows each
			// time. It is cleared, and the adapter told, before the count check, so with no
			// recorded turn-offs the list shows no rows.
			m_sta.clear();
			m_adapter.notifyDataSetChanged();
			
			if (CodeUtils.getNumTurnOffAll(fract) > 0) {
	
				// The queries run in doInBackground, and the list is only touched in onPostExecute
				// on the UI thread, where the adapter reads it.
				new AsyncTask<Void, Void, Void>() {
					// The seven Statistic objects are filled in place by the CodeUtils calls, one
					// per list row.
					Statistic hourMax = new Statistic();
					Statistic turnOffMax = new Statistic();
					Statistic turnOffMin = new Statistic();
					Statistic turnOffAvg = new Statistic();
					Statistic screenMax = new Statistic();
					Statistic screenMin = new Statistic();
					Statistic screenAvg = new Statistic();

					@Override
					protected Void doInBackground(Void... params) {

						CodeUtils.getStatHourMax(fract, hourMax);
						// Each call fills the objects passed to it; nothing is returned.
						CodeUtils.getStatTurnOff(fract, turnOffMax, turnOffMin, turnOffAvg);
						CodeUtils.getStatScreen(fract, screenMax, screenMin, screenAvg);

						return null;

					}

					@Override
					protected void onPostExecute(Void result) {
						
						// The add order sets the row order: busiest hour, turn-off max, min and
						// average, then screen max, min and average.
						m_sta.add(hourMax);
						m_sta.add(turnOffMax);
						m_sta.add(turnOffMin);
						m_sta.add(turnOffAvg);
						m_sta.add(screenMax);
						m_sta.add(screenMin);
						m_sta.add(screenAvg);
						m_adapter.notifyDataSetChanged();

					}
				}.execute();
			} 
		}
		  
			private void deleteAllData() {
				Intent intent = new Intent(fract, TurnOffQuestionActivity.class);
				Bundle bun = new Bundle();
				DbAdapter db = DbAdapter.getInstance(fract); 
				// The question is the warning, a blank line, then the database size, e.g. "…\n\n12
				// kb …".
				bun.putString("question", getString(R.string.sureDeleteAllData)+"\n\n"+db.sizeDb()+" kb "+getString(R.string.data));
				intent.putExtras(bun);
				// Started from the activity with request code 0, so the result goes to the
				// activity and not to this fragment.
				fract.startActivityForResult(intent, 0);
			}

			
		    /**
		     * Builds a cancelable, untitled dialog that lists the options and drops down from the
		     * menu button.
		     */
		    private void showSpinnerFilter (final String title, final String[] options)
		    {
		    	final Dialog dialog = new Dialog(fract);
		    	dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		    	dialog.getWindow().setBackgroundDrawable(fract.getResources().getDrawable(R.drawable.button_blue2));
		    	dialog.setContentView(R.layout.custom_spinner);
		    	dialog.setCancelable(true);
		    	
				WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
				// With TOP|LEFT gravity, x and y are offsets from the screen's top-left corner; a
				// button at (600, 100) with height 90 gives x = 600, y = 130.
				wmlp.gravity = Gravity.TOP | Gravity.LEFT;
				int[] location = new int[2];
				btn_menu.getLocationOnScreen(location);

				wmlp.x = location[0];
				wmlp.y = location[1] + btn_menu.getHeight() / 3; 
		    			    	
		    	// The adapter is given this list while it is empty; the adds below reach it
		    	// through notifyDataSetChanged.
		    	ArrayList<String> m_spinner = new ArrayList<String>();	
		    	SpinnerAdapter adapterSpin = new SpinnerAdapter(fract, m_spinner, typeface);		
		    	    	
		    	ListView customList = (ListView) dialog.findViewById(R.id.CustomList);
		 
		    	TextView txt = (TextView) dialog.findViewById(R.id.headerTitle);
		    	txt.setText(title);		    	
		    	txt.setTypeface(typeface);

		    	
		    	customList.setAdapter(adapterSpin);
		    	customList.setSelector(new StateListDrawable());
		    	
				m_spinner.clear();
	
				for (int i = 0; i < options.length; i++) {
					m_spinner.add(options[i]);				
				}
				
		    	adapterSpin.notifyDataSetChanged();
		    	
		    	customList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View v,
							int position, long id) {

						// Position 0 is Share; any other position just closes the dialog.
						if (position == 0) {
							// Passes the root view and the id of the area to share.
							CodeUtils.shareImage(fract, view, R.id.relativeStat);
						}
						
					    dialog.dismiss();
					}
		    		
				});
		 		    
				dialog.show();
		   }
	  
		@Override
		public void onConfirmActionDialog() {
			DbAdapter db = DbAdapter.getInstance(fract); 
			// refreshData below clears the list before checking the count, so after the drop the
			// list empties.
			db.dropTables();
			m_adapter.notifyDataSetChanged();
			refreshData();
			CodeUtils.sendBroadcastUpdate(fract);
		}
}
