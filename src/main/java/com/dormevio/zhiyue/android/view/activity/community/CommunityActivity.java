/*
 * Shows a pull-to-refresh, load-more list of contributions for one contribution type, with a
 * three-button header and either a sliding menu controller or a back arrow, depending on the
 * launching intent. onCreate wires the views, builds the item-view context shared by every row,
 * sets the type and calls reloadImpl. reloadImpl either shows the model's cached list or starts a
 * ContribListLoader, which reports back through the Callback methods; these then update the
 * adapter, the footer and the last-updated label. The headRefreshing flag, together with the
 * list's own refreshing and loading-more states, keeps a head refresh and a page load from
 * overlapping. A feedback banner opens this same activity for CHNAGED, and that child's finish
 * result decides whether the banner and the cached counts are cleared.
 */
package com.dormevio.zhiyue.android.view.activity.community;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueUrl;
import com.dormevio.zhiyue.android.api.model.meta.MyFeedback;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod.ExcuteType;
import com.dormevio.zhiyue.android.api.provider.ContribProvider;
import com.dormevio.zhiyue.android.api.provider.ContribProvider.ContribType;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.article.Article;
import com.dormevio.zhiyue.android.model.meta.article.ArticleComment;
import com.dormevio.zhiyue.android.model.meta.article.UserStat;
import com.dormevio.zhiyue.android.model.meta.card.CardMetaAtom;
import com.dormevio.zhiyue.android.model.meta.clip.LastUpdateTime;
import com.dormevio.zhiyue.android.model.meta.contrib.ContribItem;
import com.dormevio.zhiyue.android.model.meta.contrib.ContribList;
import com.dormevio.zhiyue.android.model.meta.contrib.ContribStat;
import com.dormevio.zhiyue.android.service.ArticleInfoLoader;
import com.dormevio.zhiyue.android.service.draft.DraftUploadService;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.MessageUtils;
import com.dormevio.zhiyue.android.utils.ViewUtils;
import com.dormevio.zhiyue.android.utils.audio.AudioPlayMap;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;
import com.dormevio.zhiyue.android.utils.trace.ZhiyueEventTrace;
import com.dormevio.zhiyue.android.view.ActivityManager;
import com.dormevio.zhiyue.android.view.activity.BaseMainActivity;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;
import com.dormevio.zhiyue.android.view.activity.FrameInterface_header_3btn;
import com.dormevio.zhiyue.android.view.activity.SettingSNSConnectionActivity;
import com.dormevio.zhiyue.android.view.activity.factory.ArticleActivityFactory;
import com.dormevio.zhiyue.android.view.activity.factory.CommentActivityFactory;
import com.dormevio.zhiyue.android.view.activity.factory.ImgViewerActivityFactory;
import com.dormevio.zhiyue.android.view.ayncio.ContribListLoader;
import com.dormevio.zhiyue.android.view.ayncio.VenderLoader;
import com.dormevio.zhiyue.android.view.commen.LoadMoreListView;
import com.dormevio.zhiyue.android.view.commen.LoadMoreListView.OnLoadMoreListener;
import com.dormevio.zhiyue.android.view.controller.CommunityMenuController;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.slidingmenu.lib.SlidingMenu;

import java.util.List;

