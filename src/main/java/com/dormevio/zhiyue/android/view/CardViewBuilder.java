/*
 * Builds article card views for a feed. A CardTypeDecider picks one of four card types from the
 * article's image size, an inner factory inflates and sizes the matching layout, and setViewText
 * and setArticleImage then fill in text and start image loads. All sizes come from the screen's
 * display metrics. The scaled image width is a static field that each CardViewBuilder constructor
 * sets and the decider shares, so a builder should exist before a decider classifies images. Each
 * view made here carries a ViewHolder as its tag, which the fill methods use instead of looking
 * views up again.
 */
package com.dormevio.zhiyue.android.view;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.ImageInfo;
import com.dormevio.zhiyue.android.model.meta.card.CardMetaAtom;
import com.dormevio.zhiyue.android.utils.DateUtils;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.bitmap.ImageWorker;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;

public class CardViewBuilder {

	private LayoutInflater inflater;

	private ZhiyueScopedImageFetcher imageFetcher;

	private Activity context;

	private DisplayMetrics displayMetrics = new DisplayMetrics();

	/**
	 * Height used for BIG_PIC images: 75% of the screen height less the banner, e.g. (1920 - 120)
	 * * 0.75 = 1350 px.
	 */
	private float midPicHeight;

	/**
	 * Screen height less 40 px; the pure text card sets its title height to this minus half the
	 * screen, so 1920 gives 1880 - 960 = 920.
	 */
	private int contentWindowHeight;

	/**
	 * Static so that getImgResizedHeight and CardTypeDecider can read it; each new builder
	 * overwrites it with its screen width, and it is 0 before the first builder exists.
	 */
	private static int imgResizedWidth;

	public CardViewBuilder(Activity context) {
		// A null activity is rejected at once, since every field below is derived from it.
		if (context == null)
			throw new IllegalArgumentException("context should not be null");
		this.context = context;

		this.context.getWindowManager().getDefaultDisplay()
				.getMetrics(displayMetrics);
		this.inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Each builder gets its own scoped fetcher from the application, used for avatars and
		// article images alike.
		this.imageFetcher = ((ZhiyueApplication) this.context.getApplication())
				.createScopedImageFetcher();

		// viewFactory is an instance field, so it is always null here and each builder makes its
		// own factory.
		if (viewFactory == null)
			viewFactory = new ViewFactory();

		this.midPicHeight = (this.displayMetrics.heightPixels - this.context
				.getResources().getDimension(R.dimen.banner_height)) * 0.75F;

		imgResizedWidth = this.displayMetrics.widthPixels;
		contentWindowHeight = (this.displayMetrics.heightPixels - 40);
	}

	public View selectViewTemplate(CardMetaAtom article,
			CardTypeDecider cardTypeDecider) {
		// The image info is looked up by the article's own image id; a null result goes to the
		// decider, which maps it to PURE_TEXT.
		ImageInfo image = article.getArticle().getImageInfo(
				article.getArticle().getImageId());
		CardType cardType = cardTypeDecider.decideType(image);

		return viewFactory.getView(cardType, image);
	}

	/**
	 * holder must be the tag of a view built by this builder; every holder type has the text, hot
	 * count and owner fields used here.
	 */
	public void setViewText(View cardView, CardMetaAtom article,
			ViewHolder holder, boolean setAbstract, String dataType,
			ImageWorker.ImageQuery.Callback imgCallback) {
		holder.articleTitle.setText(article.getArticleTitle());
		holder.articleTime.setText(DateUtils.friendDate(article.getArticle()
				.getArticleTime()));
		// Only a positive count shows the icon and number; zero or less hides both.
		if (article.getHotCount() > 0) {
			// INVISIBLE keeps the layout space so the row does not shift.
			holder.articleHotIcon.setVisibility(View.VISIBLE);
			holder.articleHotCount.setVisibility(View.VISIBLE);
			holder.articleHotCount.setText(String.valueOf(article.getHotCount()));
		} else {
			holder.articleHotIcon.setVisibility(View.INVISIBLE);
			holder.articleHotCount.setVisibility(View.INVISIBLE);
		}
		// The abstract text is written only when asked; whether it is visible was decided by the
		// view factory.
		if (setAbstract)
			holder.articleAbstract.setText(article.getArticle().getContent()
					.getSummary());

		// The note object itself may be null, and then the owner row is hidden just as it is for
		// blank note text.
		if (article.getArticle().getNote() != null) {
			String note = article.getArticle().getNote().getNoteText();
			String imgSource = article.getArticle().getNote().getNoteUserImage();
			if (StringUtils.isNotBlank(note)) {
				// The owner row shows only for a note that is not blank, and the avatar is then
				// loaded at 50 by 50; otherwise it is hidden.
				holder.ownerField.setVisibility(View.VISIBLE);
				holder.ownerMsg.setText(note);
				setImageView(imgSource, 50, 50, holder.ownerAvatar, imgCallback);
			} else
				holder.ownerField.setVisibility(View.GONE);
		} else {
			holder.ownerField.setVisibility(View.GONE);
		}
	}

