package com.dormevio.zhiyue.android.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.AppHost;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ServerRule;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueUrl;
import com.dormevio.zhiyue.android.api.model.meta.ImageInfo;
import com.dormevio.zhiyue.android.utils.bitmap.HttpQueryWithCache;
import com.dormevio.zhiyue.android.view.activity.MainActivity;
import com.dormevio.zhiyue.android.view.activity.article.ArticleActivity;
import com.dormevio.zhiyue.android.view.activity.factory.ArticleActivityFactory;
import com.dormevio.zhiyue.android.view.activity.factory.MainActivityFactory;

import java.lang.reflect.Field;
import java.util.TimerTask;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Push notifications and the Wi-Fi prefetch. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

	@Rule
	public ServerRule server = new ServerRule();

	final ZhiyueApplication app = (ZhiyueApplication) RuntimeEnvironment.getApplication();

	/** The phone joins a Wi-Fi network: the connectivity broadcast Android sends. */
	Intent wifiUp() {
		// Wi-Fi becomes both the active network and the broadcast's extra, so the two agree
		// whichever one a receiver reads.
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
				true, NetworkInfo.State.CONNECTED);
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
		Intent intent = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
		intent.putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, wifi);
		return intent;
	}

	/** Holds the task the service schedules instead of waiting for its first round. */
	static class Rounds extends TimerWrapper {
		/**
		 * Keeping the task lets the test run one round directly with task.run() instead of waiting
		 * on a real timer.
		 */
		TimerTask task;
		long delaySeconds, periodSeconds;

		@Override
		public void schedule(TimerTask task, long delaySeconds, long periodSeconds) {
			this.task = task;
			this.delaySeconds = delaySeconds;
			this.periodSeconds = periodSeconds;
		}
	}

	@Test
	public void pushServiceNotifiesEachPushedArticleAndTheNotificationOpensIt() throws Exception {
		String id = server.store().addArticle("2", "新能源汽车展开幕", "新能源汽车展今天开幕，展期五天。");
		server.store().addPush(1, id, "新能源汽车展今天开幕");
		// Both pushes are notified: the count checked below is 2.
		server.store().addPush(2, "1002", "另一个应用的推送");

		// the launcher knows the app's icon (the manifest's)
		shadowOf(app.getPackageManager()).setApplicationIcon(app.getPackageName(), app.getResources().getDrawable(R.drawable.notification_icon));

		// on Wi-Fi the push receiver binds this app to the push service and starts it
		app.sendBroadcast(wifiUp());
		// The service start may happen on the looper, so this pumps for up to 5 s until a started
		// service is recorded.
		assertTrue(AppHost.pump(() -> shadowOf(app).peekNextStartedService() != null, 5000));
		Intent start = shadowOf(app).getNextStartedService();
		// Resolving through the package manager checks what Android would start from this intent.
		assertEquals(PushService.class.getName(), app.getPackageManager().resolveService(start, 0).serviceInfo.name);

		// Android creates the service; its first round comes 20 s later, then every 45 minutes
		ServiceController<PushService> service = Robolectric.buildService(PushService.class, start);
		Rounds rounds = new Rounds();
		// Swapped in before create(), so the schedule lands in rounds and not in a real timer.
		service.get().timerWrapper = rounds;
		service.create().startCommand(0, 1);
		assertEquals(20, rounds.delaySeconds);
		// 45 * 60 = 2700: the period reaches the wrapper in seconds.
		assertEquals(45 * 60, rounds.periodSeconds);
		rounds.task.run();

		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(2, shadowOf(notifications).getAllNotifications().size());
		// Notifications are looked up by tag and id. The first push's notification carries the
		// article id as tag and 1 as id.
		Notification notification = shadowOf(notifications).getNotification(id, 1);
		assertEquals("新能源汽车展今天开幕", notification.tickerText.toString());
		// Applying the RemoteViews to a throwaway parent inflates the layout, so its text views
		// can be read.
		View shown = notification.contentView.apply(app, new FrameLayout(app));
		assertEquals("新闻阅读", ((TextView) shown.findViewById(R.id.title)).getText().toString());
		assertEquals("新能源汽车展今天开幕", ((TextView) shown.findViewById(R.id.text)).getText().toString());

		// a tap on it starts the app, which opens the article
		Activity splash = AppHost.start(shadowOf(notification.contentIntent).getSavedIntent());
		// The first screen hands over to the home screen, which then opens the article the intent
		// carries.
		assertTrue(AppHost.pump(() -> shadowOf(splash).peekNextStartedActivity() != null, 10000));
		Activity home = AppHost.next(splash);
		assertTrue(home instanceof MainActivity);
		assertTrue(AppHost.pump(() -> shadowOf(home).peekNextStartedActivity() != null, 5000));
		Intent article = shadowOf(home).getNextStartedActivity();
		assertEquals(ArticleActivity.class.getName(), article.getComponent().getClassName());
		assertEquals("新能源汽车展开幕", ArticleActivityFactory.getInputAtom(article).getArticle().getTitle());
		service.destroy();
	}

	@Test
	public void onWifiAfterTheAppWasLeftTheNewFeedsImagesAreFetchedToLocalStorage() throws Exception {
		// the receiver is made once per process, but each test has a new application: give it this one
		Field made = NetworkReceiver.class.getDeclaredField("receiver");
		made.setAccessible(true);
		// Reset only when the held receiver belongs to an earlier test's application; register
		// then makes one for this app.
		if (((NetworkReceiver) made.get(null)).getContext() != app) {
			made.set(null, null);
			NetworkReceiver.register(app);
		}
		Field last = NetworkReceiver.class.getDeclaredField("lastAccessTime");
		last.setAccessible(true);

		// the user reads the feed and leaves the app
		ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class,
				MainActivityFactory.buildIntent(app, MainActivity.class, "", "userfeed", null, null, null)).setup();
		// Pausing and stopping puts the app in the background, as when the user leaves it.
		home.pause().stop();

		// half an hour after the app started the phone joins a Wi-Fi network
		last.setLong(made.get(null), System.currentTimeMillis() - 30 * 60 * 1000 - 1);
		HttpQueryWithCache cache = new HttpQueryWithCache(app);
		ImageInfo size = new ImageInfo();
		size.setWidth(32);
		size.setHeight(32);
		// an image inside an article and the avatar of a commenter, which the list itself never shows
		String inArticle = app.getArticleContentTransform().getImageUrl("504", size);
		String commenter = ZhiyueUrl.genImageUrl("532", 0, 0);
		// Neither image is cached before Wi-Fi comes up, so finding both afterwards shows the
		// broadcast fetched them.
		assertFalse(cache.exist(inArticle) || cache.exist(commenter));
		app.sendBroadcast(wifiUp());
		assertTrue(AppHost.pump(() -> cache.exist(inArticle) && cache.exist(commenter), 10000));
	}
}
