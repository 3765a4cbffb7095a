/*
 * Keeps the user's subscribed feed as a CardLink, paged from ZhiyueApi with a cursor in
 * userFeedNext and guarded by one write lock. A first page replaces the list and drops the old
 * articles from the shared ArticleManager. That page can be preloaded through
 * ifNullThenSetUserFeed, or fetched by getNew with ExcuteType.LOCAL_FIRST or by getNewRemote.
 * getMore fetches the page after the cursor with REMOTE_ONLY and appends it, and pages become
 * cards through CardMetaBuilder in appendUserFeeds.
 */
package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.api.model.meta.FeedItemBvo;
import com.dormevio.zhiyue.android.api.model.meta.VoUserFeeds;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod.ExcuteType;
import com.dormevio.zhiyue.android.model.meta.article.ArticleComment;
import com.dormevio.zhiyue.android.model.meta.card.CardLink;
import com.dormevio.zhiyue.android.model.meta.card.CardMeta;
import com.dormevio.zhiyue.android.model.transform.ArticleAbstractTransform;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.http.HttpException;

/**
 * 文章相关数据
 * 
 */
public class UserFeedManager {

	/**
	 * Guards both cardLink and userFeedNext. Each public method that changes them holds the write
	 * lock for the whole fetch and merge.
	 */
	ReentrantReadWriteLock rwLocker = new ReentrantReadWriteLock();

	/** 订阅号文章列表数据 */
	CardLink cardLink;

	String userFeedNext = null;

	final ZhiyueApi api;

	final ClipManager clipManager;

	final ArticleManager articleManager;

	CardMetaBuilder cardMetaBuilder;

	public UserFeedManager(ZhiyueApi api, ClipManager clipManager, ArticleManager articleManager,
			ArticleAbstractTransform articleAbstractTransform) {
		cardLink = new CardLink("user_feeds_clip_id");
		this.api = api;
		this.clipManager = clipManager;
		this.articleManager = articleManager;
		this.cardMetaBuilder = new CardMetaBuilder(this.articleManager, this.clipManager, articleAbstractTransform);
	}

	public CardLink getData() {
		try {
			rwLocker.readLock().lock();
			return cardLink;
		} finally {
			rwLocker.readLock().unlock();
		}
	}

	public void ifNullThenSetUserFeed(VoUserFeeds bvo) {
		try {
			rwLocker.writeLock().lock();
			// Only a manager that has loaded nothing takes the preloaded feed; a set cursor or a
			// first card means the list is already filled.
			if (userFeedNext == null && cardLink.first() == null) {
				appendUserFeeds(bvo, false);
			}
		} finally {
			rwLocker.writeLock().unlock();
		}
	}

	public CardLink getNew() throws DataParserException, HttpException, NetworkUnusableException, IOException {
		try {
			rwLocker.writeLock().lock();
			return getNew(ExcuteType.LOCAL_FIRST);
		} finally {
			rwLocker.writeLock().unlock();
		}
	}

	public CardLink getNewRemote() throws DataParserException, HttpException, NetworkUnusableException, IOException {
		try {
			rwLocker.writeLock().lock();
			return getNew(ExcuteType.REMOTE);
		} finally {
			rwLocker.writeLock().unlock();
		}
	}

	/**
	 * @return total count of new items added
	 */
	public int getMore() throws DataParserException, HttpException, NetworkUnusableException, IOException {
		try {
			rwLocker.writeLock().lock();
			if (userFeedNext != null && userFeedNext.equals("-1")) {
				return -1;
			}
			int count = cardLink.size();
			// Example: 12 before and 20 after gives 8. A null response or an empty item list gives
			// 0 and keeps the cursor, so the next call asks for the same page.
			count = getUserFeed(true, ExcuteType.REMOTE_ONLY).size() - count;
			return count;
		} finally {
			rwLocker.writeLock().unlock();
		}
	}

	public List<ArticleComment> getArticleComment(String articleId, String lastId) throws DataParserException,
			HttpException {
		// Runs outside the lock, with a new CommentManager on each call.
		return new CommentManager(api, articleManager).getArticleComment2(articleId, lastId);
	}

	/**
	 * The caller must hold the write lock. Clearing the cursor makes the fetch start from the
	 * first page and lets the "-1" check in getUserFeed pass.
	 */
	private CardLink getNew(ExcuteType excuteType) throws DataParserException, HttpException,
			NetworkUnusableException, IOException {
		userFeedNext = null;
		return getUserFeed(false, excuteType);
	}

	private CardLink getUserFeed(boolean atTail, ExcuteType excuteType) throws HttpException, DataParserException,
			NetworkUnusableException, IOException {
		checkCardLink();
		if (userFeedNext != null && userFeedNext.equals("-1")) {
			return cardLink;
		}
		VoUserFeeds bvo = api.getUserFeeds(userFeedNext, excuteType);
		if (bvo != null) {
			appendUserFeeds(bvo, atTail);
		}
		checkCardLink();
		return cardLink;
	}

	/**
	 * 组装从服务器取得的用户订阅列表，并合入cardLink
	 * 
	 * @param bvo
	 */
	private void appendUserFeeds(VoUserFeeds bvo, boolean atTail) {
		if (bvo != null) {
			List<FeedItemBvo> itemBvoList = bvo.getItems();
			// An empty or missing item list changes nothing, so a reload that yields no items
			// keeps the old feed.
			if (itemBvoList != null && itemBvoList.size() > 0) {
				userFeedNext = bvo.getNext();
				ArrayList<CardMeta> cardMetaList = cardMetaBuilder.buildCardMetaList(itemBvoList);
				// atTail is true only on getMore's path; every first-page path passes false and so
				// replaces the list.
				if (atTail) {
					cardLink.append(cardMetaList);
				} else {
					ArrayList<String> oldArticleIds = cardLink.articleIds();
					articleManager.remove(oldArticleIds);
					cardLink.reset();
					cardLink.addBeforeHead(cardMetaList);
				}
			}
		}
	}

	private void checkCardLink() {
		if (cardLink != null) {
			cardLink.check();
		}
	}

}
