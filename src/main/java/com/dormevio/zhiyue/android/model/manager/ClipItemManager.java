/*
 * Loads and pages the cards of one clip. getNew reloads the first page, discards the old cards and
 * removes their articles from the store. getMore loads the page after the stored offset and
 * appends its cards. Both run under one lock, so pages of a clip are fetched one at a time and
 * clip, cardLink and the offset change together.
 */
package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.api.model.meta.ClipItemPage;
import com.dormevio.zhiyue.android.model.exception.GetClipFailedException;
import com.dormevio.zhiyue.android.model.meta.card.CardLink;
import com.dormevio.zhiyue.android.model.meta.card.CardMeta;
import com.dormevio.zhiyue.android.model.meta.clip.Clip;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.HttpException;

public class ClipItemManager {

	final ZhiyueApi api;
	final ArticleManager articleManager;
	final CardMetaBuilder cardMetaBuilder;
	final String clipId;

	/**
	 * Guards clip and cardLink for getNew and getMore; the getters read both without it.
	 */
	Object locker = new Object();

	CardLink cardLink;
	Clip clip;

	public ClipItemManager(ZhiyueApi api, ArticleManager articleManager,
			CardMetaBuilder cardMetaBuilder, String clipId) {
		this.api = api;
		this.articleManager = articleManager;
		this.cardMetaBuilder = cardMetaBuilder;
		this.clipId = clipId;
	}

	public String getClipId() {
		return clipId;
	}

	public Clip getClip() {
		return clip;
	}

	public CardLink getCardLink() {
		return cardLink;
	}

	/*
	 * Synchronize method.
	 */

	public CardLink getNew() throws NetworkUnusableException, IOException,
			GetClipFailedException, DataParserException, HttpException {
		synchronized (locker) {
			return getNewImpl();
		}
	}

	public int getMore() throws NetworkUnusableException, IOException,
			GetClipFailedException, DataParserException, HttpException {
		synchronized (locker) {
			return getMoreImpl();
		}
	}

	/*
	 * Private methods.
	 */

	/**
	 * Loads the next page of the clip; returns -1 when there is no more data.
	 */
	private int getMoreImpl() throws GetClipFailedException, HttpException,
			DataParserException, NetworkUnusableException, IOException {

		// With no clip loaded yet, a null offset asks for the first page.
		String offset = null;
		if (clip != null)
			offset = clip.getNext();

		int size;
		// An offset of "-1" marks the end; no request is made and -1 is returned.
		if ("-1".equals(offset))
			size = -1;
		else {

			// reloadClip sets clip before the cards are built from it.
			CardMetaBuilder.Tuple tuple = reloadClip(offset);

			if (cardLink == null) {
				cardLink = new CardLink(clipId);
			}

			ArrayList<CardMeta> cardMeta = cardMetaBuilder
					.buildCardMetaList(clip, tuple.getArticleIds());
			cardLink.append(cardMeta);

			// The number of cards added, which is 0 when every article on the page was skipped.
			size = cardMeta.size();
		}

		return size;
	}

	private CardLink getNewImpl() throws GetClipFailedException, HttpException,
			DataParserException, NetworkUnusableException, IOException {

		// The request runs before resetCardLink, so a failing fetch throws and the previous cards
		// stay.
		CardMetaBuilder.Tuple tuple = reloadClip(null);

		resetCardLink();
		ArrayList<CardMeta> cardMeta = cardMetaBuilder.buildCardMetaList(clip,
				tuple.getArticleIds());
		cardLink.addBeforeHead(cardMeta);

		return cardLink;

	}

	private CardMetaBuilder.Tuple reloadClip(String offset) throws NetworkUnusableException,
			IOException, GetClipFailedException, DataParserException,
			HttpException {
		CardMetaBuilder.Tuple newClip = getMoreClip(offset);
		// The first clip loaded is kept for the manager's lifetime. Later pages copy only their
		// next offset into it, so getNew also restarts paging.
		if (clip == null)
			clip = newClip.getClip();
		clip.setNext(newClip.getClip().getNext());

		return newClip;
	}

	private CardMetaBuilder.Tuple getMoreClip(String offset) throws GetClipFailedException,
			HttpException, DataParserException, NetworkUnusableException,
			IOException {

		ClipItemPage page = this.api.getClip(clipId, offset, true);

		// A null page becomes GetClipFailedException naming the clip id and offset.
		if (page == null)
			throw new GetClipFailedException("clipid = " + clipId
					+ ", offset = " + offset);

		return this.cardMetaBuilder.buildClipAndArticles(page, clipId);
	}

	private void resetCardLink() {
		if (this.cardLink == null) {
			this.cardLink = new CardLink(this.clipId);
		} else {
			// Articles of the discarded cards are removed from the shared ArticleManager before
			// the list is reset.
			ArrayList<String> removedArticleIds = cardLink.articleIds();
			articleManager.remove(removedArticleIds);
			cardLink.reset();
		}
	}

	private void checkCardLink(CardLink cardLink) {
		if (cardLink != null)
			cardLink.check();
	}

}
