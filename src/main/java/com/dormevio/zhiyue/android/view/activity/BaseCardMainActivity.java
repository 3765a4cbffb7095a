/*
 * Abstract main activity that shows content as cards and answers the fetch hooks it overrides from
 * BaseMainActivity. On create it takes the article abstract transform from the application and
 * builds a CardViewFactory. The first-page hooks ("New") toggle the loading field, show or hide
 * the empty message and report errors. The further-page hooks ("More") manage the getting-more
 * flag. Subclasses make card views through the createView overloads, which all end in the factory
 * and attach a click handler that opens the article; releaseView hands a view back to the same
 * factory.
 */
package com.dormevio.zhiyue.android.view.activity;

import android.os.Bundle;
import android.view.View;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.model.meta.card.CardLink;
import com.dormevio.zhiyue.android.model.meta.card.CardMetaAtom;
import com.dormevio.zhiyue.android.model.transform.ArticleAbstractTransform;
import com.dormevio.zhiyue.android.utils.MessageUtils;
import com.dormevio.zhiyue.android.utils.ViewUtils;
import com.dormevio.zhiyue.android.utils.bitmap.ImageWorker;
import com.dormevio.zhiyue.android.view.CardViewBuilder;
import com.dormevio.zhiyue.android.view.CardViewFactory;

public abstract class BaseCardMainActivity extends BaseMainActivity
		implements
			FrameInterface_header_3btn {
	/**
	 * Set only on a non-empty first-page result, to a third of the card count with integer
	 * division (10 cards give 3, 2 cards give 0); an empty result leaves the earlier value.
	 */
	protected int minCards;
	private ArticleAbstractTransform articleAbstractTransform;
	/**
	 * Each instance builds its cards with its own factory, made from this activity in init().
	 */
	private CardViewFactory cardViewFactory;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	private void init() {
		articleAbstractTransform = ((ZhiyueApplication) getApplication())
				.getArticleAbstractTransform();

		// A factory is built only when none exists yet, so an instance keeps the one it first
		// made.
		if (cardViewFactory == null)
			cardViewFactory = new CardViewFactory(this);
	}

	@Override
	protected void beforeGetCardLinkNew() {
		ViewUtils.showLoadingField(this);
	}

	@Override
	protected void beforeGetCardLinkMore() {
		// Set before the request starts; the base class clears it when the request ends, whether
		// it succeeded or failed.
		setGettingMore(true);
		ViewUtils.hideLoadingField(this);
	}

	@Override
	protected void afterGetCardLinkNew(final CardLink cardData, boolean fromCache) {
		ViewUtils.hideLoadingField(this);

		// A null and an empty CardLink are treated alike: both only show the no-item message.
		if (cardData == null || cardData.size() == 0) {
			findViewById(R.id.no_item_msg).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.no_item_msg).setVisibility(View.GONE);
			minCards = cardData.size() / 3;
		}
	}

	@Override
	protected void afterGetCardLinkNewError(Exception e) {
		ViewUtils.hideLoadingField(this);

		// A network failure gets its own notice, a message equal to "error type" in any case is
		// shown as it is, and any other message is appended to a fixed prefix; a null message is
		// appended as the text "null".
		if (e instanceof NetworkUnusableException) {
			MessageUtils.notifyNetWorkUnusable(this);
		} else if (e.getMessage() != null
				&& e.getMessage().equalsIgnoreCase("error type"))
			MessageUtils.notifyFailed(this, "error type");
		else
			MessageUtils
					.notifyFailed(this, "获取数据失败："
							+ e.getMessage());
	}

	@Override
	protected void afterGetCardLinkMore(Integer getCount) {
		// Clears the flag that beforeGetCardLinkMore set, so another page can be requested.
		setGettingMore(false);
	}

	@Override
	protected void afterGetCardLinkMoreError(Exception e) {

	}

	/**
	 * Both shorter overloads end in the three-argument form: this one passes no image callback,
	 * the next builds a CardTypeDecider from the application's card mode.
	 */
	protected View createView(final CardMetaAtom article) {
		return createView(article, null);
	}

	protected View createView(final CardMetaAtom article,
			ImageWorker.ImageQuery.Callback imageCallback) {
		return createView(article, new CardViewBuilder.CardTypeDecider(this,
				((ZhiyueApplication) getApplication()).getCardMode()),
				imageCallback);
	}

	protected View createView(final CardMetaAtom article,
			CardViewBuilder.CardTypeDecider typeDecider,
			ImageWorker.ImageQuery.Callback imageCallback) {
		// The factory also receives getDataType(), so the same atom can be built differently per
		// data type.
		View cardView = cardViewFactory.createView(article, typeDecider,
				imageCallback, getDataType());

		// The listener captures the final article, so each card opens the atom it was built from.
		cardView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				gotoArticle(article);
			}
		});
		return cardView;
	}

	protected void releaseView(View convertView) {
		// Views must go back to the same factory that created them.
		cardViewFactory.releaseView(convertView);
	}
}
