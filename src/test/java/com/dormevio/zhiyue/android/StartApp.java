package com.dormevio.zhiyue.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): the server stand-in up, the launcher activity started under
 * Robolectric as Android does, its looper run until the home screen shows; each screen reached is
 * saved as target/screens/N-Name.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Rule
	public ServerRule server = new ServerRule();

	@Test
	public void start() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity screen = AppHost.start(launch);
		// One pass per screen, numbered from 1 for the file names; the loop ends when AppHost.next
		// returns null.
		for (int n = 1; screen != null; n++) {
			// The lambda needs an effectively final copy, because the loop reassigns screen.
			final Activity shown = screen;
			// Waits at most 10 s. A screen that finishes, such as one that hands over to the next,
			// ends the wait at once; the home screen ends it once its list fills.
			AppHost.pump(() -> shown.isFinishing() || homeFilled(shown), 10000);
			// let the images that the screen asked for arrive
			AppHost.pump(() -> false, 1000);
			AppHost.snapshot(shown, new File("target/screens/" + n + "-" + shown.getClass().getSimpleName() + ".png"));
			System.out.println("screen " + n + ": " + shown.getClass().getName());
			screen = AppHost.next(shown);
		}
	}

	static boolean homeFilled(Activity activity) {
		View list = activity.findViewById(R.id.main_list);
		// A count above 1 is required, so an adapter holding a single entry does not yet count as
		// filled.
		return list instanceof PullToRefreshListView
				&& ((PullToRefreshListView) list).getRefreshableView().getAdapter() != null
				&& ((PullToRefreshListView) list).getRefreshableView().getAdapter().getCount() > 1;
	}
}
