/*
 * Shows today's turn-off count and screen-off time, with a bar chart of turn-offs per hour and an
 * XY area chart of screen time, switched by two tab buttons through screenChartShown. onCreateView
 * schedules the rate prompt, inflates the layout, calls setView and starts loading an interstitial
 * ad. onResume calls refreshData, which returns to the bar panel, updates both texts and, when
 * there is data, binds or refills and animates the charts, which initialize creates lazily. The
 * menu's delete and uninstall options share one confirmation activity, and onConfirmActionDialog
 * picks the action from the static unInstallApplication flag. onStop shows the ad, gated by
 * interShow and interPause.
 */
package com.brimeza.turnoffscreen.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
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
import com.brimeza.aluchart.XYChartView;
import com.brimeza.aluchart.bar.BarSeries;
import com.brimeza.aluchart.bar.adapter.BarChartAdapter;
import com.brimeza.aluchart.bar.adapter.VBarChartAdapter;
import com.brimeza.aluchart.bar.axisdrawer.VBarValuesAxisDrawer;
import com.brimeza.aluchart.common.ChartView;
import com.brimeza.aluchart.common.ChartViewAnimator;
import com.brimeza.aluchart.xy.XYSeries;
import com.brimeza.aluchart.xy.adapter.XYAreaChartAdapter;
import com.brimeza.aluchart.xy.adapter.XYChartAdapter;
import com.brimeza.aluchart.xy.axisdrawer.XYValuesAxisDrawer;
import com.brimeza.turnoffscreen.R;
import com.brimeza.turnoffscreen.TurnOffInfoActivity;
import com.brimeza.turnoffscreen.TurnOffQuestionActivity;
import com.brimeza.turnoffscreen.TurnOffVoteActivity;
import com.brimeza.turnoffscreen.adapter.SpinnerAdapter;
import com.brimeza.turnoffscreen.utils.CodeUtils;
import com.brimeza.turnoffscreen.utils.Preferences;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;

public class TodayFragment extends BaseFragment implements TurnOffInfoActivity.OnConfirmActionDialogListener {

	/**
	 * Static host activity, set on every onCreateView; the delayed runnables and all CodeUtils
	 * calls use it as Context.
	 */
	private static FragmentActivity fract = null;
	/**
	 * Tells onConfirmActionDialog which question was asked: true for uninstall, false for deleting
	 * today's data. Both use request code 2.
	 */
	private static boolean unInstallApplication = false;
	private TextView txtNumTurnOff = null;
	private TextView txtScreeTurnOff = null;
	/**
	 * False means the bar panel (above1/below1) is shown, true the XY panel (above2/below2);
	 * animateChart picks its chart by it.
	 */
	private boolean screenChartShown = false;
	private VBarValuesAxisDrawer vbBar = null;
	private XYValuesAxisDrawer vbXY = null;
	private View view = null;
	private BarChartView barChartView;
	private XYChartView xyChartView;
	/**
	 * Cached count of today's turn-offs, re-read in setView and refreshData; it gates chart
	 * creation, visibility and animation.
	 */
	private long numTurnOff = 0;
	/**
	 * The XY chart animates on its own only the first time its tab is opened in this instance.
	 */
	private boolean firstTimeScreen = true;
	private ImageView btn_menu = null;
	private ImageView btn_uninstall = null;
	private InterstitialAd interstitial;
	/**
	 * interShow limits the interstitial to one showing per fragment instance. interPause blocks it
	 * while the uninstall question is open, since opening that activity stops this fragment and
	 * onStop would otherwise show the ad; the next onResume lifts it.
	 */
	private boolean interShow = false;
	private boolean interPause = false;
	private AdRequest adRequestInter = new AdRequest.Builder().build();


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
    	   
