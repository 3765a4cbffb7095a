/*
 * Builds card lists for feeds and clips, each card holding one article with its clip. Articles
 * built from server data are stored in the shared ArticleManager. Clips are looked up through
 * ClipManager, or built from the server's clip info when none is held. buildClipAndArticles turns
 * one clip page into a Tuple of clip and article ids, which ClipItemManager passes to the id-based
 * buildCardMetaList.
 */
package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.model.meta.ArticleWithNoteBvo;
import com.dormevio.zhiyue.android.api.model.meta.ClipInfo;
import com.dormevio.zhiyue.android.api.model.meta.ClipItemPage;
import com.dormevio.zhiyue.android.api.model.meta.FeedItemBvo;
import com.dormevio.zhiyue.android.api.model.meta.VoArticleDetail;
import com.dormevio.zhiyue.android.model.meta.article.Article;
import com.dormevio.zhiyue.android.model.meta.card.CardMeta;
import com.dormevio.zhiyue.android.model.meta.card.CardMetaAtom;
import com.dormevio.zhiyue.android.model.meta.clip.Clip;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.model.transform.ArticleAbstractTransform;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpException;

public class CardMetaBuilder {

	/**
	 * Pairs a clip with the ids of one page's articles, in page order.
	 */
	public static class Tuple {

		final Clip clip;
		final ArrayList<String> articleIds;

		Tuple(Clip clip, ArrayList<String> articleIds) {
			this.clip = clip;
			this.articleIds = articleIds;
		}

		public Clip getClip() {
			return clip;
		}

		public ArrayList<String> getArticleIds() {
			return articleIds;
		}
	}

	final ArticleManager articleManager;
	final ClipManager clipManager;
	final ArticleAbstractTransform articleAbstractTransform;

	public CardMetaBuilder(ArticleManager articleManager,
			ClipManager clipManager,
			ArticleAbstractTransform articleAbstractTransform) {
		this.articleManager = articleManager;
		this.clipManager = clipManager;
		this.articleAbstractTransform = articleAbstractTransform;
	}

	public ArrayList<CardMeta> buildCardMetaList(List<FeedItemBvo> items) {
		ArrayList<CardMeta> metaList = new ArrayList<CardMeta>(items.size());

		for (FeedItemBvo item : items) {

			ArticleWithNoteBvo articleDetail = item.getArticle();
			// Feed items whose article cannot be built are skipped, so the result can be shorter
			// than the input.
			Article article = ArticleBuilder.make(articleDetail,
					articleAbstractTransform);
			if (article != null) {
				// From here on the card uses the article returned by the manager.
				article = articleManager.put(article);

				ClipInfo clip = item.getClip();
				Clip myClip = clipManager.getClip(clip.getClipId());

				// A clip that no ClipItemManager holds is built from the item's clip info, with no
				// next offset.
				if (myClip == null) {
					ClipMeta clipMeta = ClipBuilder.build(clip);
					myClip = new Clip(clipMeta, null);
				}

				CardMeta cardMeta = new CardMeta(1);
				CardMetaAtom atom = new CardMetaAtom(article, myClip);
				cardMeta.add(atom);
				metaList.add(cardMeta);
			}

		}

		return metaList;
	}

	public ArrayList<CardMeta> buildCardMetaList(Clip clip,
			ArrayList<String> articleIds) throws DataParserException,
			HttpException {

		ArrayList<CardMeta> metaList = new ArrayList<CardMeta>(articleIds.size());
		for (String articleId : articleIds) {
			// Ids with no stored article are skipped, such as those whose type make refused.
			Article article = articleManager.get(articleId);
			if (article != null) {
				CardMeta cardMeta = new CardMeta(1);
				CardMetaAtom atom = new CardMetaAtom(article, clip);
				cardMeta.add(atom);

				metaList.add(cardMeta);
			}
		}

		return metaList;
	}

	public Tuple buildClipAndArticles(ClipItemPage page, String clipId) {

		ClipMeta clipMeta = null;
		ClipInfo clipInfo = page.getClip();
		// Without clip info in the page, the meta of the clip already held for clipId is reused;
		// if none is held, the meta stays null.
		if (clipInfo == null) {
			Clip existClip = clipManager.getClip(clipId);
			if (existClip != null)
				clipMeta = existClip.getMeta();

		} else {
			clipMeta = ClipBuilder.build(clipInfo);
		}

		String next = page.getNext();
		// The page's next offset is stored on the clip and later drives ClipItemManager's paging.
		Clip newClip = new Clip(clipMeta, next);

		List<VoArticleDetail> articleDetails = page.getArticles();
		ArrayList<String> articleIds = new ArrayList<String>(
				articleDetails.size());

		for (VoArticleDetail articleDetail : articleDetails) {
			// Every id is listed even when its article cannot be built; the id-based
			// buildCardMetaList drops those later.
			articleIds.add(articleDetail.getId());

			Article article = ArticleBuilder.make(articleDetail,
					articleAbstractTransform);
			if (article != null)
				articleManager.put(article);
		}

		return new Tuple(newClip, articleIds);
	}

}
