/*
 * Acts as the model-layer front for the app. It builds one ZhiyueApi, hands that same client to
 * every manager it creates, and mostly forwards calls to the api or to those managers. appStartup
 * spreads one startup response across the managers and keeps the version in a field, so a later
 * appVerion call can skip the network. The like, dislike and reset calls change local article and
 * liked-list state only after the server returns code 0. updateArticleComment inserts a new
 * comment at the head of whichever cached list holds the item.
 */
package com.dormevio.zhiyue.android.model;

import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.api.model.meta.AppStartup;
import com.dormevio.zhiyue.android.api.model.meta.AppVersion;
import com.dormevio.zhiyue.android.api.model.meta.ContribWithUserBvo;
import com.dormevio.zhiyue.android.api.model.meta.LikeResult;
import com.dormevio.zhiyue.android.api.model.meta.VoCss;
import com.dormevio.zhiyue.android.api.model.meta.VoSearchResult;
import com.dormevio.zhiyue.android.api.model.meta.VoUserFeeds;
import com.dormevio.zhiyue.android.api.model.meta.VoUserMe;
import com.dormevio.zhiyue.android.api.model.meta.VoVendor;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod.ExcuteType;
import com.dormevio.zhiyue.android.api.provider.ContribProvider.ContribType;
import com.dormevio.zhiyue.android.model.exception.GetAppClipsFailedException;
import com.dormevio.zhiyue.android.model.manager.AppClipManager;
import com.dormevio.zhiyue.android.model.manager.ArticleManager;
import com.dormevio.zhiyue.android.model.manager.ClipManager;
import com.dormevio.zhiyue.android.model.manager.ContribManagers;
import com.dormevio.zhiyue.android.model.manager.CoverManager;
import com.dormevio.zhiyue.android.model.manager.MyLikedManager;
import com.dormevio.zhiyue.android.model.manager.UserFeedManager;
import com.dormevio.zhiyue.android.model.manager.UserManager;
import com.dormevio.zhiyue.android.model.meta.article.Article;
import com.dormevio.zhiyue.android.model.meta.article.ArticleComment;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMetaList;
import com.dormevio.zhiyue.android.model.meta.contrib.ContribItem;
import com.dormevio.zhiyue.android.model.meta.contrib.ContribList;
import com.dormevio.zhiyue.android.model.meta.draft.Draft;
import com.dormevio.zhiyue.android.model.meta.draft.DraftType;
import com.dormevio.zhiyue.android.model.meta.push.PushVO;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.model.meta.user.Vendors;
import com.dormevio.zhiyue.android.model.transform.ArticleAbstractTransform;
import com.dormevio.zhiyue.android.system.SystemManagers;
import com.dormevio.zhiyue.android.utils.LocationDetecter;
import com.dormevio.zhiyue.android.utils.Log;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpException;

/**
 * 此类位于整个APP的MODEL层。
 * 
 * 
 */
public class ZhiyueModel {

	/**
	 * Log tag used by appStartup.
	 */
	static final String TAG = "ZhiyueModel";

	/**
	 * The single client shared by every manager built in the constructor, so all of them go
	 * through the same app, device and system settings.
	 */
	final ZhiyueApi api;

	final ArticleManager articleManager;

	final ClipManager clipManager;

	final CoverManager coverManager;

	final UserFeedManager userFeedManager;

	final MyLikedManager myLikedManager;

	final AppClipManager appClipManager;

	final UserManager userManager;

	final ContribManagers contribManagers;

	/**
	 * Wraps the platform location manager; postContribute asks it for a position each time
	 * something is posted.
	 */
	final LocationDetecter locationDetector;

	/**
	 * Null until appStartup gets a non-null response; once set, appVerion returns it without
	 * asking the server.
	 */
	AppVersion appVersion;

	/**
	 * Cache used only by the deprecated getContribList and queryContribList. It is separate from
	 * the contribution lists that contribManagers holds.
	 */
	ContribList contribList;
	
