/*
 * Shows a bar chart of per-month counts taken from CodeUtils, along with an options menu and a
 * store link. The total count is read once, when the view is built. Only a positive total gets the
 * chart looked up and wired, and refreshData and animateChart check the same count, so they never
 * touch a null chart. On each resume the chart data is rebuilt: the first time by installing a new
 * adapter with one series, and afterwards by replacing the values of the existing series. The menu
 * button opens a small dialog beside it that either animates the chart or shares an image through
 * CodeUtils.shareImage.
 */
package com.brimeza.turnoffscreen.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brimeza.aluchart.BarChartView;
import com.brimeza.aluchart.bar.BarSeries;
import com.brimeza.aluchart.bar.adapter.BarChartAdapter;
import com.brimeza.aluchart.bar.adapter.VBarChartAdapter;
import com.brimeza.aluchart.bar.axisdrawer.VBarValuesAxisDrawer;
import com.brimeza.aluchart.common.ChartView;
import com.brimeza.aluchart.common.ChartViewAnimator;
import com.brimeza.turnoffscreen.R;
import com.brimeza.turnoffscreen.adapter.SpinnerAdapter;
import com.brimeza.turnoffscreen.utils.CodeUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class MonthsFragment extends BaseFragment {

	private BarChartView barChartView;
	private FragmentActivity fract = null;
	/**
	 * Axis drawer shared by setView, which installs it on the chart, and getDataSeries, which
	 * passes it to CodeUtils.setNumAxisY with each fresh data map.
	 */
	private VBarValuesAxisDrawer vbBar = null;
	private View view = null;
	/**
	 * Read only in setView; onResume does not re-read it, so the chart stays unwired until the
	 * view is recreated, even if the count later becomes positive.
	 */
	private long numTurnOff = 0;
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
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		fract = this.getActivity();		
		view = inflater.inflate(R.layout.months, container, false);
		
		setView(view);
		
		return view;
	}
	
	private void setView(View view){
		//txtTitle
		TextView title = (TextView) view.findViewById(R.id.txtTitle);
		title.setTypeface(typeface);
		
		numTurnOff = CodeUtils.getNumTurnOffAll(fract);
		// A zero total skips all chart setup and leaves barChartView and vbBar null.
		if (numTurnOff > 0){
			barChartView = (BarChartView) view.findViewById(R.id.barChart_chart);
			vbBar = new VBarValuesAxisDrawer(Color.WHITE);
			barChartView.setAxisDrawer(vbBar);
			barChartView.setOnSeriesClickListener(new ChartView.OnSeriesClickListener<BarSeries>() {
				
				@Override
				public void onSeriesClicked(ChartView<?> chartView,
						BarSeries series) {
						// Tapping any series replays the animation.
						animateChart();
				}
			});
		}
		
		btn_menu = (ImageView) view.findViewById(R.id.btn_menu_months);
		btn_menu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String [] options = new String[] {
					getString(R.string.animate),
					getString(R.string.share)
				};
				showSpinnerFilter(getString(R.string.options),options);
			}
		});
		
		//txtgoogleplay1
		TextView txtgoogleplay1 = (TextView) view.findViewById(R.id.txtgoogleplay1);
		txtgoogleplay1.setTypeface(typeface);
		
		//txtgoogleplay2
		TextView txtgoogleplay2 = (TextView) view.findViewById(R.id.txtgoogleplay2);
		txtgoogleplay2.setTypeface(typeface);
		
		//googleplay
		ImageView googleplay = (ImageView)view.findViewById(R.id.googleplay);
		googleplay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Go to Google Play
  			 	Uri uri = Uri.parse("market://details?id=com.brimeza.turnoffscreenp"); 
  			 	Intent intent = new Intent(Intent.ACTION_VIEW, uri); 
  			 	startActivity(intent); 
			}
		});
	}
	
	private void showSpinnerFilter(String title, String [] options){
		final Dialog dialog = new Dialog(fract);
    	dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    	dialog.getWindow().setBackgroundDrawable(fract.getResources().getDrawable(R.drawable.button_blue2));
    	dialog.setContentView(R.layout.custom_spinner);
    	dialog.setCancelable(true);
		
		WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
		// Left-top gravity makes x and y offsets from the screen's top-left corner, which lets the
		// dialog be pinned to the button.
		wmlp.gravity = Gravity.LEFT | Gravity.TOP;
		int [] location = new int[2];
		btn_menu.getLocationOnScreen(location);
		wmlp.x = location[0];
		// Example: a button at screen position (40, 200) with height 90 puts the dialog at x 40, y
		// 230, a third of the way down the button.
		wmlp.y = location[1]+(btn_menu.getHeight()/3);
		
		ArrayList<String> m_spinner = new ArrayList<String>();
		// The adapter is built over the empty list and filled below; notifyDataSetChanged after
		// the loop makes the list show the options.
		SpinnerAdapter adapterSpin = new SpinnerAdapter(fract, m_spinner, typeface);
		ListView customList = (ListView) dialog.findViewById(R.id.CustomList);
		TextView txt = (TextView) dialog.findViewById(R.id.headerTitle);
		txt.setText(title);
		txt.setTypeface(typeface);
		customList.setAdapter(adapterSpin);
		// An empty StateListDrawable replaces the default row highlight.
		customList.setSelector(new StateListDrawable());
		
		m_spinner.clear();
		
		for (int i=0; i<options.length; i++)
			m_spinner.add(options[i]);
		
		adapterSpin.notifyDataSetChanged();
		
		customList.setOnItemClickListener( new AdapterView.OnItemClickListener() {
    	  	 @Override
    	  	 public void onItemClick(AdapterView<?>parent, View v, int position, long id) {
    	  		 // Row positions follow the options array built in setView: 0 animates and any
    	  		 // other position shares, so reordering that array changes which action runs. The
    	  		 // dialog is dismissed after either action.
    	  		 if (position==0)
    	  			 animateChart();
    	  		 else
    	  			 CodeUtils.shareImage(fract, view, R.id.relativeMonths);
    	  		 dialog.dismiss();
    	  	 }  
    	 });
    	dialog.show();	
	}
	
	private void animateChart(){
		if (numTurnOff > 0){
			// Guarded by the same count as setView, so barChartView is non-null here; the value
			// 2000 is passed straight to the chart library's animator.
			new ChartViewAnimator(barChartView).animate(2000);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// onResume comes after onCreateView, so the chart view and axis drawer already exist
		// whenever the count is positive.
		refreshData();
		
	}
	
	public void refreshData(){
		if (numTurnOff > 0){
			// Data is loaded before animating so the animation runs over current values.
			refreshChartData();
			animateChart();
		}
	}
	
	private void refreshChartData() {
		BarChartAdapter adapter = barChartView.getAdapter();
		
        // The first resume finds no adapter and installs one; later resumes keep the adapter and
        // swap values in place.
        if(adapter == null) {
            barChartView.setAdapter(getAdapter());
        } else {
            List<BarSeries> barSeriesList = adapter.getSeries();
            for(BarSeries barSeries : barSeriesList) {
            	barSeries.clearValues();
            	// getDataSeries is called once per series, each time reloading the month data and
            	// resetting the axis drawer; only its values are copied into the existing series.
            	barSeries.putAllValues(getDataSeries().getValues());
            }
            adapter.notifyDataSetChanged();
        }
	}
	
	private BarChartAdapter getAdapter() {
        return new VBarChartAdapter(getSeriesList());
    }
	
	/**
	 * The list holds just one series with the fixed name "Chart", and it is handed to
	 * VBarChartAdapter.
	 */
	private List<BarSeries> getSeriesList() {
        List<BarSeries> seriess = new ArrayList<BarSeries>();
        seriess.add(getDataSeries());
        return seriess;
    }
	
	private BarSeries getDataSeries() {
        BarSeries series = new BarSeries("Chart");
        
        LinkedHashMap<Object,Float> data = CodeUtils.getTurnOffMonths(fract);
        // Adjusts the shared axis drawer from this data before the values are attached to the
        // series.
        CodeUtils.setNumAxisY(data, vbBar);

        series.setValues(data);
        series.setColor(this.getResources().getColor(R.color.blue));

        return series;
    }
}
