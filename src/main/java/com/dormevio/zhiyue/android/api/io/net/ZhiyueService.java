/*
 * Wraps each call the client makes to the content server. The constructor builds one JsonParser
 * and gives it both to a ContentFetcher, built with the app name and device id, and to a
 * MetaParser, so all parsing shares one parser. Many reads come in pairs: a *Content method
 * returns the raw JSON text, and a twin passes that text to MetaParser or JsonParser, so a caller
 * can store the exact text and still get beans. The third argument of the fetcher calls is true
 * for the calls that change data and false for the reads.
 */
package com.dormevio.zhiyue.android.api.io.net;

import android.graphics.Bitmap;

import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueUrl.Url;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.api.model.meta.AppStartup;
import com.dormevio.zhiyue.android.api.model.meta.AppVersion;
import com.dormevio.zhiyue.android.api.model.meta.ClipItemPage;
import com.dormevio.zhiyue.android.api.model.meta.CommentBvo;
import com.dormevio.zhiyue.android.api.model.meta.ContribWithUserBvo;
import com.dormevio.zhiyue.android.api.model.meta.LikeResult;
import com.dormevio.zhiyue.android.api.model.meta.MetaWithContent;
import com.dormevio.zhiyue.android.api.model.meta.VoActionResult;
import com.dormevio.zhiyue.android.api.model.meta.VoArticleDetail;
import com.dormevio.zhiyue.android.api.model.meta.VoCss;
import com.dormevio.zhiyue.android.api.model.meta.VoSearchResult;
import com.dormevio.zhiyue.android.api.model.meta.VoUserFeeds;
import com.dormevio.zhiyue.android.api.model.meta.VoUserMe;
import com.dormevio.zhiyue.android.api.model.meta.VoVendor;
import com.dormevio.zhiyue.android.model.meta.push.PushVO;
import com.dormevio.zhiyue.android.utils.http.ContentFetcher;
import com.dormevio.zhiyue.android.utils.json.JsonParser;

import java.io.OutputStream;
import java.util.List;

import org.apache.http.HttpException;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * The calls of the content server. Reads are GET, changes are POST; each answer is parsed into
 * its bean, and the *Content methods give the raw JSON text for the providers to store.
 */
public class ZhiyueService {

	final JsonParser jsonParser;
	final ContentFetcher contentFetcher;
	final MetaParser metaParser;

	/**
	 * app and device go only to the fetcher. The one JsonParser serves the fetcher, the MetaParser
	 * and this class's own getValue and getArray calls.
	 */
	public ZhiyueService(String app, String device) {
		jsonParser = new JsonParser();
		contentFetcher = new ContentFetcher(app, device, jsonParser);
		metaParser = new MetaParser(jsonParser);
	}

	public MetaParser getMetaParser() {
		return metaParser;
	}

	/**
	 * The fetcher fetches and parses in one call, so unlike the *Content pairs no raw text comes
	 * back for storing.
	 */
	public AppStartup appStartup(String pArg) throws HttpException, DataParserException {
		return contentFetcher.getValue(Url.STARTUP, HttpParamFactory.buildStartup(pArg), false,
				AppStartup.class);
	}

	public AppVersion appVerion() throws HttpException, DataParserException {
		return contentFetcher.getValue(Url.VERSION, null, false, AppVersion.class);
	}

	/**
	 * Only the raw text is fetched here. MetaParser.toAppColumns turns it into ClipMeta beans,
	 * which lets the caller store the text first.
	 */
	public String getAppColumnsContent() throws HttpException {
		return contentFetcher.getContent(Url.COLUMNS, null, false);
	}

	/**
	 * Parses the text from getClipItemsContent, so both send the same request.
	 */
	public ClipItemPage getClipItems(String clipId, String offset, boolean full)
			throws HttpException, DataParserException {
		return metaParser.toClipItems(getClipItemsContent(clipId, offset, full));
	}

	/**
	 * offset and full are handed unchanged to HttpParamFactory.buildClip.
	 */
	public String getClipItemsContent(String clipId, String offset, boolean full)
			throws HttpException {
		return contentFetcher.getContent(Url.CLIP, HttpParamFactory.buildClip(clipId, offset, full),
				false);
	}

	/**
	 * Liked pages parse into the same ClipItemPage as clip pages.
	 */
	public ClipItemPage getMyLiked(String offset) throws HttpException, DataParserException {
		return metaParser.toClipItems(getMyLikedContent(offset));
	}

	public String getMyLikedContent(String offset) throws HttpException {
		return contentFetcher.getContent(Url.MY_LIKED, HttpParamFactory.buildMyLiked(offset), false);
	}

	/**
	 * Drops the wrapper and keeps only the parsed stylesheet.
	 */
	public VoCss getCss() throws HttpException, DataParserException {
		return getCssWithContent().getMeta();
	}

