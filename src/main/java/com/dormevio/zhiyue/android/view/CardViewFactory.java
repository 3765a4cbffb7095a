/*
 * Builds and fills an article card by reading the article's image info through its image id,
 * asking the decider for a card style, and getting a view template from the shared builder. It
 * then fills that view through the ViewHolder stored in its tag. PURE_TEXT cards get text only,
 * while the other three styles load the image before the text. releaseView later recycles the
 * image and text views held in that same tag holder.
 */
package com.dormevio.zhiyue.android.view;

import android.app.Activity;
import android.view.View;

import com.dormevio.zhiyue.android.api.model.meta.ImageInfo;
import com.dormevio.zhiyue.android.model.meta.card.CardMetaAtom;
import com.dormevio.zhiyue.android.utils.ViewUtils;
import com.dormevio.zhiyue.android.utils.bitmap.ImageWorker;

public class CardViewFactory {

	/**
	 * Created once per factory and reused by every createView call, bound to the activity given at
	 * construction.
	 */
	private CardViewBuilder cardViewBuilder; // 文章卡片控件构造工具

	/**
	 * 构造函数，创造一个 CardViewFactory
	 * @param context activity 作为文章卡片控件构造的上下文
	 */
	public CardViewFactory(Activity context) {
		cardViewBuilder = new CardViewBuilder(context);
	}

	/**
	 * 创建卡片 view
	 * @param article 要显示的文章
	 * @param cardTypeDecider 文章显示样式的决定器
	 * @param imageQueryCallback 图片加载依赖的回调接口实现
	 * @param dataType 数据类型
	 * @return 创建出来的 view
	 */
	public View createView(CardMetaAtom article, CardViewBuilder.CardTypeDecider cardTypeDecider,
			ImageWorker.ImageQuery.Callback imageQueryCallback, String dataType) {
		ImageInfo imageInfo = article.getArticle().getImageInfo(
				article.getArticle().getImageId());
		// The decider is also passed to selectViewTemplate, so both the template choice and this
		// switch come from it; a null result makes the enum switch throw NullPointerException.
		CardViewBuilder.CardType cardType = cardTypeDecider.decideType(imageInfo);
		View cardView = cardViewBuilder.selectViewTemplate(article, cardTypeDecider);
		// The template's tag must be a ViewHolder, or this cast throws ClassCastException.
		CardViewBuilder.ViewHolder holder = (CardViewBuilder.ViewHolder) cardView.getTag();
		switch (cardType) {
		case PURE_TEXT:
			// The boolean is true for PURE_TEXT and SMALL_PIC and false for BIG_PIC and FULL_PIC.
			cardViewBuilder.setViewText(cardView, article, holder, true, dataType,
					imageQueryCallback);
			break;
		case SMALL_PIC:
			cardViewBuilder.setArticleImage(article, imageInfo, holder,
					imageQueryCallback);
			cardViewBuilder.setViewText(cardView, article, holder, true, dataType,
					imageQueryCallback);
			break;
		case BIG_PIC:
			cardViewBuilder.setArticleImage(article, imageInfo, holder,
					imageQueryCallback);
			cardViewBuilder.setViewText(cardView, article, holder, false, dataType,
					imageQueryCallback);
			break;
		case FULL_PIC:
			cardViewBuilder.setArticleImage(article, imageInfo, holder,
					imageQueryCallback);
			cardViewBuilder.setViewText(cardView, article, holder, false, dataType,
					imageQueryCallback);
			break;
		}
		return cardView;
	}

	/**
	 * 释放掉卡片控件持有的所有资源
	 * @param view 要被释放的 view
	 */
	public void releaseView(View view) {
		// A null view or a view without a tag is skipped, so releasing twice or releasing an
		// unfilled view does nothing.
		if (view != null && view.getTag() != null) {
			CardViewBuilder.ViewHolder holder = (CardViewBuilder.ViewHolder) view.getTag();
			ViewUtils.recycleImageView(holder.articleImage);
			ViewUtils.recycleTextView(holder.articleTitle);
			ViewUtils.recycleTextView(holder.articleAbstract);
		}
	}
}
