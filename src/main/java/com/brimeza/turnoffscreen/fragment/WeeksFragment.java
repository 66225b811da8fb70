/*
 * Shows weekly screen turn-off counts as an animated bar chart, with a menu button that opens an
 * options dialog and an image that opens a store page. onCreateView inflates the layout and sets
 * everything up in setView, which reads the total turn-off count once. onResume then builds or
 * refills the chart and animates it. The chart, its axis drawer and every chart call depend on
 * that count being above zero, so with no turn-offs recorded the chart view is never looked up or
 * touched.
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

public class WeeksFragment extends BaseFragment
{
	private BarChartView barChartView;
	private FragmentActivity fract = null;
	private VBarValuesAxisDrawer vbBar = null;
	private View view = null;
	/**
	 * Total turn-off count, read once in setView. refreshData and animateChart test it to know
	 * whether barChartView and vbBar were ever assigned.
	 */
	private long numTurnOff = 0;
	private ImageView btn_menu = null;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		fract = getActivity();
		view = inflater.inflate(R.layout.weeks, container, false);
		setView();

		return view;
	}

	private void setView()
	{
		TextView title = (TextView) view.findViewById(R.id.txtTitle);
		title.setTypeface(typeface);

		numTurnOff = CodeUtils.getNumTurnOffAll(fract);
		if (numTurnOff > 0)
		{
			barChartView = (BarChartView) view.findViewById(R.id.barChart_chart);

			// The axis drawer is kept in a field because getDataSeries passes it to
			// CodeUtils.setNumAxisY each time the data is rebuilt.
			vbBar = new VBarValuesAxisDrawer(Color.WHITE);
			barChartView.setAxisDrawer(vbBar);

			barChartView
					.setOnSeriesClickListener(new ChartView.OnSeriesClickListener<BarSeries>()
					{
						@Override
						public void onSeriesClicked(ChartView<?> chartView,
								BarSeries series)
						{
							animateChart();
						}
					});
		}
		btn_menu = (ImageView) view.findViewById(R.id.btn_menu_weeks);
		btn_menu.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Order matters here: showSpinnerFilter's click handler maps position 0 to animate
				// and any other position to share.
				final String[] options = {
						getString(R.string.animate),
						getString(R.string.share) };
				showSpinnerFilter(getString(R.string.options), options);

			}
		});

		TextView txtgoogleplay1 = (TextView) view
				.findViewById(R.id.txtgoogleplay1);
		txtgoogleplay1.setTypeface(typeface);
		TextView txtgoogleplay2 = (TextView) view
				.findViewById(R.id.txtgoogleplay2);
		txtgoogleplay2.setTypeface(typeface);
		ImageView googleplay = (ImageView) view.findViewById(R.id.googleplay);
		googleplay.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Opens the store listing through a market: URI. If no activity can handle it,
				// startActivity throws ActivityNotFoundException.
				Uri uri = Uri
						.parse("market://details?id=com.brimeza.turnoffscreenp");
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		});

	}

	/**
	 * Builds a title-less dialog placed near btn_menu, fills its list from options, and runs the
	 * chosen action before dismissing.
	 */
	private void showSpinnerFilter(String title, final String[] options)
	{
		final Dialog dialog = new Dialog(fract);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow()
				.setBackgroundDrawable(
						fract.getResources().getDrawable(
								R.drawable.button_blue2));
		dialog.setContentView(R.layout.custom_spinner);
		dialog.setCancelable(true);

		WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();

		wmlp.gravity = Gravity.TOP | Gravity.LEFT;

		// Place the dialog just below the menu button
		int[] location = new int[2];
		btn_menu.getLocationOnScreen(location);
		wmlp.x = location[0];
		// With gravity TOP|LEFT, x and y are screen offsets. For example, a button at (600, 120)
		// that is 90 pixels tall puts the dialog's corner at (600, 150).
		wmlp.y = location[1] + ( btn_menu.getHeight() / 3 );
		final ArrayList<String> m_spinner = new ArrayList<String>();
		final SpinnerAdapter adapterSpin = new SpinnerAdapter(fract, m_spinner,
				typeface);
		final ListView customList = (ListView) dialog
				.findViewById(R.id.CustomList);
		final TextView txt = (TextView) dialog.findViewById(R.id.headerTitle);
		txt.setText(title);
		txt.setTypeface(typeface);
		customList.setAdapter(adapterSpin);

		// An empty StateListDrawable draws nothing in any state, so tapped rows show no highlight.
		customList.setSelector(new StateListDrawable());

		m_spinner.clear();

		for (int i = 0; i < options.length; i++)
		{
			m_spinner.add(options[i]);
		}
		// The adapter was attached while the list was empty, so it must be told that items were
		// added.
		adapterSpin.notifyDataSetChanged();

		customList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id)
			{
				if (position == 0)
				{
					animateChart();
				} else
				{
					CodeUtils.shareImage(fract, view, R.id.relativeWeeks);
				}
				dialog.dismiss();

			}
		});

		dialog.show();
	}

	private void animateChart()
	{
		// barChartView is only assigned when the count was positive, so this check keeps the
		// animator away from a null chart.
		if (numTurnOff > 0)
		{
			new ChartViewAnimator(barChartView).animate(2000);
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		refreshData();
	}

	/**
	 * Reuses the count read in setView rather than rereading it, so a chart skipped at view
	 * creation stays skipped until the view is rebuilt.
	 */
	public void refreshData()
	{
		if (numTurnOff > 0)
		{
			refreshChartData();
			animateChart();
		}
	}

	/**
	 * The first call attaches a new adapter holding one series. Later calls keep that adapter,
	 * replace each series' values in place, then notify it so the chart redraws.
	 */
	private void refreshChartData()
	{
		BarChartAdapter adapter = barChartView.getAdapter();

		if (adapter == null)
		{
			barChartView.setAdapter(getAdapter());
		} else
		{
			List<BarSeries> barSeriesList = adapter.getSeries();
			for (BarSeries barSeries : barSeriesList)
			{
				barSeries.clearValues();
				// getDataSeries is called once per series, so each pass rereads the weekly data
				// and recomputes the axis.
				barSeries.putAllValues(getDataSeries().getValues());
			}
			adapter.notifyDataSetChanged();
		}
	}

	private BarChartAdapter getAdapter()
	{
		return new VBarChartAdapter(getSeriesList());
	}

	private List<BarSeries> getSeriesList()
	{
		List<BarSeries> seriess = new ArrayList<BarSeries>();

		seriess.add(getDataSeries());
		return seriess;
	}

	private BarSeries getDataSeries()
	{
		// Each call builds a fresh series named Chart from CodeUtils.getTurnOffWeeks. setNumAxisY
		// runs on that map before the map becomes the series values.
		BarSeries series = new BarSeries("Chart");
		LinkedHashMap<Object, Float> data = CodeUtils
				.getTurnOffWeeks(fract);
		CodeUtils.setNumAxisY(data, vbBar);
		series.setValues(data);
		series.setColor(getResources().getColor(R.color.blue));
		return series;
	}

}
