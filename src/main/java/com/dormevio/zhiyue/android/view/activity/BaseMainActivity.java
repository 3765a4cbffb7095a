/*
 * Base activity for the main feed screen. It loads a card list (CardLink) for one data type
 * ("userfeed", "mylike", "cover" or "appclip") through the model's managers and passes the results
 * to abstract hooks that subclasses implement. onCreate runs init, which reads the data type, clip
 * id, title, image id and cover data from the launch intent. It builds the header, forwards to an
 * article or draft screen if the intent asks for one, and, after 100 ms, shows a full-screen cover
 * popup. Feed loads run in GetCardLink AsyncTasks, and each kind of task keeps one live instance
 * that a new request cancels and replaces. The synchronized hasMoreData and gettingMore flags are
 * read and written from both the UI thread and task worker threads.
 */
package com.dormevio.zhiyue.android.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.api.model.meta.VoArticleDetail;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.exception.GetClipFailedException;
import com.dormevio.zhiyue.android.model.manager.ArticleBuilder;
import com.dormevio.zhiyue.android.model.meta.card.CardLink;
import com.dormevio.zhiyue.android.model.meta.card.CardMetaAtom;
import com.dormevio.zhiyue.android.model.meta.cover.CoverMeta;
import com.dormevio.zhiyue.android.service.ArticleInfoLoader;
import com.dormevio.zhiyue.android.service.draft.DraftUploadService;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.MessageUtils;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;
import com.dormevio.zhiyue.android.utils.trace.ZhiyueEventTrace;
import com.dormevio.zhiyue.android.view.ActivityManager;
import com.dormevio.zhiyue.android.view.activity.community.CommunityActivity;
import com.dormevio.zhiyue.android.view.activity.factory.ArticleActivityFactory;
import com.dormevio.zhiyue.android.view.activity.factory.DraftActivityFactory;
import com.dormevio.zhiyue.android.view.activity.factory.MainActivityFactory;
import com.dormevio.zhiyue.android.view.controller.MainMenuController;
import com.dormevio.zhiyue.android.view.update.UpdateController;

import java.io.File;
import java.io.IOException;

import org.apache.http.HttpException;

/**
 * Subclasses draw the list through the before/after hooks. This class owns the load tasks, header
 * buttons, back-key exit and the cover popup.
 */
public abstract class BaseMainActivity extends FrameActivity implements FrameInterface_header_3btn {

    private static final String LOG_TAG = BaseMainActivity.class.getName();
    /**
     * Cover description taken from the intent. When it is null, showCoverWindow returns without
     * showing anything.
     */
    private CoverMeta coverData;
    /**
     * Receives every touch on the cover content through its touch listener and turns drags, flings
     * and taps into popup moves, closing or navigation.
     */
    private GestureDetector coverStoryGestureDetector;
    private PopupWindow coverWindow;
    /**
     * Taps whose y is greater than this value open the cover's clip. It is set at the end of
     * showCoverWindow.
     */
    private float coverWindowClickFromY;
    private View rootView;
    /**
     * Full-size dim layer added behind the cover popup. It fades out and becomes GONE after the
     * popup is dismissed.
     */
    private View shadowCover;
    /**
     * Current upward offset of the popup in pixels, written by onScroll and reset to 0 on
     * snap-back.
     */
    private int delta;
    /**
     * Set by any non-negative drag and cleared by a fling. On release, when the gesture was not
     * consumed, a true value moves the popup back to offset 0.
     */
    private boolean needRecoverCoverWindow = false;
    protected DisplayMetrics displayMetrics = new DisplayMetrics();

    /**
     * Time of the last warning back press. Starting at 0 makes the first press fall into the
     * warning branch.
     */
    private long lastBackPressTime = 0;

    protected MainMenuController mainMenuController;

    /**
     * Static, so it is shared by all instances. This class never clears it, so once created no
     * later instance starts another update check in this process.
     */
    private static UpdateController updateController;

    private String dataType;
    private String clipId;
    private String title;

    /**
     * One field per task kind, so a new request cancels only the previous task of the same kind.
     */
    private GetCardLink moreTask;
    private GetCardLink newNotLocalFirstTask;
    private GetCardLink newLocalFirstTask;
    /**
     * Cleared by getMoreCardLink on a worker thread when a page brings no items, and set back to
     * true by every new load.
     */
    private boolean hasMoreData = true;
    /**
     * True while a "more" task is pending. It is reset in onPostExecute and in onCancelled of that
     * task.
     */
    private boolean gettingMore = false;
    private LayoutInflater inflater;

