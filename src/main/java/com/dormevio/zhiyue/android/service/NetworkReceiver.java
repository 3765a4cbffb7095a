/*
 * Prefetches the user feed and its images over Wi-Fi while the app is idle. register creates one
 * instance and registers it on the application for connectivity changes. A static lock guards that
 * instance and the appInuse flag, which setAppInuse toggles. onReceive acts only on a Wi-Fi
 * connection, only when the app is not in use and only when no feed has loaded in the last 30
 * minutes. It then walks every card of the loaded feed and hands each article cover, content
 * image, comment avatar and note user image URL to the image fetcher.
 */
package com.dormevio.zhiyue.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueUrl;
import com.dormevio.zhiyue.android.api.model.meta.ImageInfo;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.article.Article;
import com.dormevio.zhiyue.android.model.meta.article.ArticleComment;
import com.dormevio.zhiyue.android.model.meta.article.ArticleNote;
import com.dormevio.zhiyue.android.model.meta.card.CardLink;
import com.dormevio.zhiyue.android.model.meta.card.CardMeta;
import com.dormevio.zhiyue.android.model.meta.card.CardMetaAtom;
import com.dormevio.zhiyue.android.model.meta.link.LinkNode;
import com.dormevio.zhiyue.android.model.transform.ArticleContentTransform;
import com.dormevio.zhiyue.android.utils.GlobalSettings;
import com.dormevio.zhiyue.android.utils.GlobalSettings.Dimension;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;
import com.dormevio.zhiyue.android.view.activity.DynamicActivity.MainType;
import com.dormevio.zhiyue.android.view.ayncio.NewUserFeedRemoteLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map.Entry;
import java.util.Set;

public class NetworkReceiver extends BroadcastReceiver {
    final static String TAG = "NetworkReceiver";

    // 30 mins
    final static int MIN_INTERVAL = 30 * 60 * 1000;

    private static NetworkReceiver receiver = null;
    private final Context context;
    private final ZhiyueModel zhiyueModel;
    private final ZhiyueScopedImageFetcher imageFetcher;
    private final ArticleContentTransform articleContentTransform;
    private final MainType appType;
    /**
     * Starts true, so nothing is prefetched until something calls setAppInuse(false).
     */
    private static boolean appInuse = true;
    private static Object lock = new Object();
    /**
     * Set at construction, so the first 30 minutes after register are also skipped; after that it
     * is updated only when a feed load succeeds.
     */
    private long lastAccessTime = System.currentTimeMillis();

    public NetworkReceiver(Context context, ZhiyueModel zhiyueModel, ZhiyueScopedImageFetcher imageFetcher,
            ArticleContentTransform articleContentTransform, MainType mainActivityType) {
        super();
        this.context = context;
        this.zhiyueModel = zhiyueModel;
        this.imageFetcher = imageFetcher;
        this.articleContentTransform = articleContentTransform;
        this.appType = mainActivityType;
    }

    public static void register(ZhiyueApplication app) {
        synchronized (lock) {
            // Repeated calls keep the existing receiver, so each instance is registered once.
            if (receiver == null) {
                ZhiyueModel zhiyueModel = app.getZhiyueModel();
                ZhiyueScopedImageFetcher fetcher = app.createScopedImageFetcher();
                ArticleContentTransform contentTransform = app.getArticleContentTransform();
                MainType mainActivityType = app.getMainActivityType();
                Log.i(TAG, "register receiver android.net.conn.CONNECTIVITY_CHANGE");
                receiver = new NetworkReceiver(app, zhiyueModel, fetcher, contentTransform, mainActivityType);

                IntentFilter f = new IntentFilter();
                f.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                f.setPriority(1000);
                app.registerReceiver(receiver, f);
            } else {
                Log.i(TAG, "receiver all ready registed");
            }
        }
    }

    /**
     * 注销网络监听
     * 
     * @param context
     *          上下文实例
     */
    public static void unresister(Context context) {
    	synchronized (lock) {
	        // The receiver is unregistered through the context it was built with, and the field is
	        // cleared only then, which lets register create a fresh one.
	        if (receiver != null) {
	            Context ctx = receiver.getContext();
	            if (ctx != null) {
		            ctx.unregisterReceiver(receiver);
		            receiver = null;
	            }
	        }
    	}
    }

    public static void setAppInuse(boolean isInuse) {
        synchronized (lock) {
            appInuse = isInuse;
            // Entering use tells the image fetcher to exit its pending tasks early; leaving use
            // only clears the flag.
            if (appInuse && receiver != null) {
                receiver.cancle();
            }
        }
    }

    public void cancle() {
        imageFetcher.setExitTasksEarly(true);
    }

    public Context getContext() {
        return context;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "Receiver come, action = " + intent.getAction());
        // The interval check runs first, so a recent load skips the event even while the app is
        // idle.
        if (loadedRecently())
            return;