	public ZhiyueModel(String app, String device,
			SystemManagers systemManagers,
			ArticleAbstractTransform articleAbstractTransform) {
		api = new ZhiyueApi(app, device, systemManagers);
		// The managers are built in dependency order. ClipManager needs articleManager, and the
		// feed and liked managers need both clipManager and articleManager, so these lines cannot
		// be reordered.
		articleManager = new ArticleManager(api);
		clipManager = new ClipManager(api, articleManager, articleAbstractTransform);
		coverManager = new CoverManager(api);
		userFeedManager = new UserFeedManager(api, clipManager, articleManager, articleAbstractTransform);
		myLikedManager = new MyLikedManager(api, clipManager, articleManager, articleAbstractTransform);
		appClipManager = new AppClipManager(api);
		userManager = new UserManager(api);
		contribManagers = new ContribManagers(api);
		locationDetector = new LocationDetecter(systemManagers.getLocationManager());

		// Starting at null makes appVerion go to the api and getContribList return null until data
		// arrives.
		appVersion = null;
		contribList = null;
	}

	/**
	 * APP启动时调用，缓存返回的版本、栏目、用户、动态和投稿信息。
	 * 
	 * 
	 * @param pArg
	 * @return
	 * @throws DataParserException
	 * @throws HttpException
	 */
	public AppStartup appStartup(String pArg) throws HttpException,
			DataParserException {
		// A null response skips all caching, and null is passed back to the caller.
		AppStartup appStartup = api.appStartup(pArg);
		if (appStartup != null) {
			// Assigned even when the response carries no version. In that case appVerion still
			// falls back to the api.
			appVersion = appStartup.getVersion();

			List<ClipMeta> columns = appStartup.getColumns();
			// A null or empty column list leaves the app clip manager as it was.
			if (columns != null && columns.size() > 0) {
				ClipMetaList metaList = new ClipMetaList(columns);
				appClipManager.setStartupAppClips(metaList);
			}

			{
				VoUserMe startupUser = appStartup.getUser();
				if (startupUser != null) {
					// Vendors are handed over only when the startup user has at least one. A user
					// without vendors still reaches the user manager.
					userManager.ifNullThenSetUser(new User(startupUser));
					List<VoVendor> vendors = startupUser.getVendors();
					if (vendors != null && vendors.size() > 0) {
						userManager.ifNullThenSetVendors(new Vendors(vendors));
					}
				}
			}

			{
				VoUserFeeds startupFeeds = appStartup.getFeed();
				// A feed whose item list is null or empty is skipped, so only a feed with at least
				// one item reaches the feed manager.
				if (startupFeeds != null
						&& startupFeeds.getItems() != null
						&& startupFeeds.getItems().size() > 0) {
					userFeedManager.ifNullThenSetUserFeed(startupFeeds);
				}
			}
			
			{
				ContribWithUserBvo startupContributes = appStartup.getContrib();
				if (startupContributes != null) {
					Log.d(TAG, "get contrib in appStartup");
					// Any non-null startup contribution block is stored under ContribType.ALL.
					// Unlike the columns and feed, it has no emptiness check.
					contribManagers.ifNullThenSet(ContribType.ALL, new ContribList(startupContributes));
				}
			}
		}
		return appStartup;
	}

	/**
	 * 获取APP版本信息，如果APP启动调用过 {@link #appStartup(String)}，
	 * 则此方法直接返回appStartup里带的APP版本。
	 * 
	 * 
	 * @return
	 * @throws HttpException
	 * @throws DataParserException
	 */
	public AppVersion appVerion() throws HttpException, DataParserException {
		// There is no expiry, so the version from the first successful startup is served for the
		// life of this model.
		if (appVersion != null)
			return appVersion;
		return api.appVerion();
	}

	public boolean getStream(String url, OutputStream outStream)
			throws HttpException {
		return api.getStream(url, outStream);
	}

	/**
	 * 获取音频文件
	 * 
	 * @param audioId
	 * @return
	 * @throws HttpException
	 */
	public File getAudio(String audioId) throws HttpException {
		return api.getAudio(audioId);
	}