	public void setArticleImage(CardMetaAtom article, ImageInfo image,
			ViewHolder holder, ImageWorker.ImageQuery.Callback callback) {
		// The image id is the URL to load; the width is the screen width and the height keeps the
		// image's aspect ratio, or is 0 when image is null.
		setImageView(article.getArticle().getImageId(), imgResizedWidth,
				getImgResizedHeight(image), holder.articleImage, callback);
	}

	private void setImageView(String url, int resizedWidth, int resizedHeight,
			ImageView imgView, ImageWorker.ImageQuery.Callback callback) {
		this.imageFetcher.loadImage(url, resizedWidth, resizedHeight, imgView,
				callback);
	}

	/**
	 * Scales the image height to the screen width with integer math, which truncates: an 800 wide,
	 * 600 high image on a 1080 px screen gives 600 * 1080 / 800 = 810. Null info gives 0. A zero
	 * width would divide by zero; both deciders reject width 0 before they call this.
	 */
	private static int getImgResizedHeight(ImageInfo imgInfo) {
		return imgInfo == null ? 0 : imgInfo.getHeight() * imgResizedWidth
				/ imgInfo.getWidth();
	}

	public static enum CardType {
		FULL_PIC, BIG_PIC, SMALL_PIC, PURE_TEXT;
	}

	/**
	 * Thresholds are fractions of the screen height less the banner, at 40%, 75% and 100%, with a
	 * cap of twice the full screen height; a 1920 px screen with a 120 px banner gives 720, 1350,
	 * 1800 and 3840.
	 */
	public static class CardTypeDecider {
		private float minPicHeight;

		private float midPicHeight;

		private float maxPicHeight;

		private int imgMinWidth;

		private int imgMaxResizedHeight;

		private DisplayMetrics displayMetrics = new DisplayMetrics();

		private CardMode cardMode;

		public static enum CardMode {
			STANDARD, PURE_PIC;
		}

		public CardTypeDecider(Activity ctx, CardMode mode) {
			// A null mode falls back to STANDARD, so the switch in decideType always matches a
			// case.
			if (mode == null)
				this.cardMode = CardMode.STANDARD;
			else {
				this.cardMode = mode;
			}
			ctx.getWindowManager().getDefaultDisplay()
					.getMetrics(this.displayMetrics);
			this.minPicHeight = (this.displayMetrics.heightPixels - ctx
					.getResources().getDimension(R.dimen.banner_height)) * 0.4F;
			this.midPicHeight = (this.displayMetrics.heightPixels - ctx
					.getResources().getDimension(R.dimen.banner_height)) * 0.75F;
			this.maxPicHeight = (this.displayMetrics.heightPixels - ctx
					.getResources().getDimension(R.dimen.banner_height));

			this.imgMaxResizedHeight = (this.displayMetrics.heightPixels * 2);
			// In standard mode, images narrower than 350 px never get a picture card.
			this.imgMinWidth = 350;
		}

		public CardType defaultType() {
			return CardType.PURE_TEXT;
		}

		/**
		 * Dispatches on the mode fixed at construction; the result depends on the static scaled
		 * width set by CardViewBuilder.
		 */
		public CardType decideType(ImageInfo imgInfo) {
			CardType type = null;

			switch (this.cardMode) {
			case PURE_PIC:
				type = decideTypeOfPurePicMode(imgInfo);
				break;
			case STANDARD:
				type = decideTypeOfStandardMode(imgInfo);
				break;
			}

			return type;
		}

