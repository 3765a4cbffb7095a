/*
 * Serves clip data by delegating each clip to its ClipItemManager, held in a ClipItemManagers
 * created with 10. It creates the CardMetaBuilder shared by those managers and passes itself in,
 * so card building can find clips already loaded. Each comment query goes through a new
 * CommentManager.
 */
package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.model.exception.GetClipFailedException;
import com.dormevio.zhiyue.android.model.meta.article.ArticleComment;
import com.dormevio.zhiyue.android.model.meta.card.CardLink;
import com.dormevio.zhiyue.android.model.meta.clip.Clip;
import com.dormevio.zhiyue.android.model.transform.ArticleAbstractTransform;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpException;

public class ClipManager {

	final ZhiyueApi api;
	final ArticleManager articleManager;
	ClipItemManagers clipItemManagers;

	CardMetaBuilder cardMetaBuilder;

	public ClipManager(ZhiyueApi api, ArticleManager articleManager,
			ArticleAbstractTransform articleAbstractTransform) {
		this.api = api;
		this.articleManager = articleManager;
		// The builder looks clips up through this manager.
		cardMetaBuilder = new CardMetaBuilder(this.articleManager, this,
				articleAbstractTransform);
		clipItemManagers = new ClipItemManagers(10, articleManager,
				cardMetaBuilder, api);
	}

	/**
	 * getClip and getData return null when clipItemManagers.get finds no manager for the id.
	 */
	public Clip getClip(String clipId) {
		ClipItemManager clipItemManager = clipItemManagers.get(clipId);
		return clipItemManager == null ? null : clipItemManager.getClip();
	}

	public List<ArticleComment> getArticleComment(String articleId,
			String lastId) throws DataParserException, HttpException {

		
		// A new CommentManager is made per call, so its synchronized methods do not serialise
		// calls made through here.
		return new CommentManager(this.api, this.articleManager)
				.getArticleComment2(articleId, lastId);
	}

	public CardLink getData(String clipId) {
		ClipItemManager clipItemManager = clipItemManagers.get(clipId);
		return clipItemManager == null ? null : clipItemManager.getCardLink();
	}

	public CardLink getNew(String clipId) throws GetClipFailedException,
			HttpException, DataParserException, NetworkUnusableException,
			IOException {
		// Fetch exceptions from the item manager pass straight to the caller.
		return clipItemManagers.grab(clipId).getNew();
	}

	public int getMore(String clipId) throws GetClipFailedException,
			HttpException, DataParserException, NetworkUnusableException,
			IOException {
		return clipItemManagers.grab(clipId).getMore();
	}

}
