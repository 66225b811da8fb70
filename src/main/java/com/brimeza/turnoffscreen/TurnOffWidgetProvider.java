/*
 * Keeps every home-screen widget of this provider showing a count and a chosen icon. onUpdate
 * takes the count from CodeUtils.getNumTurnOff, while onReceive takes it from the int extra of an
 * UPDATE broadcast. Both go through updateWidgetContent, which builds one RemoteViews and pushes
 * it to all the widget ids. That RemoteViews sets a click that opens TurnOffActivity, the counter
 * text and its visibility, and an icon picked from the icon preference.
 */
package com.brimeza.turnoffscreen;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

import com.brimeza.turnoffscreen.R;
import com.brimeza.turnoffscreen.utils.CodeUtils;
import com.brimeza.turnoffscreen.utils.Preferences;

public class TurnOffWidgetProvider extends AppWidgetProvider {

	/**
	 * Custom broadcast action that pushes a new count. The sender must put the int under NUMBER in
	 * the extras, because onReceive reads getExtras() without checking it.
	 */
	public static String UPDATE = "com.brimeza.turnoffscreen.APPWIDGET_UPDATE";
	public static String NUMBER = "number";

	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);

		// super.onReceive has already dispatched the standard widget actions, so this branch adds
		// only the custom refresh.
		if (UPDATE.equals(intent.getAction())) {
			updateWidgetContent(intent.getExtras().getInt(NUMBER), context,
					AppWidgetManager.getInstance(context), null, null);
		}
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		super.onUpdate(context, appWidgetManager, appWidgetIds);

		updateWidgetContent(CodeUtils.getNumTurnOff(context), context,
				appWidgetManager, appWidgetIds, null);
	}

	private void updateWidgetContent(int number, Context context,
			AppWidgetManager appWidgetManager, int[] widgetIds,
			RemoteViews remoteViews) {
		// Callers pass null to mean every placed instance of this provider, so the ids are looked
		// up through its component name.
		if (widgetIds == null) {
			widgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(
					context, TurnOffWidgetProvider.class.getName()));
		}
		if (remoteViews == null) {
			remoteViews = new RemoteViews(context.getPackageName(),
					R.layout.widget);
		}

		// With no widgets placed there is nothing to click, so the click wiring is skipped. The
		// first id is the request code, and FLAG_UPDATE_CURRENT replaces the extras of any earlier
		// PendingIntent made with that code.
		if (widgetIds.length > 0) {
			// Create an Intent to launch the main Activity
			Intent intentRefresh = new Intent(context, TurnOffActivity.class);

			// Create a PendingIntent to be triggered when the widget is clicked
			PendingIntent refresh = PendingIntent.getActivity(context,
					widgetIds[0], intentRefresh,
					PendingIntent.FLAG_UPDATE_CURRENT);

			// Attach an on-click listener to the widget
			remoteViews.setOnClickPendingIntent(R.id.rela_widget, refresh);
		}

		// The int becomes text by concatenation, so 7 shows as "7". A true counter preference
		// hides the label with GONE, and false shows it.
		remoteViews.setTextViewText(R.id.txt_counter, number + "");
		remoteViews
				.setViewVisibility(R.id.txt_counter,
						Preferences.getPreferenceCounter(context) ? View.GONE
								: View.VISIBLE);

		// The stored preference values 0 to 20 map to the drawables widget_00 through widget_20.
		int icon = Preferences.getPreferenceIcon(context);

		switch (icon) {
		case 0:
			icon = R.drawable.widget_00;
			break;
		case 1:
			icon = R.drawable.widget_01;
			break;
		case 2:
			icon = R.drawable.widget_02;
			break;
		case 3:
			icon = R.drawable.widget_03;
			break;
		case 4:
			icon = R.drawable.widget_04;
			break;
		case 5:
			icon = R.drawable.widget_05;
			break;
		case 6:
			icon = R.drawable.widget_06;
			break;
		case 7:
			icon = R.drawable.widget_07;
			break;
		case 8:
			icon = R.drawable.widget_08;
			break;
		case 9:
			icon = R.drawable.widget_09;
			break;
		case 10:
			icon = R.drawable.widget_10;
			break;
		case 11:
			icon = R.drawable.widget_11;
			break;
		case 12:
			icon = R.drawable.widget_12;
			break;
		case 13:
			icon = R.drawable.widget_13;
			break;
		case 14:
			icon = R.drawable.widget_14;
			break;
		case 15:
			icon = R.drawable.widget_15;
			break;
		case 16:
			icon = R.drawable.widget_16;
			break;
		case 17:
			icon = R.drawable.widget_17;
			break;
		case 18:
			icon = R.drawable.widget_18;
			break;
		case 19:
			icon = R.drawable.widget_19;
			break;
		case 20:
			icon = R.drawable.widget_20;
			break;
		}

		remoteViews.setImageViewResource(R.id.img_widget, icon);

		// Request that the AppWidgetManager updates the application widget
		appWidgetManager.updateAppWidget(widgetIds, remoteViews);
	}

}