	/**
	 * 上传音频文件，同时返回最终评论内容
	 * 
	 * @param path
	 * @param ext
	 * @param length
	 * @param articleId
	 * @return
	 * @throws HttpException
	 * @throws DataParserException
	 */
	public ArticleComment uploadAudio(String path, String ext, String length,
			String articleId) throws HttpException, DataParserException {
		return api.uploadAudio(path, ext, length, articleId);
	}

	/**
	 * 上传图片文件
	 * 
	 * @param path
	 * @param rotation
	 * @return
	 * @throws HttpException
	 * @throws DataParserException
	 */
	public ActionMessage uploadImage(String path, int rotation)
			throws HttpException, DataParserException {
		return api.uploadImage(path, rotation);
	}

	/**
	 * 获取内存缓存中的投稿信息。
	 * 
	 * 
	 * @return null- 内存缓存中无投稿信息。
	 */
	@Deprecated
	public ContribList getContribList() {
		return contribList;
	}

	/**
	 * 查询投稿列表信息，默认到远端取数据。
	 * 
	 * 
	 * @param pageBy
	 * @return
	 * @throws HttpException
	 * @throws DataParserException
	 * @throws NetworkUnusableException
	 * @throws IOException
	 */
	@Deprecated
	public ContribList queryContribList(String pageBy) throws HttpException,
			DataParserException, NetworkUnusableException, IOException {
		// Always asks for all contribution types, with REMOTE_FIRST as the fetch mode and the page
		// cursor as given.
		ContribWithUserBvo contribWithUserBvo = api.getContribListWithContent(
				ExcuteType.REMOTE_FIRST, pageBy, null, ContribType.ALL, null);
		// A null response leaves the cache as it was, and that is returned, possibly null.
		// Otherwise the first response creates the list. Later responses with pageBy null or "0"
		// clear the list before adding, and any other pageBy appends. For example, calls with "0"
		// then "20" hold both pages; another "0" cuts it back to one page.
		if (contribList == null) {
			if (contribWithUserBvo != null) {
				contribList = new ContribList(contribWithUserBvo);
			}
		} else {
			if (contribWithUserBvo != null) {
				if ((pageBy == null) || pageBy.equals("0")) {
					contribList.clear();
				}
				contribList.add(contribWithUserBvo);
			}
		}
		return contribList;
	}

	/**
	 * 发布投稿，附带当前检测到的位置。
	 * 
	 * @param text
	 * @param imgIds
	 * @param target
	 * @return
	 * @throws DataParserException
	 * @throws HttpException
	 */
	public ActionMessage postContribute(String text, String imgIds,
			String target) throws HttpException, DataParserException {
		// Detection runs on every post, so the location sent is whatever the detector reports at
		// that moment.
		return api.postContribute(text, imgIds, locationDetector.detect(),
				target);
	}

	/**
	 * 反馈
	 * 
	 * @param msg
	 * @return
	 * @throws HttpException
	 * @throws DataParserException
	 */
	public boolean feedback(String msg) throws HttpException,
			DataParserException {
		return api.feedback(msg);
	}

	/**
	 * 分享文章到第三方位置
	 * 
	 * @param itemId
	 * @param target
	 * @param text
	 * @param imageId
	 * @return
	 * @throws HttpException
	 * @throws DataParserException
	 */
	public ActionMessage shareArticle(String itemId, String target,
			String text, String imageId) throws HttpException,
			DataParserException {
		// The api's share result is wrapped in a new ActionMessage rather than returned directly.
		return new ActionMessage(api.shareArticle(itemId, target, text, imageId));
	}

	/**
	 * 解除绑定
	 * 
	 * @param vendor
	 * @param pull2Update
	 * @return
	 * @throws DataParserException
	 * @throws HttpException
	 * @throws NetworkUnusableException
	 * @throws IOException
	 */
	public boolean unbind(String vendor, boolean pull2Update)
			throws DataParserException, HttpException,
			NetworkUnusableException, IOException {
		// The user refresh runs even when the unbind reports failure. If the refresh throws, the
		// unbind result is lost.
		boolean isOk = api.unbind(vendor);
		if (pull2Update) {
			userManager.queryUser(ExcuteType.REMOTE);
		}
		return isOk;
	}