        if (appInuse)
            return;

        if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            // 如果网络断开的话
            boolean isBreak = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
            Log.d(TAG, "Receiver come, isBreak = " + (isBreak ? "isBreak" : "connected"));
            // Only a connected event whose network type is TYPE_WIFI starts a load; mobile and
            // disconnect events do nothing.
            if (!isBreak) {
                // 获取网络类型
                @SuppressWarnings("deprecation")
                NetworkInfo net = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                int type = net.getType();
                Log.d(TAG, "Receiver come, type = " + type);
                // 如果是wifi的话
                if (type == ConnectivityManager.TYPE_WIFI) {
                    // 开始下载用户浮现
                    new NewUserFeedRemoteLoader(zhiyueModel).setCallback(new NewUserFeedRemoteLoader.Callback() {

                        @Override
                        public void handle(CardLink cardLink) {
                            // On a null cardLink the callback does nothing and lastAccessTime
                            // stays unchanged, so the next Wi-Fi event can retry.
                            if (cardLink != null) {
                                Log.i(TAG, "Receiver come, load user feed success");
                                lastAccessTime = System.currentTimeMillis();
                                loadImages(cardLink);
                                // 保存磁盘
                                imageFetcher.flushCache();
                            }
                        }
                    }).execute();
                }
            }
        }

    }

    /**
     * Walks the card list node by node, skipping nodes without data.
     */
    private void loadImages(CardLink cardLink) {
        LinkNode<CardMeta> ptr = cardLink.first();
        while (ptr != null) {
            CardMeta meta = ptr.getData();
            if (meta != null)
                loadImages(meta);
            ptr = ptr.getNext();
        }
    }

    /**
     * Each atom carries an article and a note, and images for both are fetched.
     */
    private void loadImages(CardMeta meta) {
        for (int i = 0; i < meta.size(); i++) {
            CardMetaAtom atom = meta.get(i);
            loadImages(atom);
        }
    }

    private void loadImages(CardMetaAtom atom) {
        loadArticleImages(atom.getArticle());
        loadNoteImages(atom.getNote());
    }

    /**
     * The cover goes first, then every image in the content map, then the comment avatars.
     */
    private void loadArticleImages(Article article) {
        loadArticleCoverImage(article.getImageId());
        loadArticleImages(article.getContent().getImages());
        loadCommentAvata(article.getComment());
    }

    /**
     * A null list is skipped, and so are blank avatar ids; avatars are requested with width and
     * height 0.
     */
    private void loadCommentAvata(List<ArticleComment> comments) {
        if (comments == null)
            return;

        for (ArticleComment comment : comments) {
            String userId = comment.getUserImageId();
            if (userId != null && userId.length() > 0) {
                loadImage(ZhiyueUrl.genImageUrl(userId, 0, 0));
            }
        }
    }

    /**
     * URLs for inline images come from the content transform, keyed by image id.
     */
    private void loadArticleImages(HashMap<String, ImageInfo> images) {
        if (images != null) {
            Set<Entry<String, ImageInfo>> set = images.entrySet();
            for (Entry<String, ImageInfo> entry : set) {
                String imageId = entry.getKey();
                ImageInfo imageInfo = entry.getValue();
                loadImage(articleContentTransform.getImageUrl(imageId, imageInfo));
            }
        }
    }

    private void loadArticleCoverImage(String imageId) {
        if (imageId != null && imageId.length() > 0) {
            // List-style apps request covers at the list feed image dimension; every other main
            // type requests the "0" variant.
            if (appType == MainType.LIST) {
                Dimension imageDimension = GlobalSettings.getInstance(context)
                        .getFeedImageDimensionOfListStyle(0, 0);
                loadImage(ZhiyueUrl.genImageUrl(imageId, (int) imageDimension.getWidth(),
                        (int) imageDimension.getHeight()));
            } else {
                loadImage(ZhiyueUrl.genImageUrl(imageId, "0"));
            }
        }
    }

    private void loadNoteImages(ArticleNote note) {
        if (note != null) {
            String userImageId = note.getNoteUserImage();
            if (userImageId != null && userImageId.length() > 0) {
                loadImage(ZhiyueUrl.genImageUrl(userImageId, "0"));
            }
        }
    }

    /**
     * Each URL goes to the fetcher's local load; flushCache runs once after the whole feed has
     * been walked.
     */
    private void loadImage(String url) {
        imageFetcher.loadImageToLocal(url);
    }

    /**
     * Example: a lastAccessTime of 1,000,000 keeps this true until the clock reaches 2,800,000.
     */
    private boolean loadedRecently() {
        long current = System.currentTimeMillis();
        return current < lastAccessTime + MIN_INTERVAL;
    }
}
