/*
 * Runs one draft upload on the executor thread and reports progress through one status-bar
 * notification with tag "10001" and id 10001, which each update replaces. The draft is first
 * handed to DraftManager, then sent through DraftActionImpl if it is a PostDraft, and finally
 * resolved as success or failure. Either outcome refreshes the notification and broadcasts
 * DraftActivityFactory's receiver intent. Failure reasons are stored on the draft itself through
 * setReason.
 */
package com.dormevio.zhiyue.android.service.draft;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.draft.Draft;
import com.dormevio.zhiyue.android.model.meta.draft.PostDraft;
import com.dormevio.zhiyue.android.model.meta.draft.UploadStat;
import com.dormevio.zhiyue.android.system.SystemManagers;
import com.dormevio.zhiyue.android.utils.trace.ZhiyueEventTrace;
import com.dormevio.zhiyue.android.view.activity.factory.DraftActivityFactory;
import com.dormevio.zhiyue.android.view.activity.factory.SplashActivityFactory;

public class Uploader extends AbstractUploader {

    /**
     * The failed-draft count is placed before this suffix in the notification text.
     */
    private static final String append = " 条上传失败，点击进入草稿箱";
    ZhiyueModel zhiyueModel;

    Draft draft;

    Context context;

    DraftManager draftManager;

    private NotificationManager mNotificationMgr;

    boolean retry;

    private SystemManagers systemManagers;

    public Uploader(ZhiyueModel zhiyueModel, Draft draft, Context context, DraftManager draftManager,
            NotificationManager mNotificationMgr, boolean retry,SystemManagers systemManagers) {
        this.zhiyueModel = zhiyueModel;
        this.draft = draft;
        this.context = context;
        this.draftManager = draftManager;
        this.mNotificationMgr = mNotificationMgr;
        this.retry = retry;
        this.systemManagers = systemManagers;
    }

    @Override
    public void runImpl() {
        // The text is read once and reused for the retry, success and failure trace events.
        String text = draft.viewPostText();
        if (retry) {
            ZhiyueEventTrace.foundDraftRetryEvent(context, text);
        }
        // Clears any earlier success or failure notice before posting the ongoing "uploading" one.
        mNotificationMgr.cancel("10001", 10001);
        updateNotification(draft, UploadStat.UPLOADING);
        // The draft is added before any network work, and resolveDraft later records the outcome
        // for this same object.
        draftManager.addDraft(draft);
        // Without network no upload is tried; the reason is set and control falls through to the
        // shared failure path.
        if(!systemManagers.netWorkable()){
            draft.setReason("无法连接到网络，请检查网络配置");
        }else{
            // try to upload
            DraftAction draftAction = null;
            // Only PostDraft has an action; any other draft type gets a -1 message and ends up as
            // a failure.
            if( draft instanceof PostDraft ){
                draftAction = new DraftActionImpl(zhiyueModel);
            }
            ActionMessage message = null;
            if( null != draftAction ){
                message = draftAction.upload(draft);
            }else{
                message = new ActionMessage(-1, "未定义处理方法");
            }
            
            if (null != message) {
                int code = message.getCode();
                // Code 0 is the only success, and success returns early so the failure path below
                // is skipped.
                if (code == 0) {
                    draftManager.resolveDraft(draft, UploadStat.UPLOAD_SUCCESS);
                    ZhiyueEventTrace.foundDraftSuccessEvent(context, text);
                    finishThis(draft, UploadStat.UPLOAD_SUCCESS);
                    return;
                } else {
                    draft.setReason(message.getMessage());
                }
            }else{
                // Reached when the action returns null rather than a message.
                draft.setReason("上传结果返回为空");
            }
        }
        // Shared end for no network, a non-zero code and a null result.
        ZhiyueEventTrace.foundDraftFailedEvent(context, text);
        draftManager.resolveDraft(draft, UploadStat.UPLOAD_FAILED);
        finishThis(draft, UploadStat.UPLOAD_FAILED);
    }

    private void finishThis(Draft upload, UploadStat uploadStat) {
        updateNotification(upload, uploadStat);
        sendDraftUpdate();
    }

    private void sendDraftUpdate() {
        context.sendBroadcast(DraftActivityFactory.buildReceiverIntent());
    }

    void updateNotification(Draft upload, UploadStat stat) {
        NotificationCompat.Builder mNotificationBuilder = build(upload, stat);
        String text = "";
        // In both finishing paths this runs after resolveDraft, so the count is taken after this
        // draft's outcome is recorded.
        int failed = draftManager.getFailed();
        if (stat == UploadStat.UPLOAD_FAILED) {
            mNotificationBuilder.setSmallIcon(R.drawable.attitude_falseinfo_icon);
            text = context.getString(R.string.notification_upload_failed);
            mNotificationBuilder.setContentText(" " + failed + append);
        } else if (stat == UploadStat.UPLOADING) {
            mNotificationBuilder.setSmallIcon(R.drawable.upload_gif3);
            text = context.getString(R.string.notification_uploading_progress);
            mNotificationBuilder.setContentText("正在上传：" + upload.viewPostText());
        } else if (stat == UploadStat.UPLOAD_SUCCESS) {
            mNotificationBuilder.setSmallIcon(R.drawable.post_success);
            text = context.getString(R.string.notification_uploadsuccess_post);
            // Example: with 2 failed drafts left the text becomes " 1 条上传成功，仍有 2" followed by the
            // failure suffix. Tapping clears the notice only when no failures remain, which
            // overrides the setAutoCancel(true) from build.
            mNotificationBuilder.setContentText(" 1 条上传成功"
                    + (failed == 0 ? "" : "，仍有 " + failed + append));
            mNotificationBuilder.setAutoCancel(failed == 0);
        }
        mNotificationBuilder.setWhen(System.currentTimeMillis());
        // Title and ticker are the draft's name followed by the status string.
        String prtext = upload.name() + text;
        mNotificationBuilder.setContentTitle(prtext);
        mNotificationBuilder.setTicker(prtext);
        // The same tag and id as the cancel calls, so this replaces the previous notice instead of
        // adding one.
        mNotificationMgr.notify("10001", 10001, mNotificationBuilder.getNotification());
    }

    private NotificationCompat.Builder build(Draft upload, UploadStat stat) {
        NotificationCompat.Builder mNotificationBuilder = new NotificationCompat.Builder(context);
        mNotificationBuilder.setContentText(upload.viewPostText());
        // Ongoing only while uploading, so the notice cannot be swiped away in the middle of an
        // upload.
        if (stat == UploadStat.UPLOADING) {
            mNotificationBuilder.setOngoing(true);
        }
        mNotificationBuilder.setAutoCancel(true);
        // Only a failure notice opens an activity, the splash screen built from the draft; other
        // states get an empty intent.
        Intent notificationIntent = new Intent();
        if (stat == UploadStat.UPLOAD_FAILED) {
            notificationIntent = SplashActivityFactory.buildIntentFromDraft(context, upload);
        }
        // A fixed request code with FLAG_UPDATE_CURRENT makes each notice update the same
        // PendingIntent's extras rather than create another PendingIntent.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 10001, notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        mNotificationBuilder.setContentIntent(contentIntent);
        return mNotificationBuilder;
    }

}