	/**
	 * The text is parsed as VoCss directly through JsonParser rather than MetaParser, and only the
	 * parsed bean is put into the wrapper.
	 */
	public MetaWithContent<VoCss> getCssWithContent() throws HttpException, DataParserException {
		String content = contentFetcher.getContent(Url.CSS, null, false);
		return new MetaWithContent<VoCss>(jsonParser.getValue(content, VoCss.class));
	}

	/** True when the server answered 200; the body went into os. */
	public boolean getStream(String url, OutputStream os) throws HttpException {
		return contentFetcher.getStream(url, os);
	}

	/**
	 * Takes a full address rather than a Url constant, such as one built by ZhiyueUrl.genImageUrl.
	 */
	public Bitmap getBitmap(String url) throws HttpException {
		return contentFetcher.getBitmap(url);
	}

	public boolean getAudioStream(String audioId, OutputStream os) throws HttpException {
		// The address is the base plus "/audio/" plus the id. The result is whatever getStream
		// reports.
		return contentFetcher.getStream(ZhiyueUrl.genAudioUrl(audioId), os);
	}

	/** The message of a successful answer is the new image id. */
	public ActionMessage uploadImage(String filename, int degrees) throws HttpException,
			DataParserException {
		// degrees travels with the file in the params from buildFile. The fetcher returns the
		// answer as text, which is parsed here.
		return jsonParser.getValue(contentFetcher.uploadImage(Url.IMAGE_UPLOAD,
				HttpParamFactory.buildFile(filename, degrees)), ActionMessage.class);
	}

	/** Answers the audio comment that the upload created. */
	public CommentBvo uploadAudio(String filename, String type, String lenSecond, String articleId)
			throws HttpException, DataParserException {
		// All four values go to buildAudio unchanged. The answer is parsed here as a comment
		// rather than as an ActionMessage.
		return jsonParser.getValue(contentFetcher.uploadAudio(Url.AUDIO_UPLOAD,
				HttpParamFactory.buildAudio(filename, type, lenSecond, articleId)),
				CommentBvo.class);
	}

	/**
	 * A nonzero answer code gives false rather than an exception. Transport and parse failures
	 * still throw.
	 */
	public boolean feedback(String content) throws HttpException, DataParserException {
		return isOk(Url.FEEDBACK, HttpParamFactory.buildFeedback(content));
	}

	/**
	 * Same contract as feedback: true only for code 0.
	 */
	public boolean unbind(String target) throws HttpException, DataParserException {
		return isOk(Url.UNBIND, HttpParamFactory.buildUnbind(target));
	}

	public MetaWithContent<List<VoVendor>> getVendorsWithContent() throws HttpException,
			DataParserException {
		// The text is fetched once, parsed through MetaParser, and only the bean goes into the
		// wrapper.
		String content = getVendorsContent();
		return new MetaWithContent<List<VoVendor>>(metaParser.toVendors(content));
	}

	public String getVendorsContent() throws HttpException {
		return contentFetcher.getContent(Url.VENDORS, null, false);
	}

	public MetaWithContent<VoUserMe> userMeWithContent() throws HttpException,
			DataParserException {
		// Same pattern as the vendors call: one fetch, then MetaParser.toUserMe.
		String content = getUserMeContent();
		return new MetaWithContent<VoUserMe>(metaParser.toUserMe(content));
	}

	public String getUserMeContent() throws HttpException {
		return contentFetcher.getContent(Url.USER_ME, null, false);
	}

	/**
	 * The answer is returned whatever its code, so callers must check getCode themselves.
	 */
	public ActionMessage commentArticle(String articleId, String text, boolean share)
			throws HttpException, DataParserException {
		return contentFetcher.getValue(Url.ARTICLE_COMMENT,
				HttpParamFactory.buildCommentArticle(articleId, text, share), true,
				ActionMessage.class);
	}

	/**
	 * The params come from buildArticleShare with the likeSync flag, unlike dislike and reset,
	 * which send only the article id.
	 */
	public LikeResult likeArticle(String articleId, boolean likeSync) throws HttpException,
			DataParserException {
		return contentFetcher.getValue(Url.ARTICLE_LIKE,
				HttpParamFactory.buildArticleShare(articleId, likeSync), true, LikeResult.class);
	}

	/**
	 * Answers the same LikeResult shape as likeArticle.
	 */
	public LikeResult dislikeArticle(String articleId) throws HttpException, DataParserException {
		return contentFetcher.getValue(Url.ARTICLE_DISLIKE, HttpParamFactory.buildArticle(articleId),
				true, LikeResult.class);
	}

