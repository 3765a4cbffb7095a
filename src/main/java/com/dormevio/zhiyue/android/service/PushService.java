/*
 * Background service that hosts the push notifier. onCreate marks the application as the "push"
 * app, closes its image cache and schedules an ArticleNotifyService run 20 seconds in, then every
 * 45 minutes. Binders get a BindAppPackages instance. onDestroy cancels the timer, and
 * START_STICKY lets the system restart the service after it is killed.
 */
package com.dormevio.zhiyue.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.utils.Log;

public class PushService extends Service {

    private static final String TAG = "PushService";

    ZhiyueApplication zhiyueApplication;
    
    BindAppPackages bindAppPackages = new BindAppPackages();
    TimerWrapper timerWrapper = new TimerWrapper();
    
    
    /**
     * 45 * 60 = 2700 seconds between runs.
     */
    private static final long ROUND_SECONDS = 45 * 60;
    private static final long START_SECONDS = 20;
    
    @Override
    public IBinder onBind(Intent intent) {
        return bindAppPackages;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        zhiyueApplication = (ZhiyueApplication) getApplication();
        zhiyueApplication.resetAppName("push");
        zhiyueApplication.closeImageCache();
        
        ArticleNotifyService articleNotifyService = new ArticleNotifyService(zhiyueApplication);
        timerWrapper.schedule(articleNotifyService, START_SECONDS, ROUND_SECONDS);
        

        Log.d(TAG, "PushService-->onCreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "PushService-->onStartCommand");
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "PushService-->onDestroy");
        timerWrapper.cancle();
    }

}
