/*
 * Keeps the user's liked articles as a CardLink, paged from ZhiyueApi with a server cursor held in
 * myLikedNext. getNew clears the cursor and replaces the whole list with the first page, and
 * getMore appends the page after the cursor and reports how much the list grew. likeArticle and
 * cancelLikeArticle patch the list locally. Changes to cardLink and the cursor happen under one
 * reentrant write lock, and pages become cards through CardMetaBuilder, which works with the
 * shared ArticleManager and ClipManager.
 */
package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.api.model.meta.ClipItemPage;
import com.dormevio.zhiyue.android.model.meta.article.Article;
import com.dormevio.zhiyue.android.model.meta.article.ArticleComment;
import com.dormevio.zhiyue.android.model.meta.card.CardLink;
import com.dormevio.zhiyue.android.model.meta.card.CardMeta;
import com.dormevio.zhiyue.android.model.meta.card.CardMetaAtom;
import com.dormevio.zhiyue.android.model.transform.ArticleAbstractTransform;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.http.HttpException;

/**
 * 
 * 我喜欢的文章相关数据Manager
 * 
 */
public class MyLikedManager {

	ReentrantReadWriteLock rwLocker = new ReentrantReadWriteLock();

	/** 我喜欢的文章 */
	CardLink cardLink;

	/**
	 * null means no page has been loaded since the last reset; "-1" makes getMore return at once
	 * without fetching.
	 */
	String myLikedNext = null;

	final ZhiyueApi api;

	final ClipManager clipManager;

	final ArticleManager articleManager;

	CardMetaBuilder cardMetaBuilder;

	public MyLikedManager(ZhiyueApi api, ClipManager clipManager, ArticleManager articleManager,
			ArticleAbstractTransform articleAbstractTransform) {

		cardLink = new CardLink("my_liked_clip_id");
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

	public CardLink getNew() throws DataParserException, HttpException, NetworkUnusableException, IOException {
		try {
			rwLocker.writeLock().lock();
			myLikedNext = null;
			return getMoreMyLiked(false);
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
			if (myLikedNext != null && myLikedNext.equals("-1")) {
				return -1;
			}
			int count = cardLink.size();
			// Example: 5 before and 8 after gives 3, while a null page or one with no article ids
			// leaves the list unchanged and gives 0. With a null cursor this fetches the first
			// page and appends it.
			count = getMoreMyLiked(true).size() - count;
			return count;
		} finally {
			rwLocker.writeLock().unlock();
		}
	}

	public void likeArticle(String articleId) throws HttpException, DataParserException, NetworkUnusableException,
			IOException {
		try {
			// The cursor is read under the lock that a reload or append holds; getNew takes it again.
			rwLocker.writeLock().lock();
			// With no cursor nothing has been paged in yet, so the whole list is fetched instead
			// of patched. getNew re-enters the write lock this thread already holds.
			if (myLikedNext == null) {
				getNew();
			} else {
				Article article = articleManager.get(articleId);
				// An article unknown to articleManager is not added.
				if (article != null) {
					CardMeta cardMeta = new CardMeta(1);
					cardMeta.add(new CardMetaAtom(article, null));
					cardLink.addBeforHead(cardMeta);
				}
			}
		} finally {
			rwLocker.writeLock().unlock();
		}
	}

	public void cancelLikeArticle(String articleId) {
		try {
			rwLocker.writeLock().lock();
			checkCardLink();
			if (cardLink.atomSize() > 0) {
				cardLink.removeAtom(articleId);
			}
			checkCardLink();
		} finally {
			rwLocker.writeLock().unlock();
		}
	}

	public List<ArticleComment> getArticleComment(String articleId, String lastId) throws DataParserException,
			HttpException {
		// Runs without the lock, through a fresh CommentManager on each call, and touches neither
		// cardLink nor the cursor.
		return new CommentManager(api, articleManager).getArticleComment2(articleId, lastId);
	}

	/**
	 * The caller must hold the write lock, because this reads and updates both myLikedNext and
	 * cardLink.
	 */
	private CardLink getMoreMyLiked(boolean atTail) throws HttpException, DataParserException,
			NetworkUnusableException, IOException {
		checkCardLink();
		ClipItemPage likedPage = api.getUserLiked(myLikedNext);
		if (likedPage != null) {
			CardMetaBuilder.Tuple tuple = cardMetaBuilder.buildClipAndArticles(likedPage, "my_liked_clip_id");
			ArrayList<String> articleIds = tuple.getArticleIds();
			// The cursor and the list change only when the page yields article ids; otherwise both
			// stay as they were.
			if (articleIds != null && articleIds.size() > 0) {
				myLikedNext = likedPage.getNext();
				ArrayList<CardMeta> cardMetaList = cardMetaBuilder.buildCardMetaList(null, articleIds);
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
		checkCardLink();
		return cardLink;
	}

	private void checkCardLink() {
		if (cardLink != null) {
			cardLink.check();
		}
	}

}
