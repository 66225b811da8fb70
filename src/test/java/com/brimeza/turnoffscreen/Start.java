package com.brimeza.turnoffscreen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.brimeza.turnoffscreen.utils.ReliefViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * The app's start: Robolectric hosts the launcher activity at phone size, saves the screen as
 * target/start.png and prints which page shows. Run by the README's start command only.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		// The magic-swipe flash restarts forever, so frames run only as the clock moves.
		ShadowChoreographer.setPaused(true);
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		for (int i = 0; i < 50; i++) {
			ShadowLooper.idleMainLooper(40, TimeUnit.MILLISECONDS);
		}

		View screen = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		File png = new File("target/start.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}

		ReliefViewPager pager = (ReliefViewPager) activity.findViewById(R.id.pager);
		System.out.println(launcher.getSimpleName() + " shows page " + (pager.getCurrentItem() + 1)
				+ " of " + pager.getAdapter().getCount() + ": " + currentTitle(pager) + " (" + png + ")");
	}

	private static String currentTitle(ReliefViewPager pager) {
		// The pager keeps its neighbours too; the current page is the one scrolled into view.
		for (int i = 0; i < pager.getViewPager().getChildCount(); i++) {
			View page = pager.getViewPager().getChildAt(i);
			if (page.getLeft() == pager.getViewPager().getScrollX()) {
				return ((TextView) page.findViewById(R.id.txtTitle)).getText().toString();
			}
		}
		return "?";
	}
}
