/*
 * Background Android service that receives a draft as JSON plus its class name in the start
 * intent, rebuilds it, and submits an Uploader to a single-thread executor, so drafts upload one
 * at a time in arrival order. onCreate fetches the model, managers and parser from the application
 * object, and onStartCommand depends on them being set. The futures of submitted uploads are kept
 * so that unfinished ones can be cancelled in onDestroy.
 */
package com.dormevio.zhiyue.android.service.draft;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.draft.Draft;
import com.dormevio.zhiyue.android.system.SystemManagers;
import com.dormevio.zhiyue.android.utils.json.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class DraftUploadService extends Service {


    private ExecutorService mExecutor;
    private NotificationManager mNotificationMgr;
    private JsonParser jsonParser;
    private ZhiyueModel zhiyueModel;

    SystemManagers systemManagers;

    /**
     * Finished futures are pruned only when the next upload is submitted.
     */
    List<Future> futureList;

    DraftManager draftManager;

    /**
     * Uses the same tag and id ("10001", 10001) that Uploader posts under, so this removes the
     * upload notice before stopping the service.
     */
    public static void stopService(Context context) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .cancel("10001", 10001);
        context.stopService(new Intent(context, DraftUploadService.class));
    }

    public static void startService(Context context, Draft draft,boolean retry) {
        Intent myIntent = new Intent(context, DraftUploadService.class);
        // With a null draft the intent carries no extras, so onStartCommand uploads nothing, but
        // the service is still started.
        if (null != draft) {
        	myIntent.putExtra("draft", Utils.getJson(draft));
        	// The concrete class name lets onStartCommand parse the JSON into the right Draft
        	// subtype.
        	myIntent.putExtra("clazz", draft.getClass().getName());
        	myIntent.putExtra("retry", retry);
        }
        context.startService(myIntent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (null != intent) {
            String postJson = intent.getStringExtra("draft");
            String clazz = intent.getStringExtra("clazz");
            boolean retry = intent.getBooleanExtra("retry", false);
            if (null != postJson && null!= clazz) {
            	try {
            		// Class.forName loads whatever class name the intent carries. If the JSON
            		// fails to parse or the class cannot be found, the exception is caught and
            		// that draft is not uploaded.
            		Draft value = (Draft) jsonParser.getValue(postJson, Class.forName(clazz));
            		startUpload(value,retry);
            	} catch (DataParserException e) {
            	    
            	} catch (ClassNotFoundException e) {
                    
                }
            }
        }
        // START_NOT_STICKY: if the process is killed, the system does not restart the service to
        // redeliver pending drafts.
        return Service.START_NOT_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // A single worker thread, so one upload finishes before the next starts.
        mExecutor = Executors.newSingleThreadExecutor(new ThreadFactoryImpl("current"));
        mNotificationMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        jsonParser = new JsonParser();
        ZhiyueApplication application = (ZhiyueApplication) getApplication();
        zhiyueModel = application.getZhiyueModel();
        systemManagers = application.getSystemManager();
        futureList = new ArrayList<>();
        draftManager = application.getDraftManager();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    
    private void startUpload(Draft draft,boolean retry) {
        // Pruning before each submit stops the list from growing by one future for every draft.
        settle();
        Future future = mExecutor.submit(new Uploader(zhiyueModel, draft, this, draftManager, mNotificationMgr,retry,systemManagers));
        futureList.add(future);
    }
    
    private void settle(){
        // Iterates over a copy, so removing from futureList inside the loop does not throw
        // ConcurrentModificationException.
        for (Future future : new ArrayList<Future>(futureList)) {
            if (future.isDone()) {
                futureList.remove(future);
            }
        }
    }
    
    @Override
    public void onDestroy() {
        // Cancels queued and running uploads first; shutdown then stops the executor from
        // accepting new tasks.
        cancelAll();
        mExecutor.shutdown();
        stopSelf();
        super.onDestroy();
    }

    public void cancelAll() {
        for(Future future :  futureList){
            if(!future.isDone()){
                // cancel(true) interrupts a running upload, and a queued one never starts; whether
                // a running network call stops depends on how the task handles the interrupt.
                future.cancel(true);
            }
        }
    }
}
