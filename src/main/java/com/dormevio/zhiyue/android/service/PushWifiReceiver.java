/*
 * Decides, in the push process, whether that process keeps running after a broadcast. It exits
 * when push is not needed or notifications are off; otherwise it asks RunningQuerier for a mode
 * code. In the handling mode, only a connected Wi-Fi connectivity event starts the push bind
 * through PushServiceMonitor and returns; every other path in that mode ends in System.exit.
 */
package com.dormevio.zhiyue.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.UserSettings;
import com.dormevio.zhiyue.android.utils.trace.ZhiyueEventTrace;

import java.io.IOException;

public class PushWifiReceiver extends BroadcastReceiver {

    final static String TAG = "PushWifiReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
            
        ZhiyueApplication app = (ZhiyueApplication) context.getApplicationContext();
        if (!app.isNeedPushService() || !UserSettings.getInstance(app).isReceiveNotification()) {
            Log.d(TAG, "service do not need push, exiting push process");
            System.exit(0);
        } else {
            
            // 1: exit the process, 0: do nothing
            int runningMode = RunningQuerier.getCode(app, context.getPackageName());
            // Code 1 exits right away and code 0 returns with the process left running; any other
            // code handles the intent.
            if (runningMode == 1) {
                System.exit(0);
            } else if (runningMode != 0) {
                Log.d(TAG, "Receiver come, action = " + intent.getAction());

                if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                    // 如果网络断开的话
                    boolean isBreak = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
                    Log.d(TAG, "Receiver come, isBreak = " + (isBreak ? "isBreak" : "connected"));
                    if (!isBreak) {

                        // 获取网络类型
                        @SuppressWarnings("deprecation")
                        NetworkInfo net = intent
                                .getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                        // A missing network info extra falls through to the exit below.
                        if (net != null) {
                            int type = net.getType();
                            Log.d(TAG, "Receiver come, type = " + type);

                            // 如果是wifi的话
                            if (type == ConnectivityManager.TYPE_WIFI) {
                                Log.d(TAG, "type = wifi and connected, starting service");
                                try {
                                    // Returning here is the only way past the final exit in this
                                    // branch.
                                    PushServiceMonitor.getInstance(app).execute(true);
                                    return;
                                } catch (IOException e) {
                                    Log.d(TAG, "PushServiceMonitor initialize failed");
                                    // A failure is traced under "notify" and then falls through to
                                    // the exit.
                                    ZhiyueEventTrace.foundReadProviderIOException("notify");
                                }
                            }
                        }
                    } else {
                        Log.d(TAG, "network breaked, skipping");
                    }
                } 

                // Reached for other actions, disconnects, non-Wi-Fi networks and a failed bind.
                Log.d(TAG, "exiting push process");
                System.exit(0);
            }
        }
    }
}
