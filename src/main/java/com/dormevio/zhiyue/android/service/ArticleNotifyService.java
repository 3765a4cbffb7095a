/*
 * Periodic timer task that turns server push messages into system notifications for bound apps.
 * Each run checks the network, fetches pending pushes from the model, then rereads the bound-app
 * list from the notify cache file. For each push whose pid matches a bound app, it loads the
 * article JSON and builds a notification. Tapping that notification opens the splash activity of
 * the app's package with the article. A package that can no longer be found is removed from the
 * bound list instead of being notified.
 */
package com.dormevio.zhiyue.android.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.widget.RemoteViews;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.push.PushVO;
import com.dormevio.zhiyue.android.system.SystemManagers;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.bitmap.ImageUtils;
import com.dormevio.zhiyue.android.view.activity.factory.SplashActivityFactory;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimerTask;

import org.apache.http.HttpException;

public class ArticleNotifyService extends TimerTask {

	private static String TAG = "ArticleNotifyService";

	ZhiyueModel zhiyueModel;

	Context context;
	SystemManagers systemManagers;
	NotificationManager mNotificationManager;

	ArticleInfoLoader articleInfoLoader;

	Resources res;
	SimpleDateFormat simpleDateFormat;
	
	/**
	 * Replaced on each run by updateBind once pushes have arrived; makeNotify passes it to
	 * removeApp when a package is gone.
	 */
	ServicePackageSuit servicePackageSuit;

	public ArticleNotifyService(ZhiyueApplication app) {
		this.zhiyueModel = app.getZhiyueModel();
		this.context = app;
		this.systemManagers = app.getSystemManager();
		this.mNotificationManager = (NotificationManager) this.context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		this.articleInfoLoader = new ArticleInfoLoader(this.zhiyueModel);

		res = context.getResources();
		simpleDateFormat = new SimpleDateFormat("HH:mm");
	}

	private void updateBind() throws IOException {
		File apppackageFile = systemManagers.getNotifyCacheFile();
		servicePackageSuit = ServiceUtils.getOrginalAppPackageList(apppackageFile);
		Log.i(TAG, "updated servicePackageSuit");
	}
	
	@Override
	public void run() {
		// Offline runs end here, before any request or file read.
		if (!this.systemManagers.netWorkable()) {
			Log.i(TAG, "网络不可用，获取push跳过");
			return;
		}

		List<PushVO> mds = null;
		try {
			mds = this.zhiyueModel.getPush();
		} catch (HttpException e) {
			e.printStackTrace();
		} catch (DataParserException e) {
			e.printStackTrace();
		}
		// A fetch exception leaves mds null, so HTTP or parse failures end the run the same way an
		// empty result does.
		if (mds == null || mds.isEmpty()) {
			return;
		}
		Log.i(TAG, "received:" + mds.size());
		
		try {
			// The bound list is read only once there are messages; an IOException while reading it
			// counts as no app being bound.
			updateBind();
		} catch (IOException e) {
			Log.i(TAG, "没有启动任何应用加入push列表，获取push跳过");
			return;			
		}
		
		int appSize = servicePackageSuit.size();
		if (appSize == 0) {
			Log.i(TAG, "没有绑定的app，获取push跳过");
			return;
		}
		Log.i(TAG, "I got " + appSize + " apps");
		for (PushVO md : mds) {
			// The push pid is turned into a string so it can match the app ids keyed in the suite.
			String appId = "" + md.getPid();
			AppPackage appPackage = servicePackageSuit.get(appId);
			if (appPackage == null) {
				Log.i(TAG, "no package binded from the message app, skip");
				continue;
			}
			addNotify(appId, md, appPackage);
		}
	}

	public void addNotify(String appId, PushVO md, AppPackage appPackage) {

		String message = md.getMsg();
		String articleId = "" + md.getAid();

		String article = articleInfoLoader.getArticleJson(articleId);
		// A missing article drops only this message; the loop in run goes on with the others.
		if (article == null) {
			Log.i(TAG, "fetch json of :" + articleId + " not found");
			return;
		}
		
		makeNotify(appId, article, message, articleId, appPackage);
	}

	private void makeNotify(String appId, String article, String message,
			String articleId, AppPackage appPackage) {

		Notification notification = new Notification(R.drawable.notification_icon,
				message, System.currentTimeMillis());
		
		String packageName = appPackage.getPackageName();

		try {		
			// The checked NameNotFoundException in this block comes from reload; when it is
			// caught, the app id is removed from the bound list and no notification is posted.
			Bitmap bitmap = ImageUtils.reload(packageName, context);
			RemoteViews contentView = new RemoteViews(packageName,
					R.layout.notification);
			contentView.setImageViewBitmap(R.id.icon, bitmap);
			contentView.setTextViewText(R.id.title, appPackage.getAppName());
			contentView.setTextViewText(R.id.text, message);
			contentView.setTextViewText(R.id.time, simpleDateFormat.format(new Date()));
			notification.contentView = contentView;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, "package " + packageName + " not found, skip make notify", e);
			try {
				ServiceUtils.removeApp(systemManagers, appId, servicePackageSuit);
				return;				
			} catch (IOException e1 ) {
				e1.printStackTrace();
				return;
			}
		}

		notification.flags = Notification.FLAG_AUTO_CANCEL;
		// The request code comes from the article id. A non-numeric id gives 0, and the
		// long-to-int cast keeps the low 32 bits, e.g. 4294967297 becomes 1.
		int aid = 0;
		try {
			aid = (int) Long.parseLong(articleId);
		} catch(Exception e) {}
		PendingIntent contentIntent = PendingIntent.getActivity(context, aid,
				SplashActivityFactory.buildIntentFromNotify(packageName, article),
				PendingIntent.FLAG_UPDATE_CURRENT);

		notification.contentIntent = contentIntent;


		// The tag is the article id and the id is the numeric app id, so a repeat of the same
		// article for the same app replaces its earlier notification.
		mNotificationManager.notify(articleId, appPackage.getAppInt(), notification);
		Log.i(TAG, "success notified app: " + appId + " & package:" + packageName + " with article: " + articleId);


	}

}
