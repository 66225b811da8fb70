/*
 * Hosts a seven-page ReliefViewPager with a circle indicator and opens it on page 3. A hand swept
 * over the proximity sensor moves the pager to the next page. MyAdapter builds every fragment
 * once, keeps each one in an activity field and gives it the shared typeface. onActivityResult
 * uses those fields to route confirmed results, by request code, to three of the fragments. The
 * sensor listener is registered in onResume and removed in onPause and onStop. A hint label
 * flashes in a loop and shows a toast when tapped.
 */
package com.brimeza.turnoffscreen;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.brimeza.turnoffscreen.fragment.ActualWeekFragment;
import com.brimeza.turnoffscreen.fragment.InformationFragment;
import com.brimeza.turnoffscreen.fragment.MonthsFragment;
import com.brimeza.turnoffscreen.fragment.SettingsFragment;
import com.brimeza.turnoffscreen.fragment.StatisticsFragment;
import com.brimeza.turnoffscreen.fragment.TodayFragment;
import com.brimeza.turnoffscreen.fragment.WeeksFragment;
import com.brimeza.turnoffscreen.utils.CodeUtils;
import com.brimeza.turnoffscreen.utils.ReliefViewPager;
import com.viewpagerindicator.CirclePageIndicator;

public class TurnOffInfoActivity extends FragmentActivity {

	// Proximity sensor
	private SensorManager mSensorManager;
	
	/**
	 * handSweep is true from a 0 proximity reading until the next reading, and timestamp holds the
	 * time of the latest reading that started or ended a sweep.
	 */
	private boolean handSweep = false;
	private long timestamp = 0;

	private Typeface typeface = null;
	
	private MyAdapter mAdapter;
	private ReliefViewPager mPager;
	
	private StatisticsFragment statisticsFragment = null;
	private InformationFragment informationFragment = null;
	private SettingsFragment settingsFragment = null;
	private TodayFragment todayFragment = null;
	private ActualWeekFragment actualWeekFragment = null;
	private WeeksFragment weeksFragment = null;
	private MonthsFragment monthsFragment = null;

	/**
	 * Declares the callback name onConfirmActionDialog, which onActivityResult invokes on the
	 * statistics, information and today fragments.
	 */
	public interface OnConfirmActionDialogListener {
		public void onConfirmActionDialog();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info);
		
		mAdapter = new MyAdapter(getSupportFragmentManager());

		mPager = (ReliefViewPager)findViewById(R.id.pager);
		mPager.setAdapter(mAdapter);
		// Index 3 is todayFragment in getItem. The indicator is set to the same index so both
		// start on that page.
		mPager.setCurrentItem(3);

