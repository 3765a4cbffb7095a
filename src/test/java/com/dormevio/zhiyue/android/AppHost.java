package com.dormevio.zhiyue.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.robolectric.Robolectric;

/** The host's part under Robolectric: starts activities as Android does and runs the main looper. */
public class AppHost {

	/**
	 * Runs the main looper, its clock moving on with real time while background work goes on, until
	 * done holds or the time is up.
	 */
	public static boolean pump(BooleanSupplier done, long millis) {
		// Steps of 20 ms: a millis of 1000 gives up to 51 checks, each advancing the looper clock
		// by 20 ms and sleeping 20 ms of real time.
		for (long waited = 0; waited <= millis; waited += 20) {
			// Idling first runs posted work such as onPostExecute before done is checked.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (done.getAsBoolean())
				return true;
			try {
				// The real sleep gives background threads time to run, since moving the looper
				// clock does not move them.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// An interrupt gives up at once and reports not done.
				return false;
			}
		}
		return false;
	}

	@SuppressWarnings("unchecked")
	public static <T extends Activity> T start(Intent intent) throws ClassNotFoundException {
		// Needs an explicit component; an intent that only names an action has none.
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
		// setup() runs create, start, postCreate, resume and visible, as the system would.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Starts the activity that from asked for last, or returns null when it asked for none. */
	public static Activity next(Activity from) throws ClassNotFoundException {
		// The intent is taken off the recorded list, so each started intent is returned once.
		Intent intent = shadowOf(from).getNextStartedActivity();
		return intent == null ? null : start(intent);
	}

	/** The first view of the tree under root that matches, or null. */
	public static View find(View root, Predicate<View> match) {
		// Depth first, parent before children, so an outer match wins over one inside it.
		if (match.test(root))
			return root;
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = find(((ViewGroup) root).getChildAt(i), match);
				if (found != null)
					return found;
			}
		return null;
	}

	/** Saves what the activity's window shows as a PNG. */
	public static void snapshot(Activity activity, File png) throws Exception {
		View decor = activity.getWindow().getDecorView();
		// Needs a laid-out window: a zero width or height makes createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		// the first draw starts the image fade-ins, the second shows them done
		decor.draw(new Canvas(bitmap));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		decor.draw(new Canvas(bitmap));
		png.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
