/*
 * Holds one item to share. ShareAction reads it when an item is clicked to build texts, the
 * attachment and the target intents. Every field except the local image filename, articleTime and
 * userName is final and set by the constructor.
 */
package com.dormevio.zhiyue.android.view.activity.community;

import android.graphics.Bitmap;

public class ShareInfo {
    private final String title;
    private final String articleId;
    private final String text;
    private final String imageId;
    private final String shareUrl;
    private final Bitmap shareBitmap;
    /**
     * Not final because shareToWeixin stores the absolute path after decoding this file, and
     * genDestImage copies from it.
     */
    private String shareImgLocalFilename;
    private String articleTime;
    private String userName;

    public ShareInfo(String title, String articleId, String text,
                     String imageId, String shareUrl, Bitmap shareBitmap, String shareImgLocalFilename) {
        this.title = title;
        this.articleId = articleId;
        this.text = text;
        this.imageId = imageId;
        this.shareUrl = shareUrl;
        this.shareBitmap = shareBitmap;
        this.shareImgLocalFilename = shareImgLocalFilename;
    }

    public void setShareImgLocalFilename(String shareImgLocalFilename) {
        this.shareImgLocalFilename = shareImgLocalFilename;
    }

    public String getShareImgLocalFilename() {
        return shareImgLocalFilename;
    }

    public Bitmap getShareBitmap() {
        return shareBitmap;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getArticleId() {
        return articleId;
    }

    public String getText() {
        return text;
    }

    public String getImageId() {
        return imageId;
    }
}
