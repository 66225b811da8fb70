/*
 * Shows this week's figures as two bar charts that take turns in the same place. One shows
 * turn-off data from CodeUtils.getTurnOffWeek and the other screen data from
 * CodeUtils.getScreenWeek, and two tab buttons switch between them through screenChartShown. The
 * charts are wired only when CodeUtils.getNumTurnOffWeek returns more than zero; otherwise every
 * chart method does nothing. Each onResume returns to the first tab, refills both charts and
 * animates the first one. A menu dialog anchored under the menu button offers animate or share.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import java.util.Locale;

public class ActualWeekFragment extends BaseFragment {

	/**
	 * The host activity, captured in onCreateView and used as the Context for dialogs and
	 * CodeUtils.
	 */
	private FragmentActivity fract = null;
	private BarChartView barChartView, barChartView2;
	/**
	 * False while the turn-off chart is shown. animateChart uses it to choose which chart to
	 * animate.
	 */
	private boolean screenChartShown = false;
	private VBarValuesAxisDrawer vbBar = null, vbBar2 = null;
	private View view = null;
	/**
	 * Read only once, in setView during onCreateView, so later refreshes still gate on the value
	 * from creation time.
	 */
	private long numTurnOff = 0;
	/**
	 * Makes the screen chart animate automatically only on the first switch to it.
	 */
	private boolean firstTimeScreen = true;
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
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		fract = this.getActivity();
		this.view = inflater.inflate(R.layout.actual_week, container, false);
		setView();

		return view;
	}

	private void setView() {

		TextView title = (TextView) view.findViewById(R.id.txtTitle);
		title.setTypeface(typeface);
		
		TextView btnScreeTurnOff = (TextView) view.findViewById(R.id.btnScreeTurnOff);
		btnScreeTurnOff.setTypeface(typeface);
		btnScreeTurnOff.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Acts only when the other chart is showing, so repeated taps on the current tab
				// do nothing.
				if (screenChartShown) {
					screenChartShown = false;
					view.findViewById(R.id.above2).setVisibility(View.INVISIBLE);
					view.findViewById(R.id.below2).setVisibility(View.INVISIBLE);
					view.findViewById(R.id.above1).setVisibility(View.VISIBLE);
					view.findViewById(R.id.below1).setVisibility(View.VISIBLE);
					// The charts are null until initialize runs, which happens only when numTurnOff
					// is above 0.
					if (barChartView != null) barChartView.setVisibility(View.VISIBLE);
					if (barChartView2 != null)barChartView2.setVisibility(View.GONE);
				}
			}
		});

		TextView btnScreen = (TextView) view.findViewById(R.id.btnScreen);
		btnScreen.setTypeface(typeface);
		btnScreen.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!screenChartShown) {
					screenChartShown = true;
					view.findViewById(R.id.above2).setVisibility(View.VISIBLE);
					view.findViewById(R.id.below2).setVisibility(View.VISIBLE);
					view.findViewById(R.id.above1).setVisibility(View.INVISIBLE);
					view.findViewById(R.id.below1).setVisibility(View.INVISIBLE);
					if (barChartView != null) barChartView.setVisibility(View.GONE);
					if (barChartView2 != null)barChartView2.setVisibility(View.VISIBLE);

					// This runs after screenChartShown becomes true, so animateChart targets the
					// second chart.
					if (firstTimeScreen) {
						animateChart();
						firstTimeScreen = false;
					}
				}
			}
		});

		// initialize must run before any chart is refreshed, because it creates the charts and
		// their axis drawers.
		numTurnOff = CodeUtils.getNumTurnOffWeek(fract);
		if (numTurnOff > 0)initialize();

		// Kept in a field because showSpinnerFilter also uses it as the anchor for the dialog's
		// position.
		btn_menu = (ImageView) view.findViewById(R.id.btn_menu_act);
		btn_menu.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				// The order matters, because onItemClick treats position 0 as animate and any
				// other position as share.
				String[] options = { getString(R.string.animate),
						getString(R.string.share) };
				showSpinnerFilter(getString(R.string.options), options);
			}
		});

		TextView txtgoogleplay1 = (TextView) view.findViewById(R.id.txtgoogleplay1);txtgoogleplay1.setTypeface(typeface);
	    
	    TextView txtgoogleplay2 = (TextView) view.findViewById(R.id.txtgoogleplay2);txtgoogleplay2.setTypeface(typeface);
	    ImageView googleplay = (ImageView)view.findViewById(R.id.googleplay);
	    googleplay.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View v) {
				// Opens the store listing of the com.brimeza.turnoffscreenp package through the
				// market: scheme.
				Uri uri = Uri.parse("market://details?id=com.brimeza.turnoffscreenp");
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			    startActivity(intent);}
		});
	}

	/**
	 * Wires both charts with the same day labels, using a separate array when the default locale's
	 * country is "US". Each chart gets its own axis drawer, because getDataSeries and
	 * getDataSeries2 configure vbBar and vbBar2 separately. Tapping a bar on either chart re-runs
	 * the animation of the chart being shown.
	 */
	private void initialize() {

		barChartView = (BarChartView) view.findViewById(R.id.barChart_chart);
		String[] array;
		String country = Locale.getDefault().getCountry();
		if ("US".equals(country)) {
			array = getResources().getStringArray(R.array.day_of_week_us);
		} else {
			array = getResources().getStringArray(R.array.day_of_week);
		}
		vbBar = new VBarValuesAxisDrawer(Color.WHITE, array);
		barChartView.setAxisDrawer(vbBar);
		barChartView.setOnSeriesClickListener(new ChartView.OnSeriesClickListener<BarSeries>(){

					@Override
					public void onSeriesClicked(ChartView<?> chartView, BarSeries series) {
						animateChart();}});

		barChartView2 = (BarChartView) view.findViewById(R.id.barChart_chart2);
		vbBar2 = new VBarValuesAxisDrawer(Color.WHITE, array);
		barChartView2.setAxisDrawer(vbBar2);
		barChartView2.setOnSeriesClickListener(new ChartView.OnSeriesClickListener<BarSeries>(){

					@Override
					public void onSeriesClicked(ChartView<?> chartView, BarSeries series) {
						animateChart();}});
	}

	private void showSpinnerFilter(String title, String[] options) {
		final Dialog dialog = new Dialog(this.fract);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(this.fract.getResources().getDrawable(R.drawable.button_blue2));
		dialog.setContentView(R.layout.custom_spinner);
		dialog.setCancelable(true);
		
		WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
		// The dialog is placed from the top-left at the button's screen position, lowered by a
		// third of its height. For example, a button at (40, 200) with height 90 puts the dialog
		// at (40, 230).
		wmlp.gravity = Gravity.TOP | Gravity.LEFT;
		int[] location = new int[2];
		btn_menu.getLocationOnScreen(location);
		wmlp.x = location[0];
		wmlp.y = location[1] + btn_menu.getHeight()/3;

		ArrayList<String> m_spinner = new ArrayList<String>();
		SpinnerAdapter adapterSpin = new SpinnerAdapter(fract, m_spinner, typeface);
		final ListView customList = (ListView) dialog.findViewById(R.id.CustomList);
		TextView txt = (TextView) dialog.findViewById(R.id.headerTitle);
		txt.setText(title);
		txt.setTypeface(typeface);

		customList.setAdapter(adapterSpin);
		// An empty StateListDrawable removes the visible highlight on rows that are pressed.
		customList.setSelector(new StateListDrawable());
		m_spinner.clear();
		// The options are added after setAdapter, so notifyDataSetChanged is needed for them to
		// appear.
		for (int i = 0; i < options.length; i++)m_spinner.add(options[i]);
		adapterSpin.notifyDataSetChanged();

		customList.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> list, View selectedItem,int position, long id) {
					if (position == 0)animateChart();
					else {
						// Shares a picture of the layout whose id is relativeActualWeek, inside
						// this fragment's view.
						CodeUtils.shareImage(fract, view, R.id.relativeActualWeek);
					}
					dialog.dismiss();
				}
			});
		dialog.show();
	}

	private void animateChart() {
		// With no data the charts were never wired, so this guard keeps null charts from being
		// animated.
		if (numTurnOff > 0) {
			if (!screenChartShown) {
				new ChartViewAnimator(barChartView).animate(2000);
			} else {
				new ChartViewAnimator(barChartView2).animate(2000);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// onResume always follows onCreateView, so view and numTurnOff are already set when this
		// runs.
		refreshData();
	}

	/**
	 * Goes back to the first chart, through its tab, before refreshing. The first chart is
	 * refilled before it animates, so the animation uses the new data. The second chart is
	 * refilled without animation.
	 */
	public void refreshData() {

		// performClick runs the turn-off tab listener, which switches back only if the screen
		// chart is showing.
		view.findViewById(R.id.btnScreeTurnOff).performClick();
		
		// The first chart must be refilled before the second, because only refreshChartData has a
		// guard that calls initialize.
		if (numTurnOff > 0) {
			refreshChartData();
			animateChart();
			refreshChartData2();
		}
	}

	// ///CHART
	private void refreshChartData() {
		// Calls initialize again if the first chart was never wired. This keeps the adapter access
		// below from failing.
		if (barChartView == null) this.initialize();

		// The first call installs a new adapter. Later calls keep that adapter and swap each
		// series' values for freshly loaded data, which also sets vbBar up again through
		// getDataSeries.
		BarChartAdapter adapter = barChartView.getAdapter();
		if (adapter == null) {
			barChartView.setAdapter(getAdapter());
		} else {
			List<BarSeries> barSeriesList = adapter.getSeries();
			for (BarSeries barSeries : barSeriesList) {
				barSeries.clearValues();
				barSeries.putAllValues(getDataSeries().getValues());
			}
			adapter.notifyDataSetChanged();
		}
	}

	private BarChartAdapter getAdapter() {
		return new VBarChartAdapter(getSeriesList());
	}

	private List<BarSeries> getSeriesList() {
		List<BarSeries> seriess = new ArrayList<BarSeries>();
		seriess.add(getDataSeries());
		return seriess;
	}

	private BarSeries getDataSeries() {
		BarSeries series = new BarSeries("Chart");
		// vbBar is handed to setNumAxisY together with the data, so initialize must have created it
		// first.
		LinkedHashMap<Object, Float> data = CodeUtils.getTurnOffWeek(fract);
		CodeUtils.setNumAxisY(data, this.vbBar);
		series.setValues(data);
		series.setColor(getResources().getColor(R.color.blue));
		return series;
	}

	/**
	 * Mirrors refreshChartData for the screen chart, without an initialize guard. barChartView2
	 * must already be wired, which refreshData ensures by calling refreshChartData first.
	 */
	private void refreshChartData2() {

		BarChartAdapter adapter = barChartView2.getAdapter();
		if (adapter == null) {
			barChartView2.setAdapter(getAdapter2());
		} else {
			List<BarSeries> barSeriesList = adapter.getSeries();
			for (BarSeries barSeries : barSeriesList) {
				barSeries.clearValues();
				barSeries.putAllValues(getDataSeries2().getValues());
			}
			adapter.notifyDataSetChanged();
		}
	}

	private BarChartAdapter getAdapter2() {
		return new VBarChartAdapter(getSeriesList2());
	}

	private List<BarSeries> getSeriesList2() {
		List<BarSeries> seriess = new ArrayList<BarSeries>();
		seriess.add(getDataSeries2());
		return seriess;
	}

	/**
	 * Matches getDataSeries but loads the screen data and sets up vbBar2 instead.
	 */
	private BarSeries getDataSeries2() {
		BarSeries series = new BarSeries("Chart");
		LinkedHashMap<Object, Float> data = CodeUtils.getScreenWeek(fract);
		CodeUtils.setNumAxisY(data, this.vbBar2);
		series.setValues(data);
		series.setColor(getResources().getColor(R.color.blue));
		return series;
	}

}