	public Vendors getVendors() {
		return userManager.getVendors();
	}

	public User getUser() {
		return userManager.getUser();
	}

	public Vendors queryVendors(ExcuteType excuteType) throws HttpException,
			DataParserException, NetworkUnusableException, IOException {
		return userManager.queryVendors(excuteType);
	}

	/**
	 * 评论一篇文章
	 * 
	 * @param sid
	 * @param comment
	 * @param toSns
	 * @return
	 * @throws HttpException
	 * @throws DataParserException
	 */
	public ActionMessage commentArticle(String sid, String comment,
			boolean toSns) throws HttpException, DataParserException {
		return api.commentArticle(sid, comment, toSns);
	}

	/**
	 * 更新一篇文章，如果此文章id在本地存在，则把新评论也写入本地
	 * 
	 * 
	 * @param itemId
	 * @param comment
	 */
	public void updateArticleComment(String itemId, ArticleComment comment) {
		List<ArticleComment> org_commentList;
		// Looks in the article cache first and then in the static contribution lookup. If neither
		// knows the id, nothing changes.
		Article article = articleManager.get(itemId);
		if (article == null) {
			ContribItem contribItem = ContribList.get(itemId);
			if (contribItem == null)
				return;
			org_commentList = contribItem.getComments();
			// A contribution item can carry its own comment list and an embedded article with
			// another list. The comment is put at the head of both.
			Article contribArticle = contribItem.getArticle();
			if (contribArticle != null) {
				List<ArticleComment> org_commentList2 = contribArticle.getComment();
				if (org_commentList2 == null)
					contribArticle.setComment(org_commentList2 = new ArrayList<ArticleComment>(0));
				org_commentList2.add(0, comment);
			}
		} else {
			org_commentList = article.getComment();
		}

		// With no existing list, a new one is created and attached to its owner: the cached
		// article, or else the contribution item looked up again by id. The comment therefore
		// persists with the item.
		if (org_commentList == null) {
			org_commentList = new ArrayList<ArticleComment>(0);
			// the new list becomes the item's own
			if (article != null)
				article.setComment(org_commentList);
			else
				ContribList.get(itemId).setComments(org_commentList);
		}
		// Inserting at index 0 keeps the newest comment first.
		org_commentList.add(0, comment);
	}

	/**
	 * 点赞一篇文章，如果文章id在本地存在，则将此文章设置为某个模块下的已赞。
	 * 
	 * 
	 * @param pid
	 * @param toSns
	 * @return
	 * @throws DataParserException
	 * @throws HttpException
	 */
	public int likeArticle(String pid, boolean toSns) throws DataParserException, HttpException {
		// Only code 0 changes local state. Any other server code is returned with caches
		// untouched.
		LikeResult likeResult = api.likeArticle(pid, toSns);
		int code = likeResult.getCode();
		if (code == 0) {
			// +1 marks the article as liked in the article cache before it is added to the liked
			// list.
			articleManager.setUserLiked(pid, +1);
			// Network or IO failures while updating the liked list are only logged, so the caller
			// still gets the successful server code.
			try {
				myLikedManager.likeArticle(pid);
			} catch (NetworkUnusableException e) {
				Log.d("ZhiyueModle", "NetworkUnusableException - " + e.getMessage());
			} catch (IOException e) {
				Log.d("ZhiyueModle", "IOException - " + e.getMessage());
			}
		}
		return code;
	}

	/**
	 * 踩一篇文章，如果文章pid在本地存在，则：1. 从缓存的已赞文章列表中进行删除；<br/>
	 * 2. 将此文章设置为某个模块下的已踩 。
	 * 
	 * @param pid
	 * @return
	 * @throws HttpException
	 * @throws DataParserException
	 */
	public int dislikeArticle(String pid) throws HttpException, DataParserException {
		LikeResult likeResult = api.dislikeArticle(pid);
		int code = likeResult.getCode();
		if (code == 0) {
			// -1 marks the article as disliked, and the article is also taken out of the liked
			// list.
			articleManager.setUserLiked(pid, -1);
			myLikedManager.cancelLikeArticle(pid);
		}
		return code;
	}