		private CardType decideTypeOfStandardMode(ImageInfo imgInfo) {
			CardType result;
			if (imgInfo == null)
				result = defaultType();
			else if (imgInfo.getWidth() < imgMinWidth) {
				result = CardType.PURE_TEXT;
			} else {
				int imgResizedHeight = getImgResizedHeight(imgInfo);
				// With the example thresholds 720, 1350, 1800 and 3840, a scaled height of 810 is
				// SMALL_PIC, 1500 is BIG_PIC and 2000 is FULL_PIC, while 500 or 4000 fall back to
				// PURE_TEXT; heights from 1800 up to and including 3840 are FULL_PIC.
				if ((imgResizedHeight < this.minPicHeight)
						|| (imgResizedHeight > imgMaxResizedHeight))
					result = CardType.PURE_TEXT;
				else if ((imgResizedHeight >= this.minPicHeight)
						&& (imgResizedHeight < this.midPicHeight))
					result = CardType.SMALL_PIC;
				else if ((imgResizedHeight >= this.midPicHeight)
						&& (imgResizedHeight < this.maxPicHeight))
					result = CardType.BIG_PIC;
				else
					result = CardType.FULL_PIC;
			}
			return result;
		}

		/**
		 * Pure picture mode never drops to text for an image of known size: anything shorter than
		 * max is BIG_PIC, otherwise FULL_PIC.
		 */
		private CardType decideTypeOfPurePicMode(ImageInfo imgInfo) {
			CardType result;
			// Width 0 is caught here, before getImgResizedHeight divides by the width.
			if (imgInfo == null || imgInfo.getWidth() == 0) {
				result = defaultType();
			} else {
				int imgResizedHeight = getImgResizedHeight(imgInfo);
				if (imgResizedHeight < this.maxPicHeight)
					result = CardType.BIG_PIC;
				else
					result = CardType.FULL_PIC;
			}
			return result;
		}
	}

	/**
	 * An inner, non-static class because it reads the outer builder's inflater, midPicHeight,
	 * contentWindowHeight and displayMetrics.
	 */
	private class ViewFactory {
		private ViewFactory() {
		}

		/**
		 * Each call inflates a fresh view with no parent and returns it tagged with its holder;
		 * FULL_PIC keeps its layout's own image size, while the other types are sized here.
		 */
		public View getView(CardViewBuilder.CardType cardType, ImageInfo imgInfo) {
			View view = null;
			switch (cardType) {
			case PURE_TEXT:
				view = getPureTextView();
				((CardViewBuilder.ViewHolder) view.getTag()).articleTitle
						.setHeight(contentWindowHeight
								- displayMetrics.heightPixels / 2);
				break;
			case SMALL_PIC:
				view = getPicView();
				// SMALL_PIC sizes the image and its frame to the scaled image height and keeps the
				// abstract visible.
				int resizedHeight = CardViewBuilder.getImgResizedHeight(imgInfo);
				((CardViewBuilder.ViewHolder) view.getTag()).articleImage
						.getLayoutParams().height = resizedHeight;
				((CardViewBuilder.ViewHolder) view.getTag()).articleImageFrame
						.getLayoutParams().height = resizedHeight;
				((CardViewBuilder.ViewHolder) view.getTag()).articleAbstract
						.setVisibility(View.VISIBLE);
				break;
			case BIG_PIC:
				view = getPicView();
				((CardViewBuilder.ViewHolder) view.getTag()).articleImage
						.getLayoutParams().height = (int) midPicHeight;
				((CardViewBuilder.ViewHolder) view.getTag()).articleImageFrame
						.getLayoutParams().height = (int) midPicHeight;
				((CardViewBuilder.ViewHolder) view.getTag()).articleAbstract
						.setVisibility(View.GONE);
				break;
			case FULL_PIC:
				view = getFullPicView();
				((CardViewBuilder.ViewHolder) view.getTag()).articleAbstract
						.setVisibility(View.GONE);
				break;
			default:
				// Any other type is built the same way as PURE_TEXT.
				view = getPureTextView();
				((CardViewBuilder.ViewHolder) view.getTag()).articleTitle
						.setHeight(contentWindowHeight
								- displayMetrics.heightPixels / 2);
			}

			return view;
		}