		CirclePageIndicator titleIndicator = (CirclePageIndicator)findViewById(R.id.PageIndicator);
		titleIndicator.setViewPager(mPager.getViewPager());
		titleIndicator.setCurrentItem(3);

		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);

		magicSwipe();
	}

	private final SensorEventListener mSensorListener = new SensorEventListener() {
		public void onSensorChanged(SensorEvent se) {
			if (se.sensor.getType() == Sensor.TYPE_PROXIMITY) {
				// A 0 reading starts a sweep and records the time. Any other reading ends a sweep
				// that has started, and it advances the page only if it equals the sensor's
				// maximum range within 2000 ms. For example, 0 at t=0 followed by the maximum
				// range at t=1500 moves one page, while the same reading at t=2500 does not. A
				// second 0 during a sweep ends it without advancing.
				if (!handSweep && se.values[0] == 0) {
					handSweep = true;
					timestamp = System.currentTimeMillis();
				} else {
					if (handSweep) {
						// This is exact float equality, so a far reading that differs at all from
						// getMaximumRange() ends the sweep with no page change.
						if (se.values[0] == mSensorManager.getSensorList(
								Sensor.TYPE_PROXIMITY).get(0)
								.getMaximumRange()) {
							if (System.currentTimeMillis() - timestamp < 2000)
								handSweep();
						}
						handSweep = false;
					}
					timestamp = System.currentTimeMillis();
				}
			}
		}

		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	};


	@Override
	protected void onResume() {
		super.onResume();
		if (mSensorManager != null) {
			mSensorManager.registerListener(mSensorListener, mSensorManager.
					getDefaultSensor(Sensor.TYPE_PROXIMITY),
					SensorManager.SENSOR_DELAY_UI);
		}
	}

	@Override
	protected void onPause() {
		if (mSensorManager != null) {
			mSensorManager.unregisterListener(mSensorListener);
		}
		super.onPause();
	}

	@Override
	protected void onStop() {
		if (mSensorManager != null) {
			mSensorManager.unregisterListener(mSensorListener);
		}
		super.onStop();
	}

	/**
	 * Advances one page and wraps at the end. On page 6, current becomes 7, which equals
	 * getCount(), so the pager goes back to 0.
	 */
	private void handSweep() {
		int current = mPager.getCurrentItem();
		current++;
		// Wrap around to the first page after the last one
		if (current == mAdapter.getCount()) {
			current = 0;
		}
		mPager.setCurrentItem(current);
	}
	
	private class MyAdapter extends FragmentPagerAdapter {

		/**
		 * The fragments are created once and kept in activity fields, so onActivityResult can
		 * reach them; instantiateItem keeps those fields on the fragments shown. The typeface is
		 * also assigned here, and magicSwipe reads it later, so the adapter must be built first.
		 */
		public MyAdapter(FragmentManager fm) {
			super(fm);

			typeface = CodeUtils.getTypeFace(TurnOffInfoActivity.this);

			informationFragment = new InformationFragment();
			settingsFragment = new SettingsFragment();
			statisticsFragment = new StatisticsFragment();
			todayFragment = new TodayFragment();
			actualWeekFragment = new ActualWeekFragment();
			weeksFragment = new WeeksFragment();
			monthsFragment = new MonthsFragment();

			informationFragment.setTypeface(typeface);
			settingsFragment.setTypeface(typeface);
			statisticsFragment.setTypeface(typeface);
			todayFragment.setTypeface(typeface);
			actualWeekFragment.setTypeface(typeface);
			weeksFragment.setTypeface(typeface);
			monthsFragment.setTypeface(typeface);

		}

		@Override
		public int getCount() {
			// This covers positions 0 to 6, one for each case in getItem.
			return 7;
		}

		@Override
		public Fragment getItem(int position) {
			Fragment tempFrag = null;

			// This position order decides which fragment each page shows. onCreate relies on it to
			// start on index 3, and instantiateItem relies on it to map indexes 0, 2 and 3 back to
			// fields.
			switch (position) {
			case 0:
				tempFrag = informationFragment;
				break;
			case 1:
				tempFrag = settingsFragment;
				break;
			case 2:
				tempFrag = statisticsFragment;
				break;
			case 3:	
				tempFrag = todayFragment;
				break;
			case 4:	
				tempFrag = actualWeekFragment;
				break;
			case 5:	
				tempFrag = weeksFragment;
				break;
			case 6:	
				tempFrag = monthsFragment;
				break;
			}

			return tempFrag;
		}

		/**
		 * After the activity is built again, as on rotation, the pager reuses the fragments that
		 * the fragment manager kept instead of those from getItem, so the fields are pointed at
		 * the ones shown.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Fragment fragment = (Fragment) super.instantiateItem(container, position);
			// Only the three fragments that onActivityResult calls, at positions 0, 2 and 3, are
			// reassigned here.
			if (position == 0) informationFragment = (InformationFragment) fragment;
			if (position == 2) statisticsFragment = (StatisticsFragment) fragment;
			if (position == 3) todayFragment = (TodayFragment) fragment;
			return fragment;
		}
	}

	private void magicSwipe() {
		Animation loading = AnimationUtils.loadAnimation(this, R.anim.flash);

		final TextView txtMagicSwipe = (TextView) findViewById(R.id.magicSwipe);
		txtMagicSwipe.startAnimation(loading);
		txtMagicSwipe.setTypeface(typeface);
		txtMagicSwipe.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Toast.makeText(TurnOffInfoActivity.this, getString(R.string.txtMagicSwipe), Toast.LENGTH_SHORT).show();
			}

		});
		// Restarting the animation from onAnimationEnd makes the label flash in an endless loop.
		loading.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				txtMagicSwipe.startAnimation(animation);
			}

		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 0 goes to statisticsFragment, 1 to informationFragment and 2 to
		// todayFragment. Each fires only on RESULT_OK with the extra result set to true. With
		// RESULT_OK and one of these codes, data and its extras are dereferenced, so they must not
		// be null.
		if (requestCode == 0 &&  resultCode == RESULT_OK && data.getExtras().getBoolean("result")) {
			statisticsFragment.onConfirmActionDialog();
		}
		if (requestCode == 1 &&  resultCode == RESULT_OK && data.getExtras().getBoolean("result") ) {
			informationFragment.onConfirmActionDialog();
		}
		if (requestCode == 2 &&  resultCode == RESULT_OK && data.getExtras().getBoolean("result") ) {
			todayFragment.onConfirmActionDialog();
		}
	}
}
