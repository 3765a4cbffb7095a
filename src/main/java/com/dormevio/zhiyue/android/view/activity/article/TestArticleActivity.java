/*
 * Test screen that loads the card with the fixed id "28" in the background when it initialises,
 * then shows its atoms one at a time. A first task fetches the card link into a field. On success
 * it starts a second task, which takes the next atom from a shared cyclic index and fetches the
 * article's comments when needed. Each press of the open-link button runs the second task again,
 * so the field must be set before any atom can appear.
 */
package com.dormevio.zhiyue.android.view.activity.article;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;

import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.model.exception.GetClipFailedException;
import com.dormevio.zhiyue.android.model.meta.article.Article;
import com.dormevio.zhiyue.android.model.meta.article.ArticleNote;
import com.dormevio.zhiyue.android.model.meta.article.ArticleStat;
import com.dormevio.zhiyue.android.model.meta.card.CardLink;
import com.dormevio.zhiyue.android.model.meta.card.CardMetaAtom;

import java.io.IOException;

import org.apache.http.HttpException;

public class TestArticleActivity extends ArticleActivityBase {
	CardLink articleLink = null;
	int position = 0;

	@Override
	protected boolean init(CardMetaAtom show) {
		// When the base init fails, the activity finishes and init returns false.
		if (super.init(show)) {
			new CardLinkLoader().execute();
			return true;
		} else {
			finish();
		}
		return false;
	}

	@Override
	public void btnActionOpenLink(View view) {
		new ArticleDataLoadTask().execute();
	}

	private class CardLinkLoader extends AsyncTask<Void, Void, CardLink> {

		@Override
		protected CardLink doInBackground(Void... params) {
			String cardID = "28";
			CardLink link = null;
			if (cardID != null) {
				try {
					// Each listed exception is only printed, leaving the link null.
					link = zhiyueModel.getClipManager().getNew(cardID);
				} catch (GetClipFailedException e) {
					e.printStackTrace();
				} catch (HttpException e) {
					e.printStackTrace();
				} catch (DataParserException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (NetworkUnusableException e) {
					e.printStackTrace();
				}
			}
			return link;
		}

		@Override
		protected void onPostExecute(CardLink result) {
			super.onPostExecute(result);
			articleLink = result;
			// A null link means no card was loaded, so show runs with null atom and bitmap.
			if (articleLink != null) {
				new ArticleDataLoadTask().execute();
			} else {
				show(null, null, true);
			}
		}

	}

	protected class ArticleDataLoadTask extends
			AsyncTask<Void, Void, CardMetaAtom> {
		Bitmap ownerImageBitMap = null;

		// 循环获取可显示的Atom
		public CardMetaAtom getNextAtom() {
			CardMetaAtom atom = null;
			if (articleLink != null) {
				// With three atoms, the index yields 0, 1 and 2 and then wraps to 0, and a null
				// atom also resets it to 0.
				atom = articleLink.getAtom(position++);
				if (position >= articleLink.atomSize() || atom == null) {
					position = 0;
				}
			}
			return atom;
		}

		@Override
		protected CardMetaAtom doInBackground(Void... params) {
			CardMetaAtom atom = getNextAtom();
			if (atom != null) {
				ArticleNote note = atom.getNote();
				if (note != null) {
					note.getNoteUserImage();
				}
				Article article = atom.getArticle();
				ArticleStat stat = article.getStat();

				// 获取评论
				if (stat.getCommentCount() > 0) {
					if (article.getComment() == null || article.getComment().size() == 0) {
						try {
							zhiyueModel.getClipManager().getArticleComment(
									article.getId(), null);
						} catch (HttpException e) {
							e.printStackTrace();
						} catch (DataParserException e) {
							e.printStackTrace();
						}
					}
				}

			}
			return atom;
		}

		@Override
		protected void onPostExecute(CardMetaAtom result) {
			super.onPostExecute(result);
			show(result, ownerImageBitMap, true);
		}

	}

}
