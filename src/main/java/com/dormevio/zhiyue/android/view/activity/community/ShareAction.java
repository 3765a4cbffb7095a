/*
 * Shows a share chooser dialog for one ShareInfo and sends the picked entry to a target. The
 * targets are a preview dialog for the com.tencent.mm send-to-friend activity, a Weibo bind check
 * that either opens ShareActivity or calls WeiboNotBindOnShareCallback, an smsto: intent, an email
 * intent with an HTML body, or the system chooser. The constructor builds the dialog and, once per
 * process, scans installed image share targets into static fields that every instance shares.
 * Callers get the dialog from getDialog() and show it. Text and image extras are filled from the
 * ShareInfo when an item is clicked, and the image is first copied or written into the disk cache.
 */
package com.dormevio.zhiyue.android.view.activity.community;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.utils.FileUtils;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.bitmap.ImageCache;
import com.dormevio.zhiyue.android.utils.bitmap.ImageResizer;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;
import com.dormevio.zhiyue.android.view.activity.ShareActivity;
import com.dormevio.zhiyue.android.view.ayncio.VenderLoader;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class ShareAction {

    /**
     * Length limits passed to buildSubTittle: 20 for the email subject, 40 for the Weibo message.
     */
    static final int MAX_TEXT_LENGTH_IN_EMAIL_TITLE = 20;
    static final int MAX_TEXT_LENGTH_IN_SHARE_CONTENT = 40;
    /**
     * The order of these labels must match the SHARE_TO_* indices below, because the dialog
     * reports the clicked position.
     */
    static final CharSequence LIST[] = new CharSequence[]{"微信好友", "分享到微博", "用短信分享", "用邮件分享", "更多..."};
    private static final String TAG = "ShareAction";
    private static final int SHARE_TO_WEIXIN = 0;
    private static final int SHARE_TO_WEIBO = 1;
    private static final int SHARE_TO_MESSAGE = 2;
    private static final int SHARE_TO_EMAIL = 3;
    private static final int SHARE_MORE = 4;
    /**
     * Filled once by initShareAppInfos and shared by every ShareAction; weixinChosed is the entry
     * that shareToWeixin launches.
     */
    private static List<ShareAppInfo> shareAppInfos;
    private static ShareAppInfo weixinChosed = null;
    private static ShareAppInfo weixinFriendAppInfo = null;
    private static ShareAppInfo weixinZoneAppInfo = null;


    private final ZhiyueScopedImageFetcher imageFetcher;
    private final ZhiyueModel zhiyueModel;
    private final Context context;
    private final ShareInfo shareInfo;
    private final String appName;
    private AlertDialog shareActionDialog;
    private WeiboNotBindOnShareCallback weiboNotBindOnShareCallback;

    public ShareAction(Context context, ShareInfo shareInfo, ZhiyueScopedImageFetcher imageFetcher,
                       ZhiyueModel zhiyueModel) {
        this.context = context;
        this.shareInfo = shareInfo;
        this.imageFetcher = imageFetcher;
        this.zhiyueModel = zhiyueModel;
        // initDialog runs before appName is assigned. This works because appName is only read
        // inside click handlers, after construction has finished.
        initDialog();
        appName = context.getString(R.string.app_name);
        initShareAppInfos(context);
    }

    /**
     * Synchronized and null-guarded, so the package query runs at most once per process even when
     * instances are built on several threads. The probe intent declares image/jpeg, so only
     * targets that accept a JPEG share are collected. Among those whose package contains
     * com.tencent.mm, the two labels are matched exactly; if neither label matches, both fields
     * stay null and shareToWeixin shows its toast.
     */
    private static synchronized void initShareAppInfos(Context context) {
        if (shareAppInfos == null) {
            Intent intent = new Intent(android.content.Intent.ACTION_SEND);
            intent.setType("image/jpeg");
            intent.putExtra(Intent.EXTRA_SUBJECT, "");
            intent.putExtra(Intent.EXTRA_TEXT, "");
            intent.putExtra(Intent.EXTRA_TITLE, "");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            shareAppInfos = ShareAppInfo.collectAppInfo(context, intent);

            for (ShareAppInfo appInfo : shareAppInfos) {
                if (appInfo.getPkgName().toLowerCase().contains("com.tencent.mm")) {
                    if (appInfo.getAppLabel().equals("发送给朋友")) {
                        weixinFriendAppInfo = appInfo;
                    } else if (appInfo.getAppLabel().equals("发送到朋友圈")) {
                        weixinZoneAppInfo = appInfo;
                    }
                }
            }

            // Defaults to the send-to-friend target and stays null when that entry was not found.
            weixinChosed = weixinFriendAppInfo;
        }
    }

    private void initDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("分享到");
        builder.setItems(LIST, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                // item is the position in LIST, so 0 goes to shareToWeixin, and 4 or any other
                // index falls through to the system chooser.
                switch (item) {
                    case SHARE_TO_WEIXIN:
                        shareToWeixin();
                        break;

                    case SHARE_TO_WEIBO:
                        shareToWeibo();
                        break;

                    case SHARE_TO_MESSAGE:
                        shareToMessage();
                        break;

                    case SHARE_TO_EMAIL:
                        shareToEmail();
                        break;

                    case SHARE_MORE:
                    default:
                        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                        // Text is set first so that, when an image file is produced,
                        // intentSetImage replaces text/plain with image/jpeg; without an image the
                        // intent stays text/plain.
                        intentSetText(intent);
                        intentSetImage(intent);
                        context.startActivity(Intent.createChooser(intent, "分享"));
                        break;
                }
                // Runs after every branch, including the ones that started another activity.
                shareActionDialog.dismiss();
            }
        });
        shareActionDialog = builder.create();
        shareActionDialog.setInverseBackgroundForced(true);
        shareActionDialog.setCanceledOnTouchOutside(true);
    }

    /**
     * A null title or text becomes an empty string, so the receiver never gets a null extra.
     * FLAG_ACTIVITY_NEW_TASK lets the intent start from a context that is not an Activity.
     */
    private void intentSetText(Intent intent) {
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, shareInfo.getTitle() != null ? shareInfo.getTitle() : "");
        intent.putExtra(Intent.EXTRA_TEXT, shareInfo.getText() != null ? shareInfo.getText() : "");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /**
     * Returns a JPEG in the disk cache named after the image id; for example, id abc gives
     * images/abc_cutt.jpg under the cache directory. An existing file is reused unchanged.
     * Otherwise the local file is copied, and if that fails the in-memory bitmap is written.
     * Returns null when the id is blank or both sources fail.
     */
    private File genDestImage() {
        File sourceImage = null, destImage = null;
        if (!StringUtils.isBlank(shareInfo.getImageId())) {
            File baseDir = ImageCache.getDiskCacheDir(context, "images");
            destImage = new File(baseDir, shareInfo.getImageId() + "_cutt.jpg");
            if (!destImage.exists()) {

                if (StringUtils.isNotBlank(shareInfo.getShareImgLocalFilename())) {
                    Log.d(TAG, "when post, try local file" + shareInfo.getShareImgLocalFilename());
                    sourceImage = new File(shareInfo.getShareImgLocalFilename());
                    if (sourceImage.exists()) {
                        try {
                            Log.d(TAG, "when post, try local file" + shareInfo.getShareImgLocalFilename() + ", exist");
                            FileUtils.copyFile(sourceImage, destImage);
                            return destImage;
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                if (shareInfo.getShareBitmap() != null) {
                    try {
                        FileUtils.writeBitmapToFile(shareInfo.getShareBitmap(), destImage);
                        return destImage;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // Neither source produced the file, so no attachment is offered.
                return null;
            }
        }
        return destImage;
    }

    /**
     * Leaves the intent unchanged when no file is available, so callers must set a fallback type
     * themselves.
     */
    private void intentSetImage(Intent intent) {
        File destImage = genDestImage();
        if (destImage != null) {
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(destImage));
            intent.setType("image/jpeg");
        }
    }

    /**
     * The dialog is built in the constructor but never shown here; the caller shows it.
     */
    public AlertDialog getDialog() {
        return shareActionDialog;
    }

    public void setWeiboNotBindOnShareCallback(WeiboNotBindOnShareCallback weiboNotBindOnShareCallback) {
        this.weiboNotBindOnShareCallback = weiboNotBindOnShareCallback;
    }

    private void shareToWeibo() {
        // onNotBinded calls weiboNotBindOnShareCallback without a null check, so it must be set
        // before Weibo is chosen.
        VenderLoader.check(zhiyueModel, ContentProviderTemplateMethod.ExcuteType.LOCAL_FIRST, 2,
                new VendoerLoaderCehckCallback(weiboNotBindOnShareCallback),
                null);
    }

    /**
     * smsto: with no recipient opens a message composer. The body is only the share URL, or empty
     * when the URL is null.
     */
    private void shareToMessage() {
        Uri smsToUri = Uri.parse("smsto:");
        Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
        intent.putExtra("sms_body", buildMessageBody());
        context.startActivity(intent);
    }

    /**
     * Subject and title carry the same string. intentSetImage may set image/jpeg, so
     * message/rfc822 is applied after it to keep mail clients as the targets.
     */
    private void shareToEmail() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        String title;
        intent.putExtra(Intent.EXTRA_SUBJECT, title = buildEmailTitle());
        intent.putExtra(Intent.EXTRA_TITLE, title);
        intent.putExtra(Intent.EXTRA_TEXT, buildEmailBody());
        intentSetImage(intent);
        intent.setType("message/rfc822");
        context.startActivity(intent);
    }

    /**
     * Shows a preview of the text and image before sending. The image is tried in this order: the
     * ShareInfo bitmap if it is not recycled; then the local file decoded to the view's measured
     * size, whose absolute path is stored back on success; then an asynchronous load by image id
     * through imageFetcher.
     */
    private void shareToWeixin() {
        if (weixinChosed == null || weixinChosed.getIntent() == null) {
            Toast.makeText(context, "未检查到本机有安装微信", Toast.LENGTH_SHORT).show();
        } else {
            View v = LayoutInflater.from(context).inflate(R.layout.dialog_share_to_weichat, null);
            // A blank text or blank image id hides the matching preview view instead of leaving it
            // empty.
            if (StringUtils.isBlank(shareInfo.getText())) {
                v.findViewById(R.id.share_text).setVisibility(View.GONE);
            } else {
                ((TextView) v.findViewById(R.id.share_text)).setText(shareInfo.getText());
            }
            if (StringUtils.isBlank(shareInfo.getImageId())) {
                v.findViewById(R.id.share_image).setVisibility(View.GONE);
            } else {
                ImageView iv = (ImageView) v.findViewById(R.id.share_image);
                Bitmap bitmap = shareInfo.getShareBitmap();
                if (bitmap == null || bitmap.isRecycled()) {
                    if (shareInfo.getShareImgLocalFilename() != null) {
                        File localImage = new File(shareInfo.getShareImgLocalFilename());
                        Log.d(TAG, "try local image = " + shareInfo.getShareImgLocalFilename());
                        if (localImage.exists()) {
                            bitmap = ImageResizer.decodeSampledBitmapFromFile(localImage.getAbsolutePath(), iv.getMeasuredWidth(), iv.getMeasuredHeight());
                            Log.d(TAG, "bitmap use local image file");
                            if (bitmap != null) {
                                shareInfo.setShareImgLocalFilename(localImage.getAbsolutePath());
                            }
                        } else {
                            Log.d(TAG, "local image = " + shareInfo.getShareImgLocalFilename() + ", not exist");
                        }
                    }
                } else {
                    Log.d(TAG, "bitmap use drawing cache");
                }

                if (bitmap != null && !bitmap.isRecycled()) {
                    iv.setImageBitmap(bitmap);
                } else {
                    imageFetcher.loadImage(shareInfo.getImageId(), iv.getMeasuredWidth(), iv.getMeasuredHeight(), iv);
                }
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("分享给微信好友")
                    .setView(v)
                    .setPositiveButton(R.string.btn_share, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // cloneFilter keeps the action, type, component and categories but
                            // drops extras and flags, so the text, image and NEW_TASK flag are set
                            // fresh on each tap.
                            Intent intent = weixinChosed.getIntent().cloneFilter();
                            intentSetText(intent);
                            intentSetImage(intent);
                            context.startActivity(intent);
                        }
                    })

                    .setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                        }
                    });
            builder.create().show();
        }
    }

    /**
     * The bracketed title, or the truncated text, followed by the share URL and the app name in
     * brackets. For example, title T gives 【T】, then the bracketed URL and the app-name suffix.
     */
    private String buildWeiboMessage() {
        String weiboMsg = buildSubTittle(MAX_TEXT_LENGTH_IN_SHARE_CONTENT);

        return weiboMsg + "【" + shareInfo.getShareUrl() + "】 来自【" + appName + "】";
    }

    private String buildMessageBody() {
        return shareInfo.getShareUrl() == null ? "" : shareInfo.getShareUrl();
    }

    /**
     * A present title wins and is not truncated. Otherwise, text longer than maxLen keeps maxLen -
     * 1 characters plus "...". With maxLen 20 and a 30-character text, that is 19 + 3 = 22
     * characters, or 24 with the brackets. Returns "" when nothing usable is found, so callers can
     * always concatenate.
     */
    private String buildSubTittle(int maxLen) {
        String subTitle = null;
        if (StringUtils.isBlank(shareInfo.getTitle())) {
            if (shareInfo.getText() != null) {
                if (shareInfo.getText().length() > maxLen) {
                    subTitle = shareInfo.getText().substring(0,
                            maxLen - 1) + "...";
                } else {
                    subTitle = shareInfo.getText();
                }
            }
        } else {
            subTitle = shareInfo.getTitle();
        }

        if (StringUtils.isNotBlank(subTitle)) {
            subTitle = "【" + subTitle + "】";
        } else {
            subTitle = "";
        }

        return subTitle;
    }

    private String buildEmailTitle() {
        String subTitle = buildSubTittle(MAX_TEXT_LENGTH_IN_EMAIL_TITLE);
        return subTitle + "分享自【" + appName + "】";
    }

    /**
     * Builds HTML and converts it with Html.fromHtml, so EXTRA_TEXT carries a styled Spanned. The
     * title and text paragraphs appear only when non-blank, while the link to the share URL and
     * the app-name line are always added.
     */
    private Spanned buildEmailBody() {
        StringBuilder sb = new StringBuilder();
        if (StringUtils.isNotBlank(shareInfo.getTitle())) {
            sb.append("<p><b>").append(shareInfo.getTitle()).append("</b></p>");
        }
        if (StringUtils.isNotBlank(shareInfo.getText())) {
            sb.append("<p>" + shareInfo.getText() + "</p>");
        }

        sb.append("<br /><p><a href=\"").append(shareInfo.getShareUrl())
                .append("\">").append("查看原文").append("</a></p>");

        sb.append("<p>分享自【").append(appName).append("】</p>");
        Spanned shareBody = Html.fromHtml(sb.toString());
        Log.d(TAG, shareBody.toString());
        return shareBody;
    }

    /**
     * Called when the Weibo bind check reports that no account is bound.
     */
    public interface WeiboNotBindOnShareCallback {
        void onNotBind();
    }

    /**
     * Receives the result of the bind check. When bound, it opens ShareActivity with the article
     * id, the built Weibo message and the image id; when not bound, it forwards to the captured
     * callback.
     */
    private class VendoerLoaderCehckCallback implements VenderLoader.CheckCallbak {

        final WeiboNotBindOnShareCallback weiboNotBindOnShareCallback;

        /**
         * The callback is captured when the item is clicked, so a later
         * setWeiboNotBindOnShareCallback call does not affect a check already in progress.
         */
        public VendoerLoaderCehckCallback(WeiboNotBindOnShareCallback weiboNotBindOnShareCallback) {
            this.weiboNotBindOnShareCallback = weiboNotBindOnShareCallback;
        }

        @Override
        public void onBinded(Object context) {
            // The qualified ShareAction.this.context is needed because the parameter named context
            // hides the outer field.
            ShareActivity.start(ShareAction.this.context, shareInfo.getArticleId(), buildWeiboMessage(), shareInfo.getImageId());
        }

        @Override
        public void onNotBinded(Object context) {
            weiboNotBindOnShareCallback.onNotBind();
        }
    }
}