    	   fract = getActivity();
    	   // startVote only posts a delayed check, so it needs fract but not the inflated view.
    	   startVote();
		   view = inflater.inflate(R.layout.today, container, false);
		   setView();
           // Loading starts here so the ad may be ready by the time onStop asks for it.
           setupInterstitial();
		   return view;
       }

		@Override
		public void onResume() {
		  super.onResume();
		    // The uninstall question has closed, whatever its answer.
		    interPause = false;
		    refreshData();
		}


	   @Override
	    public void onStop() {
			// Shown before super.onStop; when no ad has loaded, nothing happens.
			displayInterstitial();
			super.onStop();
	    }

	  
	  private void setView() {
		  
			// Read here so the check below can decide whether to create the charts now.
			numTurnOff = CodeUtils.getNumTurnOff(fract);
			TextView title = (TextView) view.findViewById(R.id.txtTitle);		
			title.setTypeface(typeface);
			txtNumTurnOff = (TextView) view.findViewById(R.id.txtNumTurnOff);	
			txtNumTurnOff.setTypeface(typeface);
			txtScreeTurnOff = (TextView) view.findViewById(R.id.txtScreeTurnOff);	
			txtScreeTurnOff.setTypeface(typeface);
			
			TextView btnScreeTurnOff = (TextView) view.findViewById(R.id.btnScreeTurnOff);	
			btnScreeTurnOff.setTypeface(typeface);
			btnScreeTurnOff.setOnClickListener(new View.OnClickListener() {					
				@Override
				public void onClick(View v) {
					
					// Does nothing when the bar panel is already shown. The chart views are null
					// until initialize runs, hence the checks.
					if (screenChartShown) {
						screenChartShown = false;
						view.findViewById(R.id.above2).setVisibility(View.INVISIBLE);
						view.findViewById(R.id.below2).setVisibility(View.INVISIBLE);					
						view.findViewById(R.id.above1).setVisibility(View.VISIBLE);
						view.findViewById(R.id.below1).setVisibility(View.VISIBLE);
			  			
			  			if (numTurnOff > 0) {
			  		    	if (barChartView != null) {
			  			    	barChartView.setVisibility(View.VISIBLE);
			  		    	}

			  		    	if (xyChartView != null) {
			  		    	   	xyChartView.setVisibility(View.GONE);
			  		    	}
			  			}						
					}

				}
			});	
			
			TextView btnScreen = (TextView) view.findViewById(R.id.btnScreen);	
			btnScreen.setTypeface(typeface);
			btnScreen.setOnClickListener(new View.OnClickListener() {					
				@Override
				public void onClick(View v) {
					
		  			// The same swap toward the XY panel; it is ignored when that panel is already
		  			// shown.
		  			if (!screenChartShown) {
		  				screenChartShown = true;
						view.findViewById(R.id.above2).setVisibility(View.VISIBLE);
						view.findViewById(R.id.below2).setVisibility(View.VISIBLE);					
						view.findViewById(R.id.above1).setVisibility(View.INVISIBLE);
						view.findViewById(R.id.below1).setVisibility(View.INVISIBLE);
			  			
			  			if (numTurnOff > 0) {
			  		    	if (barChartView != null) {
			  			    	barChartView.setVisibility(View.GONE);
			  		    	}

			  		    	if (xyChartView != null) {
			  		    	   	xyChartView.setVisibility(View.VISIBLE);
			  		    	}
			  			}
			  			
			  			if (firstTimeScreen) {
			  				animateChart();
			  				firstTimeScreen = false;
			  			}
					}
				}
			});				
			
		  // With no data yet the charts stay unbound; refreshChartData calls initialize later,
		  // once data exists.
		  if (numTurnOff > 0) {
			  initialize();
		  }
		
		  btn_menu = (ImageView) view.findViewById(R.id.btn_menu_today);
		  btn_menu.setOnClickListener(new View.OnClickListener() {
				
			  	 @Override
			  	 public void onClick(View v) {					
			  		 // The order must match the positions in the dialog's click handler: 0
			  		 // animate, 1 share, 2 delete today, 3 uninstall.
			  		 String[] options = new String[4];
			  		 options[0] = getString(R.string.animate);
			  		 options[1] = getString(R.string.share);
			  		 options[2] = getString(R.string.deleteDataToday);
			  		 options[3] = getString(R.string.unInstallApplication);
			  		 showSpinnerFilter(getString(R.string.options), options);
			  	 }
		  });				

			final TextView txtSwipe = (TextView) view.findViewById(R.id.txtSwipe);	
			txtSwipe.setTypeface(typeface);
			// The swipe hint shows on the first two creations: stored counts 0 and 1 show it and
			// save 1 and 2; from 2 on it stays hidden.
			int countSwipe = Preferences.getPreferenceSwipe(fract);
			if (countSwipe < 2) {
				txtSwipe.setVisibility(View.VISIBLE);
				view.findViewById(R.id.tutoSwipe).setVisibility(View.VISIBLE);
			    // Hides the hint again after 5000 ms.
			    new Handler().postDelayed(new Runnable(){
			        public void run() {
			        	txtSwipe.setVisibility(View.GONE);	
			        	view.findViewById(R.id.tutoSwipe).setVisibility(View.GONE);
			        }
			    }, 5000);
	        	countSwipe ++;
	        	Preferences.setPreferenceSwipe(fract, countSwipe);
			}
			
			btn_uninstall = (ImageView) view.findViewById(R.id.btn_uninstall);
			btn_uninstall.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View v) {
					unInstallApplication();
				}
			});
	  }
	  
		
		/**
		 * Finds both chart views and gives each a white axis drawer and a click listener that
		 * replays the animation. Adapters are set later, by refreshChartData and refreshXYData.
		 */
		private void initialize() {
			
    		barChartView = (BarChartView) view.findViewById(R.id.barChart_chart);
    		// Kept in a field because getDataSeries passes it to CodeUtils.setNumAxisY.
    		vbBar = new VBarValuesAxisDrawer(Color.WHITE);
    		barChartView.setAxisDrawer(vbBar);
    		barChartView.setOnSeriesClickListener(new ChartView.OnSeriesClickListener<BarSeries>() {
    			@Override
    			public void onSeriesClicked(ChartView<?> chartView, BarSeries series) {
    				animateChart();
    			}
    		});
    		
    		xyChartView = (XYChartView) view.findViewById(R.id.xyChart_chart);
    		vbXY = new XYValuesAxisDrawer(Color.WHITE);
    		xyChartView.setAxisDrawer(vbXY);
    		xyChartView.setOnSeriesClickListener(new ChartView.OnSeriesClickListener<XYSeries>() {
    			@Override
    			public void onSeriesClicked(ChartView<?> chartView, XYSeries series) {
    				animateChart();
    			}		
    		});
		}
		
		public void refreshData() {
			numTurnOff = CodeUtils.getNumTurnOff(fract);
			// Going back to the bar panel, through its tab, makes animateChart below animate the
			// bar chart.
			view.findViewById(R.id.btnScreeTurnOff).performClick();
			txtNumTurnOff.setText(""+numTurnOff);
			txtScreeTurnOff.setText(CodeUtils.getScreenOffToday(fract));
			// With zero turn-offs the charts are neither refilled nor shown, so they stay as
			// onConfirmActionDialog left them.
			if (numTurnOff > 0) {
				refreshChartData();
				// Shown again after a delete of today's data had hidden it.
				barChartView.setVisibility(View.VISIBLE);
				animateChart();
				refreshXYData();	
			}
		}
		
		
		//BAR CHART
	       private BarChartAdapter getAdapter() {
	           // A new adapter on each call, over a one-series list built from a fresh query.
	           return new VBarChartAdapter(getSeriesList());
	       }
	       
	       //XY CHART
	       private XYChartAdapter getAdapterXY() {
	           return new XYAreaChartAdapter(getSeriesListXY());
	       }
	       
	       //BAR CHART
	       private List<BarSeries> getSeriesList() {
	           ArrayList<BarSeries> seriess = new ArrayList<BarSeries>();
	           seriess.add(getDataSeries());
	           return seriess;
	       }
	       
	       private List<XYSeries> getSeriesListXY() {
	           ArrayList<XYSeries> seriess = new ArrayList<XYSeries>();
	           seriess.add(getDataSeriesXY());
	           return seriess;
	       }
	       
	       //BAR CHART
	       private BarSeries getDataSeries() {
	           BarSeries series = new BarSeries("Chart");
	           
	           // The LinkedHashMap keeps insertion order, so bars appear in the order CodeUtils
	           // put them. The axis drawer is given the data before the series takes it.
	           LinkedHashMap<Object, Float> data = CodeUtils.getTurnOffHours(fract);
	           CodeUtils.setNumAxisY(data, vbBar);
	           series.setValues(data);
	           series.setColor(getResources().getColor(R.color.blue));
	           return series;
	       } 
	       
	       private XYSeries getDataSeriesXY() {
	           XYSeries series = new XYSeries("Chart");
	            
	           Collection<PointF> points = CodeUtils.getScreenHours(fract);
	           series.addAllPoints(points);
	           series.setColor(getResources().getColor(R.color.blue));
	           return series;
	       }   
	      
		   /**
		    * Needs data, since the chart views may be null without it; it animates whichever chart
		    * the current panel shows, over 2000 ms.
		    */
		   private void animateChart() {
			   if (numTurnOff > 0) {
				   if (!screenChartShown) {
					   new ChartViewAnimator(barChartView).animate(2000);
				   } else {
					   new ChartViewAnimator(xyChartView).animate(2000);
				   }

			   }
		   }
	   
		   //BAR CHART
		   private void refreshChartData() {
			   
			   // Covers the case where today had no data when the view was built but has some now.
			   if (barChartView == null) {
				   initialize();
			   }
			   
			   BarChartAdapter adapter = barChartView.getAdapter();
	           // The first time, the adapter is set; after that the same adapter is kept, and each
	           // series gets its values replaced by those of a fresh query, then one notify.
	           if(adapter == null) {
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
		   
		   /**
		    * xyChartView is not null-checked here. It is only called after refreshChartData, which
		    * runs initialize when needed and so sets both views.
		    */
		   private void refreshXYData() {
			   
			   XYChartAdapter adapter = xyChartView.getAdapter();
			   // Otherwise the adapter's series list is replaced by a freshly built series with a
			   // notify, then each series in it has its points replaced by those of another fresh
			   // query, with a second notify.
			   if(adapter == null) {
				   xyChartView.setAdapter(getAdapterXY());
			   } else {
				   List<XYSeries> xySerries = xyChartView.getAdapter().getSeries();
				   xySerries.clear();
				   xySerries.addAll(getSeriesListXY());
				   xyChartView.getAdapter().notifyDataSetChanged();	

				   List<XYSeries> xySeriesList = xyChartView.getAdapter().getSeries();
				   for (XYSeries xySeries : xySeriesList) {
					   xySeries.clearPoints();
					   xySeries.addAllPoints(getDataSeriesXY().getPoints());
				   }
				   adapter.notifyDataSetChanged();
	           }
		   }
	   
	   
	    /**
	     * Same layout and placement as the statistics menu: the dialog's top-left corner sits at
	     * the button's left edge, a third of its height down.
	     */
	    private void showSpinnerFilter (final String title, final String[] options)
	    {
	    	final Dialog dialog = new Dialog(fract);
	    	dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    	dialog.getWindow().setBackgroundDrawable(fract.getResources().getDrawable(R.drawable.button_blue2));
	    	dialog.setContentView(R.layout.custom_spinner);
	    	dialog.setCancelable(true);
	    	
			WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
			wmlp.gravity = Gravity.TOP | Gravity.LEFT;
			int[] location = new int[2];
			btn_menu.getLocationOnScreen(location);

			wmlp.x = location[0];
			wmlp.y = location[1] + btn_menu.getHeight() / 3;  
	    	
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
					
					// Each position runs the option at the same index in the array built in
					// setView; the dialog closes in every case.
					if (position == 0) {
						animateChart();
					} else if (position == 1) {
						CodeUtils.shareImage(fract, view, R.id.relativeToday);
					} else if (position == 2) {
						deleteTodayData();
					} else if (position == 3) {
						unInstallApplication();
					}

				    dialog.dismiss();
				}
	    		
			});
	 		    
			dialog.show();
	   }
	   
	   /**
	    * After 2500 ms, asks TurnOffVoteActivity.showRateDialog whether to open the rating
	    * activity, which then opens without a transition animation.
	    */
	   private void startVote() {
		   
			 new Handler().postDelayed(new Runnable(){
			      public void run() {
						if (TurnOffVoteActivity.showRateDialog(fract)) {
							Intent intent = new Intent(fract, TurnOffVoteActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
							fract.startActivity(intent);		
						}
			      }
			    }, 2500);		   
		   
	   }	  
	   
		private void deleteTodayData() {
			// Cleared so a confirmation deletes today's data rather than uninstalling.
			unInstallApplication = false;
			Intent intent = new Intent(fract, TurnOffQuestionActivity.class);
			Bundle bun = new Bundle();
			bun.putString("question", getString(R.string.suredeleteDataToday));
			intent.putExtras(bun);
			fract.startActivityForResult(intent, 2);
		}	 

		/**
		 * Asks the same confirmation activity, with the uninstall question; the flag set here
		 * routes the answer in onConfirmActionDialog.
		 */
		private void unInstallApplication() {
			interPause = true;
			unInstallApplication = true;
			Intent intent = new Intent(fract, TurnOffQuestionActivity.class);
			Bundle bun = new Bundle();
			bun.putString("question", getString(R.string.sureToUnInstall));
			intent.putExtras(bun);
			fract.startActivityForResult(intent, 2);
		}	
		
		@Override
		public void onConfirmActionDialog() {
			// The question has been answered, so the ad is no longer held back.
			interPause = false;
			if (!unInstallApplication) {
				// After deleting, both charts are hidden and refreshData runs; with the count now
				// zero it leaves them hidden.
				CodeUtils.deleteTodayData(fract);
				// charts are only created once there is data for today
				if (barChartView != null) {
					barChartView.setVisibility(View.INVISIBLE);	
				}
				if (xyChartView != null) {
					xyChartView.setVisibility(View.INVISIBLE);	
				}
				CodeUtils.sendBroadcastUpdate(fract);
				refreshData();
			} else {
				// Only reached when the question asked was the uninstall one.
				CodeUtils.unInstallApplication(fract);
			}

		}
		
	    public void displayInterstitial() {
			// Shows only an existing, loaded ad that was not shown before in this instance, and
			// not while the uninstall question is open.
			if (interstitial != null && interstitial.isLoaded() && !interShow && !interPause) {
		  		interShow = true;
		  		interstitial.show();
			}
		}  
	    
	    private void setupInterstitial() {
	    	// Created with the host activity and loaded at once with the request built at
	    	// construction.
	    	interstitial = new InterstitialAd(fract);
	  		interstitial.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
	  		interstitial.loadAd(adRequestInter);  	
	  		
	  		// Every callback only calls super, so the listener changes no behavior.
	  		interstitial.setAdListener(new AdListener() {
	  			@Override
	  			public void onAdLoaded() {
	  				super.onAdLoaded();
	  			}
	  			@Override
	  			public void onAdFailedToLoad(int errorCode) {
	  				super.onAdFailedToLoad(errorCode);
	  			}
	  			@Override
	  			public void onAdOpened() {
	  				super.onAdOpened();
	  			}
	  			@Override
	  			public void onAdLeftApplication() {
	  				super.onAdLeftApplication();
	  			}
	  		});  		
	    }	 
}