		private View getPureTextView() {
			// The text layout has no image or frame, so those holder fields stay null.
			View view = inflater.inflate(R.layout.in_card_txt, null);
			CardViewBuilder.ViewHolder holder = new CardViewBuilder.ViewHolder();
			holder.articleTitle = ((TextView) view.findViewById(R.id.feed_title));
			holder.articleAbstract = ((TextView) view.findViewById(R.id.feed_abs));
			holder.articleHotIcon = ((ImageView) view
					.findViewById(R.id.hit_count_ico));
			holder.articleHotCount = ((TextView) view
					.findViewById(R.id.hit_count_num));
			holder.ownerField = view.findViewById(R.id.owner_field);
			holder.ownerMsg = ((TextView) view.findViewById(R.id.owner_msg));
			holder.ownerAvatar = ((ImageView) view.findViewById(R.id.owner_avatar));
			holder.articleTime = ((TextView) view.findViewById(R.id.feed_date));
			holder.cardType = CardViewBuilder.CardType.PURE_TEXT;
			view.setTag(holder);
			return view;
		}

		private View getPicView() {
			View view = inflater
					.inflate(R.layout.in_card_pic_2, null);
			CardViewBuilder.ViewHolder holder = new CardViewBuilder.ViewHolder();

			holder.articleTitle = ((TextView) view.findViewById(R.id.feed_title));
			holder.articleAbstract = ((TextView) view.findViewById(R.id.feed_abs));
			holder.articleHotIcon = ((ImageView) view
					.findViewById(R.id.hit_count_ico));
			holder.articleHotCount = ((TextView) view
					.findViewById(R.id.hit_count_num));
			holder.articleImage = ((ImageView) view.findViewById(R.id.feed_img));
			holder.ownerField = view.findViewById(R.id.owner_field);
			holder.ownerMsg = ((TextView) view.findViewById(R.id.owner_msg));
			holder.ownerAvatar = ((ImageView) view.findViewById(R.id.owner_avatar));
			holder.articleImageFrame = ((ViewGroup) view.findViewById(R.id.img_frame));
			holder.articleTime = ((TextView) view.findViewById(R.id.feed_date));
			// Tagged BIG_PIC even when the view is built for a SMALL_PIC card, since both types
			// share this layout.
			holder.cardType = CardViewBuilder.CardType.BIG_PIC;
			view.setTag(holder);
			return view;
		}

		private View getFullPicView() {
			View view = inflater
					.inflate(R.layout.in_card_pic_1, null);
			CardViewBuilder.ViewHolder holder = new CardViewBuilder.ViewHolder();

			holder.articleTitle = ((TextView) view.findViewById(R.id.feed_title));
			holder.articleAbstract = ((TextView) view.findViewById(R.id.feed_abs));
			holder.articleHotIcon = ((ImageView) view
					.findViewById(R.id.hit_count_ico));
			holder.articleHotCount = ((TextView) view
					.findViewById(R.id.hit_count_num));
			holder.articleImage = ((ImageView) view.findViewById(R.id.feed_img));
			holder.ownerField = view.findViewById(R.id.owner_field);
			holder.ownerMsg = ((TextView) view.findViewById(R.id.owner_msg));
			holder.ownerAvatar = ((ImageView) view.findViewById(R.id.owner_avatar));
			holder.articleTime = ((TextView) view.findViewById(R.id.feed_date));
			// The full picture holder has an image but leaves articleImageFrame null.
			holder.cardType = CardViewBuilder.CardType.FULL_PIC;
			view.setTag(holder);
			return view;
		}
	}

	/**
	 * Stored as each card view's tag; fields a layout lacks stay null, and cardType records which
	 * layout was inflated.
	 */
	public static class ViewHolder {
		TextView articleTitle;
		TextView articleAbstract;
		TextView articleTime;
		TextView articleHotCount;
		ImageView articleHotIcon;
		ImageView articleImage;
		ImageView ownerAvatar;
		View ownerField;
		TextView ownerMsg;
		ViewGroup articleImageFrame;
		CardViewBuilder.CardType cardType;
	}

	/**
	 * Declared last but set in the constructor, one per builder.
	 */
	private ViewFactory viewFactory;
}