    private ZhiyueApplication application;
    private ZhiyueModel zhiyueModel;
    private ArticleInfoLoader articleInfoLoader;

    private ZhiyueScopedImageFetcher imageFetcher;

    /**
     * Request code used by gotoArticle for the "mylike" list, so the article screen's result comes
     * back to this activity.
     */
    protected static final int ARTICLE_STATUS_CHANGE = 1;

    // #region Override

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init must run first because checkNewVersion passes zhiyueModel, which init assigns.
        init();
        checkNewVersion(false);
    }

    /**
     * Does nothing when the system manager has no download directory or a controller already
     * exists. Otherwise it starts the update check with manualCheck forwarded to execute.
     */
    private synchronized void checkNewVersion(boolean manualCheck) {
        File downloadDir = ((ZhiyueApplication) getApplication()).getSystemManager()
                .getDownloadDir();
        if (downloadDir != null) {
            Log.d(LOG_TAG, "download dir = " + downloadDir);
            if (updateController == null) {
                updateController = new UpdateController(zhiyueModel, this, downloadDir.toString());
                updateController.execute(manualCheck);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dismissing the popup here also fires its dismiss listener, which starts the shadow
        // fade-out.
        mainMenuController.closeMenu();
        if (coverWindow != null && coverWindow.isShowing()) {
            coverWindow.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Lets the image fetcher run its tasks again after the screen comes back.
        imageFetcher.setExitTasksEarly(false);

        if (mainMenuController != null)
            mainMenuController.updateUserInfo();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Writes pending image cache data out while the activity goes to the background.
        imageFetcher.flushCache();
    }

    // #endregion

    // #region public set/get

    public synchronized boolean isHasMoreData() {
        return hasMoreData;
    }

    public synchronized void setHasMoreData(boolean hasMoreData) {
        this.hasMoreData = hasMoreData;
    }

    public synchronized boolean isGettingMore() {
        return gettingMore;
    }

    public synchronized void setGettingMore(boolean getttingMore) {
        this.gettingMore = getttingMore;
    }

    public ZhiyueScopedImageFetcher getImageFetcher() {
        return imageFetcher;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public String getClipId() {
        return clipId;
    }

    public void setClipId(String clipId) {
        this.clipId = clipId;
    }

    public String getMainTitle() {
        return title;
    }

    public void setMainTitle(String title) {
        this.title = title;
    }

    public LayoutInflater getInflater() {
        return inflater;
    }

    /**
     * Hooks run on the UI thread. The before* hooks come from onPreExecute or from getCardLinkNew.
     * The after* hooks come from onPostExecute, except that a non-empty in-memory list reaches
     * afterGetCardLinkNew directly with getLocal true. Task results use false.
     */
    protected abstract void afterGetCardLinkMore(Integer moreCount);

    protected abstract void afterGetCardLinkMoreError(Exception ex);

    protected abstract void afterGetCardLinkNew(CardLink cardLink, boolean getLocal);

    protected abstract void afterGetCardLinkNewError(Exception ex);

    protected abstract void beforeGetCardLinkMore();

    protected abstract void beforeGetCardLinkNew();

    protected abstract void beforeReloadPage();

    // #endregion

    // #region 数据操作

    private void init() {
        // Each intent value is read twice: once for the null test and once for the value.
        application = (ZhiyueApplication) getApplication();
        zhiyueModel = application.getZhiyueModel();
        articleInfoLoader = new ArticleInfoLoader(zhiyueModel);
        // Missing values fall back to "userfeed", an empty clip id and an empty title. The
        // non-null clip id matters because onPostExecute drops results whose clip id is null.
        dataType = MainActivityFactory.getDataType(getIntent()) == null ? "userfeed"
                : MainActivityFactory.getDataType(getIntent());
        clipId = MainActivityFactory.getClipId(getIntent()) == null ? ""
                : MainActivityFactory.getClipId(getIntent());
        title = MainActivityFactory.getTitle(getIntent()) == null ? ""
                : MainActivityFactory.getTitle(getIntent());

        imageFetcher = application.createScopedImageFetcher();
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        coverData = MainActivityFactory.getCoverData(getIntent());
        // The detector's listener works on coverWindow, which exists only after showCoverWindow.
        coverStoryGestureDetector = new GestureDetector(
                new CoverWindowGestureDetectorListener());
        // Screen size used later for the cover image request and the tap threshold.
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        rootView = getWindow().getDecorView().findViewById(R.id.main_page);

        // The menu controller is created once and is used by onStop, the header's left button and
        // the back key.
        if (mainMenuController == null) {
            mainMenuController = new MainMenuController(this);
        }

        initHeader3Btn(R.string.app_name,
                R.drawable.ico_list, R.drawable.ico_allpost,
                R.drawable.ico_refresh);
        // When posting is off, the header's post button is hidden. gotoContribList checks the same
        // setting again.
        if (!application.isNeedPost()) {
            View post = findViewById(R.id.btn_header_right_0);
            post.setVisibility(View.GONE);
        }

        setTitleText();
        // The header title image is fetched at 50 by 50 when the intent carries an image id.
        // Otherwise the view is hidden.
        if (StringUtils.isNotBlank(MainActivityFactory.getImageId(getIntent()))) {
            imageFetcher.loadImage(
                    MainActivityFactory.getImageId(getIntent()), 50,
                    50, vHeaderTitleImg);
        } else {
            vHeaderTitleImg.setVisibility(View.GONE);
        }

        jumpReference(this, getMainTitle(), articleInfoLoader);

        // Posting defers showCoverWindow until after onCreate returns. The popup is anchored to
        // rootView and takes its width and height from it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showCoverWindow();
            }

        }, 100);

    }

    /**
     * Handles two independent requests in the intent: open an article built from JSON, and open
     * the draft screen. Both can fire, each 200 ms later on a Handler. When the title is null, a
     * fixed default title is used for the article screen.
     */
    public static void jumpReference(final FrameActivity frameActivity, String title, final ArticleInfoLoader articleInfoLoader) {
        String judgeTitle = "文章页";
        if (title != null) {
            judgeTitle = title;
        }
        // 判断多种跳转
        Intent adIntent = frameActivity.getIntent();
        if (adIntent != null) {
            // 跳转到文章
            final String articleJson = MainActivityFactory.getArticleJson(adIntent);
            if (StringUtils.isNotBlank(articleJson)) {
                final String judgeTitle2 = judgeTitle;

                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        VoArticleDetail article;
                        try {
                            article = articleInfoLoader
                                    .loadArticle(articleJson);
                        } catch (DataParserException e) {
                            // If the JSON cannot be parsed, no screen is opened and nothing is
                            // reported.
                            return;
                        }

                        // The loaded article is wrapped in a CardMetaAtom so the article factory
                        // can start from it the same way as from a list card.
                        CardMetaAtom cardMetaAtom = new CardMetaAtom(
                                ArticleBuilder
                                        .make(article, null), null);
                        ArticleActivityFactory.start(frameActivity, judgeTitle2,
                                cardMetaAtom, true, true);

                    }
                }, 200);

            }

            // Any non-blank draft value opens the draft screen. The value itself is not used.
            String post = MainActivityFactory.getDraft(adIntent);
            if (!StringUtils.isBlank(post)) {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        DraftActivityFactory.start(frameActivity);
                    }
                }, 200);
            }

        }
    }

    private void setTitleText() {
        // The user feed shows the app name. Every other type shows the title from the intent,
        // which may be empty.
        if (dataType.equalsIgnoreCase("userfeed")) {
            setHeaderTitle(R.string.app_name);
        } else {
            setHeaderTitle(title);
        }
    }

    public void goRefresh(View view) {
        // A manual refresh goes straight to a task without local-first data or an in-memory
        // lookup.
        getCardLinkNew(false, false);

    }

    public void gotoContribList(View view) {
        ZhiyueApplication app = (ZhiyueApplication) getApplication();
        if (app.isNeedPost()) {
            Log.d(LOG_TAG, "gotoContribList CommunityActivity.start(this, false)");
            CommunityActivity.start(this, false);
        }
    }

    public void gotoArticle(CardMetaAtom cardMetaAtom) {
        // Only the "mylike" list opens the article for a result. Other lists start it plainly.
        if (getDataType().equalsIgnoreCase("mylike")) {
            ArticleActivityFactory.startForResult(this, getMainTitle(),
                    cardMetaAtom, true, true, ARTICLE_STATUS_CHANGE);
        } else {
            ArticleActivityFactory.start(this, getMainTitle(), cardMetaAtom, true, true);
        }
    }

    public void reloadMainPage(boolean getLocal, boolean resaveCache) {
        // Order matters: the subclass resets its page, the header title is redrawn for the current
        // dataType, and then loading starts.
        beforeReloadPage();
        setTitleText();
        getCardLinkNew(getLocal, resaveCache);
    }

    /**
     * @param getLocal    加载任务优先读取本地数据
     * @param resaveCache 先尝试使用内存中的数据
     */
    protected void getCardLinkNew(boolean getLocal, boolean resaveCache) {
        // With resaveCache, the flags are reset and beforeGetCardLinkNew runs here, and a
        // non-empty in-memory list is delivered at once with no task. Otherwise a task starts,
        // local-first when getLocal is set. For example, resaveCache true, getLocal false and an
        // empty memory list lead to a new newNotLocalFirstTask, whose onPreExecute calls
        // beforeGetCardLinkNew a second time.
        CardLink cardLink = null;
        if (resaveCache) {
            setHasMoreData(true);
            setGettingMore(false);
            beforeGetCardLinkNew();
            cardLink = getCardLinkNewFromMemory();
        }

        if (cardLink != null && cardLink.size() > 0) {
            afterGetCardLinkNew(cardLink, true);
        } else if (getLocal) {
            // The replaced task is cancelled so its result cannot arrive after the newer one.
            if (newLocalFirstTask != null) {
                newLocalFirstTask.cancel(true);
            }
            newLocalFirstTask = new GetCardLink("new", true, resaveCache, dataType,
                    clipId);
            newLocalFirstTask.execute();
        } else {
            if (newNotLocalFirstTask != null) {
                newNotLocalFirstTask.cancel(true);
            }
            newNotLocalFirstTask = new GetCardLink("new", false, resaveCache, dataType,
                    clipId);
            newNotLocalFirstTask.execute();
        }
    }

    /**
     * Maps the data type to its manager's cached list. "cover" and "appclip" need a non-blank clip
     * id. Unknown types and a blank clip id return null, which makes getCardLinkNew start a task.
     */
    private CardLink getCardLinkNewFromMemory() {
        CardLink cardLink = null;
        if ("userfeed".equalsIgnoreCase(dataType)) {
            cardLink = ((ZhiyueApplication) getApplication()).getZhiyueModel()
                    .getUserFeedManager().getData();
        } else if ("mylike".equalsIgnoreCase(dataType)) {
            cardLink = ((ZhiyueApplication) getApplication()).getZhiyueModel()
                    .getMyLikedManager().getData();
        } else if ("cover".equalsIgnoreCase(dataType) || "appclip".equalsIgnoreCase(dataType)) {
            if (StringUtils.isNotBlank(clipId)) {
                cardLink = ((ZhiyueApplication) getApplication()).getZhiyueModel()
                        .getClipManager().getData(clipId);
            }
        }
        return cardLink;
    }

    protected void getCardLinkMore() {
        if (moreTask != null) {
            moreTask.cancel(true);
        }
        // "More" pages are fetched without local-first data or memory reuse.
        moreTask = new GetCardLink("more", false, false, dataType, clipId);
        moreTask.execute();
    }

    @Override
    protected void onDestroy() {
        // Cancelling every task means a late result reaches onCancelled instead of the hooks of a
        // destroyed activity.
        super.onDestroy();
        if (moreTask != null) {
            moreTask.cancel(true);
        }
        if (newNotLocalFirstTask != null) {
            newNotLocalFirstTask.cancel(true);
        }
        if (newLocalFirstTask != null) {
            newLocalFirstTask.cancel(true);
        }
    }

    @Override
    public void btnActionHeaderLeft(View view) {
        mainMenuController.toggleMenu();
    }

    @Override
    public void btnActionHeaderRight0(View view) {
        gotoContribList(view);
    }

    @Override
    public void btnActionHeaderRight1(View view) {
        goRefresh(view);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On the cover data type, the default key handling applies and the two-press exit is not
        // used.
        if ("cover".equals(dataType)) {
            return super.onKeyDown(keyCode, event);
        }
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Back first closes the popup, then the menu, and only when neither was open does the
            // exit logic run.
            if (coverWindow != null && coverWindow.isShowing()) {
                coverWindow.dismiss();
            } else if (!mainMenuController.closeMenu()) {
                // 2秒内再次按返回键才退出
                if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                    MessageUtils.notifyReadyToExit(this);
                    lastBackPressTime = System.currentTimeMillis();
                } else {
                    // The draft upload service is stopped before all activities are closed.
                    DraftUploadService.stopService(this);
                    ActivityManager.getInstance().exit();
                }
            }
            // The back press is consumed in every branch, so the activity is not finished by the
            // default handling.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    // #endregion

    // #region inner class

    private class GetCardLink extends AsyncTask<Void, Integer, CardLinkResult> {

        /**
         * The data type and clip id are captured at creation so onPostExecute can tell whether the
         * screen has switched since.
         */
        private String newOrMore;
        private boolean getLocal;
        private boolean resaveCache;
        private String inDataType;
        private String inClipId;

        public GetCardLink(String newOrMore, boolean getLocal, boolean resaveCache,
                           String dataType, String clipId) {
            super();
            this.newOrMore = newOrMore;
            this.getLocal = getLocal;
            this.resaveCache = resaveCache;
            this.inDataType = dataType;
            this.inClipId = clipId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A "new" load restarts paging state. A "more" load marks itself pending so callers
            // can avoid starting a duplicate.
            if ("new".equalsIgnoreCase(newOrMore)) {
                setHasMoreData(true);
                setGettingMore(false);
                beforeGetCardLinkNew();
            } else {
                setGettingMore(true);
                beforeGetCardLinkMore();
            }
        }

        @Override
        protected CardLinkResult doInBackground(Void... params) {
            // Checked failures are stored in the result instead of being thrown, so they reach the
            // UI thread. An unknown request kind gives an "error type" exception, and a task
            // cancelled before starting gives "task canceled".
            CardLinkResult result = new CardLinkResult();

            try {
                if (!isCancelled()) {
                    if ("new".equalsIgnoreCase(newOrMore)) {
                        result.cardLink = getNewCardLink(inDataType, inClipId,
                                getLocal, resaveCache);
                    } else if ("more".equalsIgnoreCase(newOrMore)) {
                        result.moreCount = getMoreCardLink(inDataType, inClipId);
                    } else {
                        result.exception = new Exception("error type");
                    }
                } else {
                    result.exception = new Exception("task canceled");
                }

            } catch (DataParserException e) {
                result.exception = e;
            } catch (HttpException e) {
                result.exception = e;
            } catch (GetClipFailedException e) {
                result.exception = e;
            } catch (NetworkUnusableException e) {
                result.exception = e;
            } catch (IOException e) {
                result.exception = e;
            }

            return result;
        }

        private CardLink getNewCardLink(String dataType, String clipId, boolean getLocal,
                                        boolean resaveCache) throws DataParserException,
                HttpException, GetClipFailedException, NetworkUnusableException, IOException {
            // Only "userfeed" honours getLocal, choosing the manager's getNew or getNewRemote.
            // "mylike" uses getNew, and "cover"/"appclip" use getNew with the clip id. An unknown
            // type or a blank clip id returns null with no exception.
            CardLink cardLink = null;
            if ("userfeed".equalsIgnoreCase(dataType)) {
                if (cardLink == null || cardLink.size() == 0) {
                    if (getLocal) {
                        cardLink = ((ZhiyueApplication) getApplication())
                                .getZhiyueModel().getUserFeedManager().getNew();
                    } else {
                        cardLink = ((ZhiyueApplication) getApplication())
                                .getZhiyueModel().getUserFeedManager().getNewRemote();
                    }
                }
            } else if ("mylike".equalsIgnoreCase(dataType)) {
                if (cardLink == null || cardLink.size() == 0) {
                    cardLink = ((ZhiyueApplication) getApplication()).getZhiyueModel()
                            .getMyLikedManager().getNew();
                }
            } else if ("cover".equalsIgnoreCase(dataType)
                    || "appclip".equalsIgnoreCase(dataType)) {
                if (StringUtils.isNotBlank(clipId)) {
                    if (cardLink == null || cardLink.size() == 0) {
                        cardLink = ((ZhiyueApplication) getApplication())
                                .getZhiyueModel().getClipManager().getNew(clipId);
                    }
                }
            }

            return cardLink;

        }

        private Integer getMoreCardLink(String dataType, String clipId)
                throws DataParserException, HttpException, GetClipFailedException,
                NetworkUnusableException, IOException {
            // The count comes from the matching manager. An unknown type, or a null clip id for
            // clips, leaves it at 0.
            int moreCount = 0;
            if ("userfeed".equalsIgnoreCase(dataType)) {
                moreCount = ((ZhiyueApplication) getApplication()).getZhiyueModel()
                        .getUserFeedManager().getMore();
            } else if ("mylike".equalsIgnoreCase(dataType)) {
                moreCount = ((ZhiyueApplication) getApplication()).getZhiyueModel()
                        .getMyLikedManager().getMore();
            } else if ("cover".equalsIgnoreCase(dataType)
                    || "appclip".equals(dataType)) {
                if (clipId != null) {
                    moreCount = ((ZhiyueApplication) getApplication()).getZhiyueModel()
                            .getClipManager().getMore(clipId);
                }
            }
            // Runs on the worker thread. For example, a manager returning 0 sets hasMoreData to
            // false, and the hook receives 0.
            if (moreCount <= 0) {
                setHasMoreData(false);
            }
            return moreCount;
        }

        @Override
        protected void onPostExecute(CardLinkResult result) {
            /** 如果已取消,或是改变指定tab则回调不执行 */
            if (isCancelled() ||
                    inDataType == null || !inDataType.equals(getDataType())
                    || inClipId == null || !inClipId.equals(getClipId()))
                return;

            // Every exception is traced with the same message prefix except the "task canceled"
            // one, which is ignored.
            if (result.exception != null) {
                if (result.exception instanceof NetworkUnusableException) {
                    ZhiyueEventTrace.startException(BaseMainActivity.this,
                            "Main GetCardLink - " + result.exception.getMessage());
                } else if (result.exception.getMessage() != null &&
                        result.exception.getMessage().equalsIgnoreCase("error type")) {
                    ZhiyueEventTrace.startException(BaseMainActivity.this,
                            "Main GetCardLink - " + result.exception.getMessage());
                } else if (result.exception.getMessage() != null &&
                        result.exception.getMessage().equalsIgnoreCase("task canceled")) {
                } else {
                    ZhiyueEventTrace.startException(BaseMainActivity.this,
                            "Main GetCardLink - " + result.exception.getMessage());
                }
            }

            super.onPostExecute(result);
            // afterGetCardLinkNew receives false here even for local-first tasks, and may receive
            // a null list. For "more", gettingMore is cleared before the hook runs, so
            // isGettingMore reads false inside it.
            if ("new".equalsIgnoreCase(newOrMore)) {
                if (result.exception == null) {
                    afterGetCardLinkNew(result.cardLink, false);
                } else {
                    afterGetCardLinkNewError(result.exception);
                }
            } else if ("more".equalsIgnoreCase(newOrMore)) {
                setGettingMore(false);
                if (result.exception == null) {
                    afterGetCardLinkMore(result.moreCount);
                } else {
                    afterGetCardLinkMoreError(result.exception);
                }
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // AsyncTask calls onCancelled instead of onPostExecute for a cancelled task, so the
            // pending flag is cleared here.
            if ("more".equalsIgnoreCase(newOrMore)) {
                setGettingMore(false);
            }
        }
    }

    /**
     * Carrier from the worker thread to onPostExecute. A null exception means cardLink (for "new")
     * or moreCount (for "more") holds the answer.
     */
    private class CardLinkResult {
        Exception exception;
        CardLink cardLink;
        int moreCount;
    }

    /**
     * Drives the cover popup: drags move it up, flings close it, and taps below the threshold open
     * the clip.
     */
    private class CoverWindowGestureDetectorListener implements
            GestureDetector.OnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }

        /**
         * 快速滑动时关闭
         */
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
            // Clearing the flag first stops the release from snapping the popup back. Flings in
            // any direction close it.
            needRecoverCoverWindow = false;
            closeCoverWindow();
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        /**
         * delta is the upward drag distance in pixels since the gesture start e1, so e1.y 800 and
         * e2.y 700 give 100. The popup is moved only while the total drag stays non-negative, so
         * it can never be dragged below its starting place.
         * needRecoverCoverWindow marks that a snap-back is owed on release.
         */
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                float distanceY) {
            if (e1 != null && e2 != null) {
                delta = (int) (e1.getY() - e2.getY());

                if (delta >= 0) {
                    needRecoverCoverWindow = true;
                    // The popup is shown with bottom gravity, so a y offset of delta lifts it by
                    // that many pixels. Clipping is disabled, so it may leave the screen.
                    coverWindow.update(0, delta, LayoutParams.MATCH_PARENT,
                            LayoutParams.MATCH_PARENT);
                }

                return true;
            } else {
                return false;
            }
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // A tap below coverWindowClickFromY restarts the app's main activity on the cover's
            // clip as "appclip", clearing activities above it, and finishes this one. Returning
            // true marks the release as handled, so no snap-back runs.
            boolean result = false;

            if (e.getY() > coverWindowClickFromY) {
                Intent intent = MainActivityFactory.buildIntent(
                        BaseMainActivity.this,
                        ((ZhiyueApplication) getApplication()).getMainActivity(),
                        coverData.getName(), "appclip", coverData.getId(),
                        coverData.getImage(), null);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                BaseMainActivity.this.startActivity(intent);

                BaseMainActivity.this.finish();
                result = true;
            }

            return result;
        }

        private void closeCoverWindow() {
            if (coverWindow != null) {
                coverWindow.dismiss();
            }
        }

    }

    // #endregion

    // #region CoverWindow

    private void showCoverWindow() {
        // No cover is shown without cover data or when the application says no cover is needed.
        if (coverData == null
                || !((ZhiyueApplication) getApplication()).needCover())
            return;

        // The shadow is added on top of the main page's children and covers it fully.
        RelativeLayout shadow = new RelativeLayout(this);
        shadow.setBackgroundResource(R.color.shadow_cover);
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        RelativeLayout mainPage = (RelativeLayout) rootView
                .findViewById(R.id.main_page);
        mainPage.addView(shadow, rlp);
        shadowCover = shadow;
        shadowCover.setVisibility(View.VISIBLE);

        View coverContent = getInflater().inflate(R.layout.cover, null);
        coverContent.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On release, the detector returns true only for a fling or a handled tap.
                boolean ret = coverStoryGestureDetector.onTouchEvent(event);

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Example: drag up 100 px and release slowly. The detector returns false,
                    // delta goes back to 0 and the popup returns to its start. After a fling, the
                    // popup is closed instead.
                    if (!ret) { // 手势未处理时才恢复窗口位置
                        if (needRecoverCoverWindow && coverWindow != null
                                && coverWindow.isShowing()) {
                            delta = 0;
                            coverWindow.update(0, 0, LayoutParams.MATCH_PARENT,
                                    LayoutParams.MATCH_PARENT);
                        }
                        // The release is reported as handled even when there was nothing to
                        // restore.
                        ret = true;
                    }
                }
                return ret;

            }
        });
        ((TextView) coverContent.findViewById(R.id.cover_title)).setText(coverData
                .getName());
        ImageView coverImageView = (ImageView) coverContent
                .findViewById(R.id.cover_pic);
        // The cover image is requested at full screen size and skipped when the cover has no
        // image.
        if (StringUtils.isNotBlank(coverData.getImage())) {
            getImageFetcher().loadImage(coverData.getImage(),
                    displayMetrics.widthPixels, displayMetrics.heightPixels, coverImageView);
        }

        // The popup matches the root view's size, so it covers the whole page.
        coverWindow = new PopupWindow(coverContent, rootView.getWidth(),
                rootView.getHeight());
        coverWindow.setOnDismissListener(new OnDismissListener() {
            // dismiss后，启动shadow的out动画
            @Override
            public void onDismiss() {
                shadowCover.startAnimation(getShadowCoverOutAnimation());
            }
        });
        coverWindow.setClippingEnabled(false);// 否则窗口超出屏幕部分会被剪切
        coverWindow.setAnimationStyle(R.style.AnimationFade);

        // Anchored to the bottom-left with no offset. Later drags change only the y offset.
        coverWindow.showAtLocation(rootView, Gravity.BOTTOM | Gravity.LEFT, 0,
                0);

        // Example: heightPixels 1920, root height 1845 and banner height 150 give 1920 - 1845 +
        // 150 = 225, so taps with y above 225 open the clip.
        coverWindowClickFromY = displayMetrics.heightPixels
                - rootView.getHeight()
                + getResources().getDimension(R.dimen.banner_height);
    }

    private Animation getShadowCoverOutAnimation() {
        // The fade runs from opaque to transparent over 1200 ms and stays at the end state. When
        // it ends, the shadow is set to GONE so it stops covering the page.
        Animation out = new AlphaAnimation(1f, 0f);
        out.setDuration(1200);
        out.setFillAfter(true);
        out.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationEnd(Animation animation) {
                shadowCover.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
        return out;
    }
    // #endregion

}