public class CommunityActivity extends FrameActivity implements
		FrameInterface_header_3btn, ContribListLoader.Callback {

	/**
	 * Request codes for startActivityForResult. The three SNS-binding codes go to
	 * startSnsBindActivity, and onActivityResult acts only on REQUEST_CODE_SYSTEM_MESSAGE_LOADED.
	 */
	static final int REQUEST_CODE_BIND_SNS_FOR_SHARE_FLAG = 1;
	static final int REQUEST_CODE_BIND_SNS_FOR_COMMENT_FLAG = 2;
	static final int REQUEST_CODE_BIND_SNS_FOR_LIKE_FLAG = 3;
	static final int REQUEST_CODE_SYSTEM_MESSAGE_LOADED = 4;

	private final static String TAG = "CommunityActivity";
	/**
	 * Sort order passed to every loader. setSortType derives it from the type: POST_ORDER for
	 * NOTICE and UPDATE_ORDER for every other type.
	 */
	private String sortType;

	private static final String UPDATE_ORDER = "1";
	private static final String POST_ORDER = "0";
	/**
	 * Page size handed to every ContribListLoader, as a string.
	 */
	private final String loadSize = "20";
	/**
	 * Shared by every row view the adapter builds. It is created once in onCreate, before
	 * reloadImpl can create the adapter.
	 */
	private CommunityItemView.Context context;
	private CommunityAdapter listViewAdapter;
	private LoadMoreListView refreshListView;
	private TextView notificationView;

	private ZhiyueApplication application;
	private ContribProvider.ContribType type;
	private DisplayMetrics metrics;
	private ZhiyueModel zhiyueModel;
	private LastUpdateTime lastUpdateTime;
	/**
	 * Only the newest loader is kept. loadContribList cancels the previous one before replacing
	 * it.
	 */
	private ContribListLoader contribListLoaderTask;
	private ArticleInfoLoader articleInfoLoader;
	private boolean needMenu = true;
	private CommunityMenuController menuController;
	/**
	 * Set by the header refresh button and cleared in onLoadNewContrib. Pull-to-refresh and
	 * load-more both check it so a second load does not start.
	 */
	private boolean headRefreshing = false;
	private ZhiyueScopedImageFetcher imageFetcher;

	private static final String ARG_NEED_MENU = "needMenu";
	private static final String ARG_CONTRIB_TYPE = "contribType";
	private static final String ARG_NEED_POST = "needPost";

	/**
	 * Read from the intent in onCreate. When false, the post button is hidden and
	 * btnActionHeaderRight0 ignores taps.
	 */
	private boolean needPost = true;

	@Override
	protected void onStop() {
		super.onStop();

		// Closes the menu whenever the activity stops.
		if (menuController != null) {
			menuController.closeMenu();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Redraws the rows on every return to the screen. The adapter is never null here, because
		// reloadImpl in onCreate always creates it first.
		listViewAdapter.notifyDataSetChanged();
		if (menuController != null) {
			menuController.updateUserInfo();
		}
	}

	/**
	 * Time of the last back press that showed the exit warning. A second press within 2000 ms of
	 * it exits.
	 */
	private long lastBackPressTime = 0;

	private void initMenu() {
		// The extra defaults to true when absent, so a plain launch gets the menu.
		needMenu = getArgNeedMenu(getIntent());
		// With the menu, a controller is created only once. Without it, the base sliding menu is
		// still set up, in the margin touch mode, so only a swipe from the edge opens it.
		if (needMenu && menuController == null) {
			menuController = new CommunityMenuController(CommunityActivity.this);
		} else {
			super.initSlidingMenu();
			menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout must be set first, because the header setup and every findViewById below look
		// up views in it.
		setContentView(R.layout.community);
		initMenu();

		if (needMenu)
			super.initHeader3Btn(R.string.app_name, R.drawable.ico_list,
					R.drawable.ico_postnew, R.drawable.ico_refresh);
		else
			super.initHeader3Btn(R.string.title_activity_allpost,
					R.drawable.ico_arrowleft, R.drawable.ico_postnew,
					R.drawable.ico_refresh);
		findViewById(R.id.header_title_img).setVisibility(View.GONE);

		needPost = getNeedPost(getIntent());

		// When posting is allowed, the post button is shown. When posting is not allowed (the
		// system-message screen), the button is hidden and the header shows the system-message title.
		if (!needPost) {
			((ImageButton) findViewById(R.id.btn_header_right_0))
					.setVisibility(View.GONE);
			super.setHeaderTitle("系统消息");
		} else {
			((ImageButton) findViewById(R.id.btn_header_right_0))
					.setVisibility(View.VISIBLE);
		}

		// The application, model, image fetcher and metrics must all exist before the item context
		// below is built from them.
		application = (ZhiyueApplication) getApplication();
		zhiyueModel = application.getZhiyueModel();
		articleInfoLoader = new ArticleInfoLoader(zhiyueModel);
		imageFetcher = application.createScopedImageFetcher();
		metrics = application.getSystemManager().getDisplayMetrics();
		context = new CommunityItemView.Context(new AudioPlayMap(),
				CommunityActivity.this, zhiyueModel, imageFetcher, metrics,
				getApplicationContext(),
				application.getArticleContentTransform());
		refreshListView = (LoadMoreListView) findViewById(R.id.main_list);
		notificationView = (TextView) findViewById(R.id.notification);

		BaseMainActivity.jumpReference(CommunityActivity.this, null,
				articleInfoLoader);

		// Must follow the lookup of refreshListView, because setType writes the stored last-update
		// time into its loading label.
		setType(getArgContribType(getIntent()));

		// The first load prefers local data; reloadImpl may not even start a loader if the model
		// already caches this type.
		reloadImpl(ExcuteType.LOCAL_FIRST);
	}

	/**
	 * Example: NOTICE gives "0" (POST_ORDER); ALL or MYLIKE gives "1" (UPDATE_ORDER).
	 */
	private void setSortType(ContribProvider.ContribType type) {

		switch (type) {
		case NOTICE:
			sortType = POST_ORDER;
			break;
		default:
			sortType = UPDATE_ORDER;
			break;
		}
	}

	/**
	 * Stores the type, derives its sort order, and fetches the per-type last-update time from the
	 * application, keyed by the enum name, for display in the pull label.
	 */
	private void setType(ContribProvider.ContribType type) {
		this.type = type;
		setSortType(this.type);
		lastUpdateTime = application.grabClipLastUpdateTime(type.name());
		refreshListView.getLoadingLayoutProxy().setLastUpdatedLabel(
				lastUpdateTime.toString());
	}

	/**
	 * Public switch to another type. Asking for the type already shown does nothing, so the list
	 * is not reloaded or reset.
	 */
	public void reload(ContribProvider.ContribType type) {
		if (this.type == null || this.type != type) {
			setType(type);
			reloadImpl(ExcuteType.LOCAL_FIRST);
		}
	}

	private void reloadImpl(ExcuteType ioType) {
		// The listener is replaced on every reload, but it always reads the current type and flags
		// when a pull happens.
		refreshListView.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull while a page load or header refresh is running just ends the pull.
				// Otherwise it fetches the first page remotely.
				if (refreshListView.isLoadingMore() || headRefreshing) {
					refreshListView.onRefreshComplete();
				} else {
					loadContribList(ExcuteType.REMOTE, true);
				}
			}

		});

		// The footer shows no data until a list arrives.
		resetFooter(null);

		if (listViewAdapter == null) {
			initAdapter(null);
		} else {
			// Empties the visible rows, so the previous type's items are not shown while the new
			// list loads.
			listViewAdapter.resetContribList(null);
		}

		Log.d(TAG, "reload data type = " + type.name());

		ContribList contribList = zhiyueModel.getContribManagers()
				.getContribList(type);
		// A cached list is shown directly without a network request, except for CHNAGED. That type
		// is always fetched through the loader so system messages are never served from the cache.
		// A load still running for the previous type is cancelled, so its late result cannot replace
		// the cached list, and the refresh state it held is cleared as its result would have.
		if (contribList != null && type != ContribType.CHNAGED) {
			if (contribListLoaderTask != null
					&& contribListLoaderTask.getStatus() != AsyncTask.Status.FINISHED) {
				contribListLoaderTask.cancel(true);
				refreshListView.onRefreshComplete();
				headRefreshing = false;
			}
			// The cached list goes through the same path as a finished load, with no error and no
			// change to the last-update time.
			loadNewContribImpl(null, contribList, false);
		} else {
			Log.d(TAG, "begin load ContribList");
			loadContribList(ioType, true);
		}
	}

	/**
	 * loadNew is true for the first page (reloads and refreshes) and false for the next page from
	 * load-more. The result comes back through this class's Callback methods.
	 */
	private void loadContribList(ExcuteType ioType, boolean loadNew) {
		onBeginLoadContrib();
		if (contribListLoaderTask != null) {
			contribListLoaderTask.cancel(true);
		}
		contribListLoaderTask = new ContribListLoader(zhiyueModel, ioType,
				type, loadNew, sortType, loadSize);
		contribListLoaderTask.setCallback(CommunityActivity.this);
		contribListLoaderTask.execute();
	}

	@Override
	public void onBeginLoadContrib() {
		// Also called directly by onRefresh just before loadContribList, which shows the loading
		// field again.
		ViewUtils.showLoadingField(CommunityActivity.this);
	}

	private void onEndLoadContrib() {
		Log.d(TAG, "end load ContribList");
		ViewUtils.hideLoadingField(CommunityActivity.this);
		// The footer is recomputed from the model's current list for the type, not from the list a
		// caller passed in.
		resetFooter(zhiyueModel.getContribManagers().getContribList(type));
	}

	/**
	 * A network-unusable error gets its own notice, and any other error a failure notice with the
	 * exception text. Every error is also traced and shown as a toast prefixed with actionName.
	 */
	private void onLoadError(String actionName, Exception e) {
		if (e instanceof NetworkUnusableException) {
			MessageUtils.notifyNetWorkUnusable(CommunityActivity.this);
		} else {
			MessageUtils.notifyFailed(CommunityActivity.this, "获取数据失败："
					+ e.getMessage());
		}

		ZhiyueEventTrace.startException(CommunityActivity.this,
				"CommunityActivity load error " + type + e.getMessage());
		Toast.makeText(CommunityActivity.this, actionName + " : "
				+ e.getMessage(), Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onLoadMoreContrib(ExcuteType ioType, Exception e, int moreCount) {
		onEndLoadContrib();
		if (e != null) {
			onLoadError("MoreContribList", e);
		} else {
			Log.d(TAG, "onLoadMoreContrib morecount = " + moreCount);
			if (moreCount > 0) {
				ContribList contribList = zhiyueModel.getContribManagers()
						.getContribList(type);
				assert (listViewAdapter != null);
				listViewAdapter.resetContribList(contribList);
			} else {
				Log.d(TAG, "onLoadMoreContrib no more data");
			}
		}
	}

	/**
	 * Stamps the current time, hands it to the application to store, and shows it in the pull
	 * label.
	 */
	private void refreshLastUpdateTime() {
		lastUpdateTime.setTime(System.currentTimeMillis());
		application.restoreLastUpdateTimes(lastUpdateTime);

		refreshListView.getLoadingLayoutProxy().setLastUpdatedLabel(
				lastUpdateTime.toString());
	}

	private void loadNewContribImpl(Exception e, ContribList contribList,
			boolean needRereshLastUpdateTime) {
		// Runs for both remote and cached lists. After any non-null list without an error, it
		// decides the feedback banner and scrolls to the top.
		onEndLoadContrib();
		if (e != null) {
			onLoadError("NewContribList", e);
		} else {

			Log.d(TAG, "loadNewContribImpl type = " + type);
			if (listViewAdapter == null) {
				Log.d(TAG, "loadNewContribImpl first  type");
				initAdapter(contribList);
			} else {
				Log.d(TAG, "loadNewContribImpl got new data");
				listViewAdapter.resetContribList(contribList);
			}

			if (needRereshLastUpdateTime) {
				refreshLastUpdateTime();
			}

			// Once a system-message list has been shown, finish reports RESULT_CODE_SYSMSG_VIEWED
			// to the activity that opened it.
			if (type == ContribType.CHNAGED)
				sysMsgViewed = true;

			if (contribList != null) {

				MyFeedback myFeedback = contribList.getCounts();
				// The banner appears only on non-CHNAGED lists whose counts exist and are not both
				// zero, and only while sysMsgViewed is false. For example, star 0 and comment 3
				// shows it; star 0 and comment 0 hides it.
				if (type != ContribType.CHNAGED
						&& myFeedback != null
						&& (myFeedback.getStar() != 0 || myFeedback
								.getComment() != 0) && !sysMsgViewed) {
					notificationView.setText(myFeedback.toString());
					notificationView.setVisibility(View.VISIBLE);
					notificationView.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							// Opens the system-message list with no menu and no post button, so
							// its finish result comes back with
							// REQUEST_CODE_SYSTEM_MESSAGE_LOADED.
							startForResult(CommunityActivity.this, false,
									ContribProvider.ContribType.CHNAGED, false,
									REQUEST_CODE_SYSTEM_MESSAGE_LOADED);
						}
					});
				} else {
					notificationView.setVisibility(View.GONE);
				}
				refreshListView.getRefreshableView().setSelection(0);
			}
		}
	}

	/**
	 * Result codes that finish reports to the caller, depending on sysMsgViewed.
	 */
	private static final int RESULT_CODE_SYSMSG_VIEWED = 1;
	private static final int RESULT_CODE_SYSMSG_NOT_VIEWED = 2;

	private boolean sysMsgViewed = false;

	public void finish() {
		// Every finish sets this result, including one from the back arrow in goMenu.
		setResult(sysMsgViewed ? RESULT_CODE_SYSMSG_VIEWED
				: RESULT_CODE_SYSMSG_NOT_VIEWED);
		super.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {

		case REQUEST_CODE_SYSTEM_MESSAGE_LOADED:
			switch (resultCode) {
			// Any other result leaves the banner alone. Clearing the cached counts makes a later
			// reload from the cache find null counts, so the banner stays hidden.
			case RESULT_CODE_SYSMSG_VIEWED:
				notificationView.setVisibility(View.GONE);
				ContribList contribList = zhiyueModel.getContribManagers()
						.getContribList(type);
				if (contribList != null)
					contribList.setCounts(null);
				break;
			}
			break;

		}
	}

	private void initAdapter(ContribList contribList) {
		// Builds the adapter with the shared item context, installs every row callback, and
		// attaches it to the list view.
		listViewAdapter = new CommunityAdapter(contribList, context);
		listViewAdapter
				.setLikeOnNotBindedCallback(new CommunityItemView.LikeOnNotBindedListener() {
					@Override
					public void onNotBind(ContribItem contribItem) {
						// Liking without a bound SNS account opens the binding screen.
						startSnsBindActivity(REQUEST_CODE_BIND_SNS_FOR_LIKE_FLAG);
					}

					@Override
					public void likeOnBind() {

					}

					@Override
					public void cancelLikeOnBind() {
						// Only the MYLIKE list reacts to a cancelled like: it redraws and
						// recomputes its footer from the model's list, which shows no data if that
						// list's size is 0.
						if (type == ContribProvider.ContribType.MYLIKE) {

							listViewAdapter.notifyDataSetChanged();
							ContribList contribList = zhiyueModel.getContribManagers()
									.getContribList(type);
							if (contribList != null) {
								resetFooter(contribList);
							}
						}
					}
				});
		listViewAdapter
				.setCommentOnVenderCheckCallBack(new VenderLoader.CheckCallbak() {
					@Override
					public void onBinded(Object context) {
						// The check passes the tapped row's ContribItem as its context object. The
						// cast relies on that.
						ContribItem contribItem = (ContribItem) context;
						List<ArticleComment> comments = contribItem
								.getComments();
						UserStat userStat = contribItem.getUserStat();
						String id = contribItem.getId();
						ContribStat stat = contribItem.getStat();

						CommentActivityFactory.start(CommunityActivity.this,
								comments, userStat, id, stat);
					}

					@Override
					public void onNotBinded(Object context) {
						// Commenting without a bound account opens the binding screen with the
						// comment request code.
						startSnsBindActivity(REQUEST_CODE_BIND_SNS_FOR_COMMENT_FLAG);
					}
				});
		listViewAdapter
				.setWeiboNotBindOnShareOnShareCallback(new ShareAction.WeiboNotBindOnShareCallback() {
					@Override
					public void onNotBind() {
						// Sharing without a bound Weibo account opens the binding screen with the
						// share request code.
						startSnsBindActivity(REQUEST_CODE_BIND_SNS_FOR_SHARE_FLAG);
					}
				});

		listViewAdapter.setNoticeTextOnClickListener(new OnClickListener() {
			// 跳转到系统公告内容页
			@Override
			public void onClick(View view) {

				// Row views carry their ContribItem as the tag.
				ContribItem contribItem = (ContribItem) view.getTag();
				Article article = contribItem.getArticle();
				Log.d(TAG, "article = " + article);
				// Falls back to building an article from the item. If that also yields null,
				// nothing is opened.
				if (article == null) {
					Log.d(TAG, "article transformed = " + article);
					article = contribItem.toArticle();
				}

				if (article != null) {
					CardMetaAtom cardMetaAtom = new CardMetaAtom(article, null);

					ArticleActivityFactory.start(CommunityActivity.this, "公告",
							cardMetaAtom, false, false);
				}

			}
		});
		listViewAdapter.setImageOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {

				ContribItem contribItem = (ContribItem) view.getTag();

				String imageId = contribItem.getContent().getImageId();
				// Requests the image sized to the screen minus 20 pixels each way. For example, a
				// 720x1280 screen requests 700x1260.
				String url = ZhiyueUrl.genImageUrl(imageId,
						metrics.widthPixels - 20, metrics.heightPixels - 20);
				ImgViewerActivityFactory.start(CommunityActivity.this, url, 0,
						contribItem.getId(), null, contribItem.getShareUrl());
			}
		});
		refreshListView.setAdapter(listViewAdapter);
	}

	/**
	 * 重置footor
	 * 
	 * @param contribList
	 */
	private void resetFooter(ContribList contribList) {
		// A null or empty list shows no data, and a list marked noMore shows the end state.
		// Otherwise it arms load-more for the next page.
		if (contribList != null) {
			if (contribList.size() == 0) {
				refreshListView.setNoData();
			} else if (contribList.noMore()) {
				refreshListView.setNoMoreData();
			}
			else {
				refreshListView.setMore(new OnLoadMoreListener() {

					@Override
					public boolean onLoadMore() {
						boolean result = false;
						// Returns false, declining the load, while a head refresh, a pull or
						// another page load is running. Otherwise it fetches the next page
						// remote-only.
						if (!headRefreshing && !refreshListView.isRefreshing()
								&& !refreshListView.isLoadingMore()) {
							loadContribList(ExcuteType.REMOTE_ONLY, false);
							result = true;
						}
						return result;
					}
				});
			}
		} else {
			refreshListView.setNoData();
		}
	}

	@Override
	public void onLoadNewContrib(ExcuteType ioType, Exception e,
			ContribList contribList) {
		// Ends the pull and clears the header-refresh flag before anything else, so later pulls
		// and load-more calls are allowed even after an error.
		refreshListView.onRefreshComplete();
		headRefreshing = false;
		boolean needRereshLastUpdateTime = true;

		// Only remote loads that return a non-empty list without an error update the timestamp.
		// For example, a REMOTE load returning 0 items keeps the old label, and local loads never
		// change it.
		switch (ioType) {
		case LOCAL:
		case LOCAL_FIRST:
			needRereshLastUpdateTime = false;
			break;
		case REMOTE:
		case REMOTE_ONLY:
			if (e != null || contribList == null || contribList.size() <= 0) {
				needRereshLastUpdateTime = false;
			}
			break;
		case REMOTE_FIRST:
			if (e != null || contribList == null || contribList.size() <= 0) {
				needRereshLastUpdateTime = false;
			}
			break;
		}

		loadNewContribImpl(e, contribList, needRereshLastUpdateTime);
	}

	private void startSnsBindActivity(int requestCode) {
		Intent intent = new Intent(CommunityActivity.this,
				SettingSNSConnectionActivity.class);
		startActivityForResult(intent, requestCode);
	}

	public void btnActionHeaderLeft(View v) {
		// The left header button opens the menu or, without one, goes back.
		goMenu();
	}

	private void goMenu() {
		// Without a menu the activity finishes, which also sets its result for the caller.
		if (needMenu) {
			if (menuController != null) {
				menuController.toggleMenu();
			}
		} else {
			finish();
		}
	}

	/**
	 * With a menu, a back press first tries to close the menu. If the menu did not close, the
	 * first press warns and a second within 2000 ms stops the draft upload service and exits
	 * through ActivityManager. For example, presses at 0 ms and 1500 ms exit, while a second press
	 * at 2500 ms only warns again.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		if (needMenu) {
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getAction() == KeyEvent.ACTION_DOWN) {
				if (menuController == null || menuController.closeMenu() == false) {
					// Back key-downs are consumed here, since result stays true; other keys, and
					// every key without a menu, go to the default handling.
					if (System.currentTimeMillis() - lastBackPressTime > 2000) {
						MessageUtils.notifyReadyToExit(CommunityActivity.this);
						lastBackPressTime = System.currentTimeMillis();
					} else {// 退出程序
						DraftUploadService.stopService(this);
						ActivityManager.getInstance().exit();
					}
				}
			} else {
				result = super.onKeyDown(keyCode, event);
			}
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	private void goPost() {
		// Opens the application's post screen when the account check reports a binding; otherwise
		// it shows a toast.
		VenderLoader.check(zhiyueModel,
				ExcuteType.LOCAL_FIRST, 2,
				new VenderLoader.CheckCallbak() {
					@Override
					public void onBinded(Object context) {
						Intent intent = new Intent((Context) context,
								application.getPostNewActivity());
						startActivity(intent);
					}

					@Override
					public void onNotBinded(Object context) {
						Toast.makeText((Context) context, "绑定微博才可以投稿",
								Toast.LENGTH_SHORT).show();
					}
				}, CommunityActivity.this);
	}

	@Override
	public void btnActionHeaderRight0(View v) {
		if (needPost) {
			goPost();
		}
	}

	/**
	 * Header refresh: ignored while any load or pull is running. Otherwise it marks
	 * headRefreshing, which onLoadNewContrib clears, and fetches the first page remotely.
	 */
	private void onRefresh() {
		if (!headRefreshing && !refreshListView.isRefreshing()
				&& !refreshListView.isLoadingMore()) {
			headRefreshing = true;
			onBeginLoadContrib();
			loadContribList(ExcuteType.REMOTE, true);
		}
	}

	@Override
	public void btnActionHeaderRight1(View v) {
		onRefresh();
	}

	/**
	 * Without a type extra, getArgContribType falls back to index 0, the first ContribType
	 * constant.
	 */
	public static void start(Context context, boolean needMenu) {
		context.startActivity(buildIntent(context, needMenu));
	}

	public static void start(Context context, boolean needMenu,
			ContribType type) {
		context.startActivity(buildIntent(context, needMenu, type));
	}

	public static void startForResult(Activity activity, boolean needMenu,
			int requestCode) {
		activity.startActivityForResult(buildIntent(activity, needMenu),
				requestCode);
	}

	public static void startForResult(Activity activity, boolean needMenu,
			ContribType type, int requestCode) {
		activity.startActivityForResult(buildIntent(activity, needMenu, type),
				requestCode);
	}

	public static void startForResult(Activity activity, boolean needMenu,
			ContribType type, boolean needPost, int requestCode) {
		activity.startActivityForResult(buildIntent(activity, needMenu, type,
				needPost), requestCode);
	}

	private static Intent buildIntent(Context context, boolean needMenu) {
		Intent intent = new Intent(context, CommunityActivity.class);
		intent.putExtra(ARG_NEED_MENU, needMenu);
		return intent;
	}

	private static Intent buildIntent(Context context, boolean needMenu,
			ContribType type) {
		Intent intent = buildIntent(context, needMenu);
		// The type is stored by its ordinal and read back by position in getArgContribType, so
		// both sides depend on the enum order.
		intent.putExtra(ARG_CONTRIB_TYPE, type.ordinal());
		return intent;
	}

	private static Intent buildIntent(Context context, boolean needMenu,
			ContribType type, boolean needPost) {
		Intent intent = buildIntent(context, needMenu, type);
		intent.putExtra(ARG_NEED_POST, needPost);
		return intent;
	}

	private static ContribType getArgContribType(Intent intent) {
		// A missing extra gives 0, the first constant; an index at or past the number of constants
		// gives ALL.
		int contribType = intent.getIntExtra(ARG_CONTRIB_TYPE, 0);
		ContribType[] types = ContribType.values();
		return contribType<types.length? types[contribType] : ContribType.ALL;
	}

	private static boolean getArgNeedMenu(Intent intent) {
		// Defaults to true, so the menu is used unless the caller turns it off.
		return intent.getBooleanExtra(ARG_NEED_MENU, true);
	}

	private static boolean getNeedPost(Intent intent) {
		// Defaults to true, so posting is allowed unless the caller turns it off.
		return intent.getBooleanExtra(ARG_NEED_POST, true);
	}

}