	public LikeResult resetArticle(String articleId) throws HttpException, DataParserException {
		return contentFetcher.getValue(Url.ARTICLE_RESET, HttpParamFactory.buildArticle(articleId),
				true, LikeResult.class);
	}

	/**
	 * All four values go unchanged to buildShareArticle, and the answer is parsed as
	 * VoActionResult rather than ActionMessage.
	 */
	public VoActionResult shareArticle(String articleId, String target, String text,
			String imageId) throws HttpException, DataParserException {
		return contentFetcher.getValue(Url.ARTICLE_SHARE,
				HttpParamFactory.buildShareArticle(articleId, target, text, imageId), true,
				VoActionResult.class);
	}

	/**
	 * As with commentArticle, checking the code of the answer is left to the caller.
	 */
	public ActionMessage postContribute(String text, String imgId, String loc, String targets)
			throws HttpException, DataParserException {
		return contentFetcher.getValue(Url.CONTRIB_POST,
				HttpParamFactory.buildContribPost(text, imgId, loc, targets), true,
				ActionMessage.class);
	}

	public VoArticleDetail getArticleDetail(String articleId) throws HttpException,
			DataParserException {
		// The raw text comes from getArticleDetailJSONFromId and is parsed here by JsonParser.
		return jsonParser.getValue(getArticleDetailJSONFromId(articleId), VoArticleDetail.class);
	}

	public String getArticleDetailJSONFromId(String articleId) throws HttpException {
		return contentFetcher.getContent(Url.ARTICLE, HttpParamFactory.buildArticle(articleId),
				false);
	}

	/** Up to ten comments older than preId, newest first; null or "0" starts from the newest. */
	public MetaWithContent<List<CommentBvo>> getArticleCommentsWithContent(String articleId,
			String preId) throws HttpException, DataParserException {
		// preId goes beside the article id into the two-argument form of buildArticle.
		String content = contentFetcher.getContent(Url.ARTICLE_COMMENTS,
				HttpParamFactory.buildArticle(articleId, preId), false);
		return new MetaWithContent<List<CommentBvo>>(jsonParser.getArray(content,
				CommentBvo.class));
	}

	/**
	 * The push list is fetched and parsed in one fetcher call, with no parameters.
	 */
	public List<PushVO> getPush() throws HttpException, DataParserException {
		return contentFetcher.getArray(Url.PUSH, null, false, PushVO.class);
	}

	/** Counts a view of the article; source is where it was opened from (a clip id). */
	public boolean viewArticle(String type, String source, String articleId)
			throws HttpException, DataParserException {
		// buildArticleType must return a list that can be changed, since source is appended to it
		// next.
		List<NameValuePair> params = HttpParamFactory.buildArticleType(articleId, type);
		params.add(new BasicNameValuePair(HttpParamFactory.PARAM_SOURCE, source));
		// Posted and judged like the other isOk calls, so the view counts as recorded only on code
		// 0.
		return isOk(Url.ARTICLE_VIEW, params);
	}

	public VoSearchResult search(String keyword, String offset) throws HttpException,
			DataParserException {
		// keyword and offset go to buildSearch. The answer is fetched and parsed in one call.
		return contentFetcher.getValue(Url.SEARCH, HttpParamFactory.buildSearch(keyword, offset),
				false, VoSearchResult.class);
	}

	public String getCoverContent() throws HttpException {
		return contentFetcher.getContent(Url.COVER, null, false);
	}

	public String getCoverHistoryContent() throws HttpException {
		return contentFetcher.getContent(Url.COVER_HISTORY, null, false);
	}

	public VoUserFeeds getUserFeed(String offset) throws HttpException, DataParserException {
		return metaParser.toUserFeeds(getUserFeedContent(offset));
	}

	/**
	 * This call always asks with full set to true; only offset varies.
	 */
	public String getUserFeedContent(String offset) throws HttpException {
		return contentFetcher.getContent(Url.USER_FEED, HttpParamFactory.buildFull(offset, true),
				false);
	}

	/** type is the ordinal of the list type, sort "0" is newest first. */
	public ContribWithUserBvo getContribList(String offset, String size, String type, String sort)
			throws HttpException, DataParserException {
		// Parses the text from getContribListContent, so both send the same four values.
		return metaParser.toContribList(getContribListContent(offset, size, type, sort));
	}

	public String getContribListContent(String offset, String size, String type, String sort)
			throws HttpException {
		return contentFetcher.getContent(Url.CONTRIB_LIST,
				HttpParamFactory.buildContribList(offset, size, type, sort), false);
	}

	/** Posts the params; true when the answer's code is 0. */
	private boolean isOk(Url url, List<NameValuePair> params) throws HttpException,
			DataParserException {
		// Any nonzero code, negative ones included, gives false.
		return contentFetcher.getValue(url, params, true, ActionMessage.class).getCode() == 0;
	}
}