	/**
	 * 清除点赞或踩
	 * 
	 * @param pid
	 * @return
	 * @throws DataParserException
	 * @throws HttpException
	 */
	public int resetArticle(String pid) throws DataParserException, HttpException {
		LikeResult likeResult = api.resetArticle(pid);
		int code = likeResult.getCode();
		if (code == 0) {
			// The liked list is touched only when setUserLiked reports true for the reset to 0.
			// Otherwise only the article cache is reset.
			boolean canceled = articleManager.setUserLiked(pid, 0);
			if (canceled) {
				myLikedManager.cancelLikeArticle(pid);
			}
		}
		return code;
	}
	
	/**
	 * The getters in this group return the same manager instances this model updates. Changes made
	 * through them and through the model's own methods therefore meet in one place.
	 */
	public ClipManager getClipManager() {
		return clipManager;
	}
	
	public CoverManager getCoverManager() {
		return coverManager;
	}
	
	public UserFeedManager getUserFeedManager() {
		return userFeedManager;
	}
	
	public MyLikedManager getMyLikedManager() {
		return myLikedManager;
	}
	
	public ContribManagers getContribManagers() {
		return contribManagers;
	}
	
	/**
	 * 获取最新的css信息
	 * 
	 * @return CSS信息
	 * @throws HttpException
	 * @throws DataParserException
	 */
	public VoCss getCss() throws HttpException, DataParserException {
		return api.getCss();
	}

	/**
	 * 获取css文件名
	 * 
	 * @return css文件名
	 */
	public String getCssFileName() {
		return api.getCssFileName();
	}

	/**
	 * 获取css文件，如果css文件不存在或过期，则下载最新的css文件并保存到本地
	 * 
	 * @return 获取到的css文件，或者为null
	 * @throws HttpException
	 * @throws IOException
	 */
	public File getCssFile() throws HttpException, IOException {
		return api.getCssFile();
	}
	
	/**
	 * Forwards to the app clip manager. That manager also holds the startup columns stored by
	 * appStartup.
	 */
	public ClipMetaList queryAppClips() throws GetAppClipsFailedException, HttpException, DataParserException, NetworkUnusableException, IOException {
		return appClipManager.queryAppClips();
	}

	public ClipMetaList getAppClips() {
		return appClipManager.getAppClips();
	}

	public boolean checkAndUpdateAppClips() {
		return appClipManager.checkAndUpdateAppClips();
	}
	
	public List<PushVO> getPush() throws HttpException, DataParserException {		
		return api.getPush();
	}
	
	public String getArticleDetailJSONFromId(String articleId) throws HttpException, DataParserException {
		return api.getArticleDetailJSONFromId(articleId);
	}
	
	public boolean viewArticle(String type, String source, String articleId) throws HttpException, DataParserException {
		return api.viewArticle(type, source, articleId);
	}

	public VoSearchResult searchMoreArticles(String searchText,
			String nextQueryString) throws HttpException, DataParserException {
		return api.searchMoreArticles(searchText, nextQueryString);
	}
	
	public List<Draft> getDraftHistory(DraftType articleType) {
		List<Draft> drafts; 
		try {
			// A read failure becomes an empty list, so callers get no exception and cannot tell
			// failure from having no drafts.
			drafts = api.getDraftHistory(articleType);
		} catch (IOException e) {
			drafts = new ArrayList<Draft>();
		}
		return drafts;
	}
	
	public void storeDraft(List<Draft> drafts, DraftType articleType) {
		try {
			// Write failures are dropped, so callers get no signal that the drafts were not saved.
			api.storeDraft(drafts, articleType);
		} catch (IOException e) {
			// do nothing
		}
	}
}
