/*
 * Displays one article card: its owner's note, its HTML body in a WebView, its comment list, a
 * footer with like, share and comment actions, and an optional exchange ad. onCreate takes the
 * card from saved JSON state or from the launching intent, and init builds the four inner view
 * holders before show pushes the card's data into them. The WebView starts with automatic image
 * loading off. The first time the page reports full progress, it turns images on and hands the
 * article's image URLs to ArticleImageLoader, which reloads the HTML as downloads finish; URLs not
 * yet delivered stay in resetImageUrls, and onResume retries them. Like and dislike need the
 * user's vendors loaded and bound: otherwise the vendors are loaded first or the SNS binding
 * screen is opened, and onActivityResult maps the request code back to the pending action.
 */
package com.dormevio.zhiyue.android.view.activity.article;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.TextSize;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.JsonFormaterException;
import com.dormevio.zhiyue.android.api.model.meta.ImageInfo;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.article.Article;
import com.dormevio.zhiyue.android.model.meta.article.ArticleComment;
import com.dormevio.zhiyue.android.model.meta.article.ArticleContent;
import com.dormevio.zhiyue.android.model.meta.article.ArticleMeta;
import com.dormevio.zhiyue.android.model.meta.article.ArticleNote;
import com.dormevio.zhiyue.android.model.meta.article.ArticleStat;
import com.dormevio.zhiyue.android.model.meta.article.UserStat;
import com.dormevio.zhiyue.android.model.meta.card.CardMetaAtom;
import com.dormevio.zhiyue.android.model.meta.clip.Clip;
import com.dormevio.zhiyue.android.model.meta.user.Vendors;
import com.dormevio.zhiyue.android.model.transform.ArticleContentTransform;
import com.dormevio.zhiyue.android.model.transform.ArticleImageUrlBuilder;
import com.dormevio.zhiyue.android.model.transform.HtmlBuilder;
import com.dormevio.zhiyue.android.utils.DateUtils;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.UserSettings;
import com.dormevio.zhiyue.android.utils.ViewUtils;
import com.dormevio.zhiyue.android.utils.audio.AudioPlayMap;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;
import com.dormevio.zhiyue.android.utils.json.JsonObjectMapper;
import com.dormevio.zhiyue.android.utils.json.JsonParser;
import com.dormevio.zhiyue.android.utils.json.JsonWriter;
import com.dormevio.zhiyue.android.utils.trace.ZhiyueEventTrace;
import com.dormevio.zhiyue.android.utils.umeng.UmengAdFetcher;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;
import com.dormevio.zhiyue.android.view.activity.FrameInterface_footer;
import com.dormevio.zhiyue.android.view.activity.InternalBrowser;
import com.dormevio.zhiyue.android.view.activity.SettingSNSConnectionActivity;
import com.dormevio.zhiyue.android.view.activity.ShareActivity;
import com.dormevio.zhiyue.android.view.activity.community.ShareAction;
import com.dormevio.zhiyue.android.view.activity.community.ShareInfo;
import com.dormevio.zhiyue.android.view.activity.factory.ArticleActivityFactory;
import com.dormevio.zhiyue.android.view.activity.factory.CommentActivityFactory;
import com.dormevio.zhiyue.android.view.activity.factory.ImgViewerActivityFactory;
import com.dormevio.zhiyue.android.view.ayncio.VenderLoader;
import com.dormevio.zhiyue.android.view.ayncio.ViewArticleCommiter;
import com.umeng.xp.Promoter;
import com.umeng.xp.controller.ExchangeDataService;
import com.umeng.xp.view.ExchangeViewManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.apache.http.HttpException;

/**
 * Keeps the state the inner classes share through the outer instance: the current card, the view
 * holders, the image fetcher and loader, and the request codes. The holders look up their views
 * when they are constructed, so they can only be built after setContentView.
 */
public class ArticleActivityBase extends FrameActivity implements
		FrameInterface_footer {

	static final String TAG = "ArticleActivityBase";

	/**
	 * Wraps the comment list and its header; both start hidden and are shown only when there is at
	 * least one comment.
	 */
	protected class CommentView {
		final ListView commentList = (ListView) findViewById(R.id.comment_list);
		final TextView comListHead = (TextView) findViewById(R.id.comment_list_head);

		private CommentView() {
			hide();
		}

		/**
		 * Creates the adapter on first use and otherwise swaps its comments, setting it on the
		 * list either way. A null or empty list hides both views, and reDrawList asks ViewUtils to
		 * size the list to its children.
		 */
		public void setData(List<ArticleComment> comment, boolean reDrawList) {
			CommentListAdapter adapter = (CommentListAdapter) this.commentList
					.getAdapter();
			if (adapter == null) {
				adapter = new CommentListAdapter(ArticleActivityBase.this,
						inflater, zhiyueModel, comment, imageFetcher, players);
			} else {
				adapter.setComments(comment);
			}
			commentList.setAdapter(adapter);
			if (comment != null && comment.size() != 0) {
				visible();
				if (reDrawList) {
					ViewUtils.setListViewHeightBasedOnChildren(commentList);
				}
			} else {
				hide();
			}

		}

		/**
		 * Refreshes only when an adapter with at least one item exists. The footer count is
		 * updated in every case and reads the current card's stat, so curAtom must not be null
		 * here.
		 */
		public void reShow(boolean reDrawList) {
			CommentListAdapter adapter = (CommentListAdapter) this.commentList
					.getAdapter();
			if (adapter != null && adapter.getCount() > 0) {
				visible();
				adapter.notifyDataSetChanged();
				if (reDrawList) {
					ViewUtils.setListViewHeightBasedOnChildren(commentList);
				}
			}
			footer.setCommentCount(curAtom.getArticle().getStat()
					.getCommentCount());
		}

		private void hide() {
			this.commentList.setVisibility(View.GONE);
			this.comListHead.setVisibility(View.GONE);
		}

		private void visible() {
			this.commentList.setVisibility(View.VISIBLE);
			this.comListHead.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Holds the title, date, source, link button and WebView, and owns the WebView's configuration
	 * and image-loading cycle.
	 */
	protected class ArticleView {
		final TextView articleTitle = (TextView) findViewById(R.id.article_title_field);
		final TextView articleTime = (TextView) findViewById(R.id.publish_date);
		final TextView articleSource = (TextView) findViewById(R.id.article_source);
		WebView webView = (WebView) findViewById(R.id.article_content_field);
		final Button articleLink = (Button) findViewById(R.id.article_link_btn);

		/**
		 * True until the page first reaches full progress; it guards the one-time switch to
		 * automatic images and the first image fetch.
		 */
		boolean blockLoadingNetworkImage = true;

		/**
		 * Reads showLink, so onCreate must set it from the intent before init builds this holder.
		 */
		private ArticleView() {
			if (showLink) {
				Log.d(TAG, "need link");
				this.articleLink.setVisibility(View.VISIBLE);
			} else {
				Log.d(TAG, "not need link");
				this.articleLink.setVisibility(View.GONE);
			}
			webView.setPadding(0, 0, 0, 0);
			webView.setInitialScale(0);
			webView.getSettings().setLayoutAlgorithm(
					WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
			webView.getSettings().setDefaultTextEncodingName("UTF-8");

			/**
			 * Enables the page script to start video playback: only from API 17 on, where the page
			 * reaches no more than the annotated start, and only for a network address.
			 */
			webView.getSettings().setJavaScriptEnabled(true);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				webView.addJavascriptInterface(new Object() {
					@JavascriptInterface
					public void start(String video_url) {
						if (!URLUtil.isNetworkUrl(video_url))
							return;
						Uri uri = Uri.parse(video_url);
						Intent it = new Intent(Intent.ACTION_VIEW);
						it.setDataAndType(uri, "video/*");
						it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(it);
					}
				}, "video_play");
			}

			// Starts from the application's stored font size; setFontSize later compares against
			// whatever the settings hold.
			webView.getSettings().setTextSize(
					((ZhiyueApplication) getApplication()).getArticleFontSize());
			webView.getSettings().setSupportZoom(true);
			webView.getSettings().setRenderPriority(
					WebSettings.RenderPriority.HIGH);
			// Images stay blocked until the page first completes; see onProgressChanged.
			webView.getSettings().setLoadsImagesAutomatically(false);

			webView.setWebChromeClient(new WebChromeClient() {
				@Override
				public void onProgressChanged(WebView view, int newProgress) {
					super.onProgressChanged(view, newProgress);

					// Runs once, because the flag is cleared after the first complete load. Later
					// reloads from loadArticle therefore do not start another fetch here.
					if (newProgress >= 100 && blockLoadingNetworkImage) {
						Log.d(TAG, "newProgress = " + newProgress);
						if (webView != null && webView.getSettings() != null) {
							webView.getSettings()
									.setLoadsImagesAutomatically(true);
							blockLoadingNetworkImage = false;

							List<String> imageUrls = curAtom.getArticle()
									.getContent().getImageUrls();
							// The pending set starts as every image URL of the article and shrinks
							// as downloads report in; what remains is what loadRestImage retries.
							resetImageUrls = new HashSet<String>(imageUrls);
							loadPageImage(
									curAtom.getArticle().getContent()
											.getHtmlContent(), imageUrls);
						}
					}
				}

				@Override
				public void onShowCustomView(View view,
						CustomViewCallback callback) {
					super.onShowCustomView(view, callback);
				}
			});
			webView.setWebViewClient(new WebViewClient() {

				@Override
				public void onLoadResource(WebView view, String url) {
					super.onLoadResource(view, url);
					Log.d(TAG, "webView - onLoadResource - :" + url);

				}

				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					Log.d(TAG, "webView - onPageFinished - :" + url);

				}

				@Override
				public void onPageStarted(WebView view, String url,
						Bitmap favicon) {
					super.onPageStarted(view, url, favicon);
					Log.d(TAG, "webView - onPageStarted - :" + url);
				}

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					Log.d(TAG, "webView - shouldOverrideUrlLoading - :" + url);

					// Links with the image-viewer prefix open the image viewer at the offset
					// HtmlBuilder reads from the link, but only when article images are enabled in
					// the application. Either way the WebView does not navigate.
					if (url.startsWith("http://article.example/viewImg/")) {
						boolean loadingImg = ((ZhiyueApplication) getApplication())
								.isArticleNeedImage();
						if (loadingImg) {
							ImgViewerActivityFactory.start(
									ArticleActivityBase.this,
									curAtom.getArticle(),
									HtmlBuilder.getOffset(url));
						}
						return true;
					} else if (url.startsWith("tel:")) {
						Intent it = new Intent();
						it.setAction(Intent.ACTION_DIAL);
						Log.d(TAG, "call " + url);
						it.setData(Uri.parse(url));
						startActivity(it);
						return true;
					} else if (url.startsWith("file://")) {
						// File links are consumed without any action.
						return true;
					} else if (url.startsWith("local:")) {
						// The prefix is stripped and the rest is opened in InternalBrowser; for
						// example "local:abc" opens "abc". Any other scheme returns false, so the
						// WebView loads it itself.
						String jumpUrl = url.substring("local:".length());
						InternalBrowser.start(ArticleActivityBase.this, " ", jumpUrl, false);
						return true;
					}
					return false;
				}
			});

			hide();
		}

		/**
		 * Called from finish. The field is nulled afterwards, which is why the image callbacks
		 * check webView before using it.
		 */
		public void destroy() {
			if (webView != null) {
				webView.stopLoading();
			}
			webView = null;
		}

		/**
		 * Maps SMALLER to 0, NORMAL to 1 and LARGER to 2; any other TextSize keeps the default of
		 * 1.
		 */
		private int getFontsizeIndex(TextSize size) {
			int curIndex = 1;
			switch (size) {
			case SMALLER:
				curIndex = 0;
				break;
			case NORMAL:
				curIndex = 1;
				break;
			case LARGER:
				curIndex = 2;
				break;
			}
			return curIndex;
		}

		/**
		 * Equal indexes return early. Going smaller, for example NORMAL (1) to SMALLER (0), sets
		 * the size and then reloads the article HTML. Going larger, for example SMALLER (0) to
		 * LARGER (2), only changes the setting.
		 */
		public void setFontSize(TextSize size) {
			int oldIndex = getFontsizeIndex(webView.getSettings().getTextSize());
			int newIndex = getFontsizeIndex(size);
			if (newIndex == oldIndex)
				return;

			if (oldIndex > newIndex) {
				webView.getSettings().setTextSize(size);
				loadArticle(curAtom.getArticle().getContent().getHtmlContent(),
						null);
			} else {
				webView.getSettings().setTextSize(size);
			}
		}

		private void hide() {
			this.articleLink.setVisibility(View.GONE);
			this.webView.setVisibility(View.GONE);
			this.articleTime.setVisibility(View.GONE);
			this.articleTitle.setVisibility(View.GONE);
			this.articleSource.setVisibility(View.GONE);

		}

		private void visible() {

			if (showLink) {
				this.articleLink.setVisibility(View.VISIBLE);
			} else {
				this.articleLink.setVisibility(View.GONE);
			}
			this.webView.setVisibility(View.VISIBLE);
			this.articleTime.setVisibility(View.VISIBLE);
			this.articleTitle.setVisibility(View.VISIBLE);
			this.articleSource.setVisibility(View.VISIBLE);

		}

		/**
		 * Called from onResume. It does nothing until the first full page load has filled
		 * resetImageUrls, and afterwards it fetches only the URLs that are still pending, copied
		 * into a list.
		 */
		public void loadRestImage() {
			Log.d(TAG, "loadRestImage()");
			if (resetImageUrls != null && resetImageUrls.size() > 0) {
				Log.d(TAG, "loadRestImage() size = " + resetImageUrls.size());
				List<String> imageUrls = new ArrayList<String>(
						resetImageUrls.size());
				imageUrls.addAll(resetImageUrls);
				webView.getSettings().setLoadsImagesAutomatically(true);
				loadPageImage(curAtom.getArticle().getContent()
						.getHtmlContent(), imageUrls);
			}
		}

		/**
		 * Skips the fetch when article images are disabled in the application or the list is null
		 * or empty. finished drops each delivered URL from the pending set and reloads the HTML;
		 * allFinished clears the set and reloads.
		 */
		private void loadPageImage(final String text,
				final List<String> imageUrls) {
			Log.d(TAG, "loadPageImage");
			boolean loadingPlayImg = ((ZhiyueApplication) getApplication())
					.isArticleNeedImage();
			if (loadingPlayImg && imageUrls != null && imageUrls.size() > 0) {
				Log.d(TAG, "loadPageImage size = " + imageUrls.size());
				imageLoader
						.load(imageUrls, new ArticleImageLoader.Callback() {
							public void finished(List<String> downloadedImages) {
								Log.d(TAG, "finished count = "
										+ downloadedImages.size());
								if (webView != null) {
									webView.getSettings()
											.setLoadsImagesAutomatically(true);
									for (String url : downloadedImages) {
										resetImageUrls.remove(url);
									}
									// The reload passes a null list, so the loadPageImage call
									// inside loadArticle only logs and returns; a reload never
									// starts another fetch.
									loadArticle(text, null);
								}
							}

							@Override
							public void allFinished() {
								Log.d(TAG, "allFinished");
								if (webView != null) {
									resetImageUrls.clear();
									webView.getSettings()
											.setLoadsImagesAutomatically(true);
									loadArticle(text, null);
								}

							}
						});
			} else {
				Log.d(TAG, "loadPageImage = " + imageUrls);
			}
		}

		/**
		 * The base URL comes from the transform, so relative image references in the generated
		 * HTML resolve against it. Every caller here passes null imageUrls, which makes the
		 * trailing loadPageImage a no-op.
		 */
		private void loadArticle(final String text,
				final List<String> imageUrls) {
			webView.loadDataWithBaseURL(articleContentTransform
					.imageUrlBase(), text, "text/html", "UTF-8", null);
			loadPageImage(text, imageUrls);
		}

		/**
		 * Returns with the views still hidden if the meta or the content is null. Raw content is
		 * first turned into HTML, TRANSFORMED_HTML loads as it is, and any other type fills its
		 * image URLs, gets the video script and CSS appended, and loads against a fixed base URL.
		 */
		public void setData(ArticleMeta meta, ArticleContent voArticleContent,
				ArticleStat articleStatic) {

			if (meta == null || voArticleContent == null) {
				return;
			}

			articleTime.setText(DateUtils.friendDate(meta.getArticleTime()));
			articleTitle.setText(meta.getTitle());
			articleSource.setText(meta.getSourceName());

			ArticleContent.Type type = voArticleContent.getType();
			Log.d(TAG, "type: " + type);
			switch (type) {
			case RAW_WITH_NOIMAGE:
			case RAW_WITH_IMAGE:
				tranformToHtml(voArticleContent);
				loadArticle(voArticleContent.getHtmlContent(), null);
				break;
			case TRANSFORMED_HTML:
				loadArticle(voArticleContent.getHtmlContent(), null);

				break;
			default:
				transformFromHtml(voArticleContent);
				voArticleContent.setHtmlContent(HtmlBuilder
						.appendVideoCssAndScript(voArticleContent
								.getHtmlContent()
								+ HtmlBuilder.getVideoPlayScript(voArticleContent
										.getHtmlContent())));
				webView.loadDataWithBaseURL("http://article.example",
						voArticleContent.getHtmlContent(), "text/html",
						"UTF-8", null);

				break;
			}

			this.visible();

		}

		/**
		 * Caps images at half the screen width; for example, a display 1080 pixels wide gives 540.
		 * The transform fills imageUrls while it builds the HTML, and both are stored on the
		 * content for onProgressChanged to read later.
		 */
		public void tranformToHtml(ArticleContent voArticleContent) {
			ArrayList<String> imageUrls = new ArrayList<String>(voArticleContent
					.getImages().size());
			final ZhiyueApplication application = (ZhiyueApplication) getApplication();
			DisplayMetrics dm = application.getDisplayMetrics();
			int maxImageWidth = dm.widthPixels / 2;

			String html = articleContentTransform.transform(voArticleContent,
					imageUrls, maxImageWidth);
			voArticleContent.setImageUrls(imageUrls);
			voArticleContent.setHtmlContent(html);
		}

		/**
		 * Keeps the image URLs the content already has; only a null or empty list is replaced by
		 * the remote URLs built from its images.
		 */
		public void transformFromHtml(ArticleContent voArticleContent) {
			List<String> imageUrls = voArticleContent.getImageUrls();
			if (imageUrls == null || imageUrls.size() == 0) {
				imageUrls = ArticleImageUrlBuilder
						.getRemoteImageUrls(voArticleContent.getImages());
				Log.d("articleContent", "remoteImageUrls.size = "
						+ imageUrls.size());
				voArticleContent.setImageUrls(imageUrls);
			}
		}

	}

	/**
	 * Shows the card owner's note with their name and avatar, hidden unless there is note text.
	 */
	protected class NoteView {
		final View ownerView = findViewById(R.id.owner_field);
		final TextView ownerName = (TextView) findViewById(R.id.ownerName);
		final ImageView ownerImage = (ImageView) findViewById(R.id.ownerAvatar);
		final TextView note = (TextView) findViewById(R.id.ownerComment);

		private NoteView() {
			hide();
		}

		/**
		 * Null or empty note text leaves the section hidden. The name and the avatar are replaced
		 * only when non-null, so what the views held before stays otherwise.
		 */
		public void setData(ArticleNote note, Bitmap ownerBitmap) {

			if (note == null || note.getNoteText() == null
					|| note.getNoteText().length() <= 0) {
				return;
			}

			this.note.setText(note.getNoteText());
			if (note.getNoteUserName() != null) {
				this.ownerName.setText(note.getNoteUserName());
			}

			if (ownerBitmap != null) {
				this.ownerImage.setImageBitmap(ownerBitmap);
			}

			this.visible();

		}

		public ImageView getOwnerImage() {
			return ownerImage;
		}

		public void setOwnerImage(Bitmap bitmap) {
			if (bitmap != null)
				ownerImage.setImageBitmap(bitmap);
		}

		private void hide() {
			this.ownerView.setVisibility(View.GONE);
			this.ownerName.setVisibility(View.GONE);
			this.ownerImage.setVisibility(View.GONE);
			this.note.setVisibility(View.GONE);

		}

		private void visible() {
			this.ownerView.setVisibility(View.VISIBLE);
			this.ownerName.setVisibility(View.VISIBLE);
			this.ownerImage.setVisibility(View.VISIBLE);
			this.note.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Like and share are hidden when needLikeAndShare is false, which is read here, so onCreate
	 * must set it before init. The comment count view is looked up from the activity, not from the
	 * footer.
	 */
	protected class FooterView {
		final View footer;
		final ImageButton arrowleftButton;
		final ImageButton likeButton;
		final ImageButton shareButton;
		final ImageButton commentButton;
		final TextView commentCount;

		private FooterView() {

			footer = findViewById(R.id.footer);
			arrowleftButton = (ImageButton) footer.findViewById(R.id.btn_footer_0);
			likeButton = (ImageButton) footer.findViewById(R.id.btn_footer_1);
			shareButton = (ImageButton) footer.findViewById(R.id.btn_footer_2);

			if (needLikeAndShare) {
				likeButton.setVisibility(View.VISIBLE);
				shareButton.setVisibility(View.VISIBLE);
			} else {
				likeButton.setVisibility(View.GONE);
				shareButton.setVisibility(View.GONE);
			}

			commentButton = (ImageButton) footer.findViewById(R.id.btn_footer_3);

			commentCount = (TextView) findViewById(R.id.comment_num);
		}

		/**
		 * Positive counts are shown as digits, for example 3 gives "3"; zero or negative counts
		 * show empty text.
		 */
		public void setCommentCount(int count) {
			if (count > 0) {
				commentCount.setText("" + count);
			} else {
				commentCount.setText("");
			}
		}

		public void setLiked() {
			setImageButtonSrc(this.likeButton, R.drawable.ico_article_liked);
		} 

		public void reset() {
			setImageButtonSrc(this.likeButton, R.drawable.ico_article_like);
		}
	}

	protected String title = null;
	/**
	 * The card on screen, replaced by show. Most handlers below dereference it without a null
	 * check and rely on init having succeeded.
	 */
	protected CardMetaAtom curAtom = null;
	protected NoteView noteView = null;
	protected ArticleView articleView = null;
	protected CommentView commentView = null;
	protected ScrollView body = null;
	protected FooterView footer = null;

	private UmengAdFetcher umengAdFetcher;

	protected ZhiyueModel zhiyueModel = null;

	protected ZhiyueScopedImageFetcher imageFetcher = null;
	protected ArticleImageLoader imageLoader;

	/**
	 * Result code finish sets when any like or dislike was attempted during this visit.
	 */
	public static final int MODIFY_LIKED = 1;
	protected boolean modifyLiked = false;
	protected boolean needLikeAndShare = true;
	protected boolean showLink = true;

	private static final String BOUNDLE_ATOM = "atom";
	/**
	 * Image URLs of the article not yet delivered to the page; null until the first full page
	 * load.
	 */
	protected HashSet<String> resetImageUrls;

	LayoutInflater inflater;
	/** 图片文章处理工具 */
	ArticleContentTransform articleContentTransform;
	/** 滚动控制 */

	ScrollView bodyScrollView;

	protected FontsizeDialog fontsizeDialog;
	String[] fontSize;

	/**
	 * Passed to the comment adapter and recycled in onPause.
	 */
	private AudioPlayMap players = new AudioPlayMap();

	/**
	 * The font dialog exists only after init has run with a card.
	 */
	public void btnActionHeaderRight0(View view) {
		fontsizeDialog.show();
	}

	public void btnActionFooter0(View view) {
		finish();

	}

	public void btnActionFooter1(View view) {
		onLike();
	}

	public void btnActionFooter2(View view) {
		onShare();
	}

	public void btnActionFooter3(View view) {
		onComment();
	}

	public void btnActionHeaderLeft(View v) {
		finish();
	}
	
	/**
	 * Opens the article's own URL in InternalBrowser, titled with the card's title.
	 */
	public void btnActionOpenLink(View v) {
		InternalBrowser.start(this, curAtom.getArticleTitle(), curAtom.getArticle().getUrl(), false);
	}

	/**
	 * Toggles from the current state: liked (1) sends a reset (0), and neutral (0) or disliked
	 * (-1) sends a like (1). Any other value sends nothing, though modifyLiked is still set.
	 */
	private void like() {

		modifyLiked = true;

		Article a = curAtom.getArticle();

		UserStat us = a.getUserStat();
		int liked = us.getLiked();

		switch (liked) {
		case 1:
			new LikeCommiter(a.getId(), 0).execute();// reset
			break;
		case -1:
		case 0:
			new LikeCommiter(a.getId(), 1).execute();// like
			break;
		}

	}

	/**
	 * With vendors loaded and bound it likes right away; if loaded but unbound it opens binding;
	 * if not loaded yet it loads them and InnerVenderLoader re-enters this method.
	 */
	private void onLike() {
		Vendors vendors = zhiyueModel.getVendors();
		if (vendors != null) {
			if (vendors.hasBinded()) {
				like();
			} else {
				startSnsBindActivity(BIND_SNS_FOR_LIKE_FLAG);
			}
		} else {
			new InnerVenderLoader(zhiyueModel, ContentProviderTemplateMethod.ExcuteType.LOCAL_FIRST,
					BIND_SNS_FOR_LIKE_FLAG).execute();
		}
	}

	/**
	 * Mirror of like: disliked (-1) sends a reset (0), and neutral (0) or liked (1) sends a
	 * dislike (-1).
	 */
	private void dislike() {
		modifyLiked = true;

		Article a = curAtom.getArticle();

		UserStat us = a.getUserStat();
		int liked = us.getLiked();
		switch (liked) {
		case -1:
			new LikeCommiter(a.getId(), 0).execute();// reset
			break;
		case 0:
		case 1:
			new LikeCommiter(a.getId(), -1).execute();// dislike
			break;
		}
	}

	private void onDislike() {
		Vendors vendors = zhiyueModel.getVendors();
		if (vendors != null) {
			if (vendors.hasBinded()) {
				dislike();
			} else {
				startSnsBindActivity(BIND_SNS_FOR_DISLIKE_FLAG);
			}
		} else {
			new InnerVenderLoader(zhiyueModel, ContentProviderTemplateMethod.ExcuteType.LOCAL_FIRST,
					BIND_SNS_FOR_DISLIKE_FLAG).execute();
		}
	}

	/**
	 * The local file path is filled only when the article has image info for its cover image id,
	 * and is otherwise null. If the share action reports an unbound account, binding starts with
	 * the share request code.
	 */
	public void onShare() {
		Article a = curAtom.getArticle();
		ZhiyueApplication app = (ZhiyueApplication)getApplication();
		ImageInfo ii = a.getImageInfo(a.getImageId());
		String localFilePath = null;
		if (ii != null ) {
			String imageUrl = articleContentTransform.getImageUrl(a.getImageId(), ii);
			localFilePath = app.getArticleContentTransform().getLocalImageFileName(imageUrl);
		}
		ShareInfo si = new ShareInfo(a.getTitle(), a.getId(), a.getShareText(),
				a.getImageId(), a.getUrl(), null, localFilePath);
		final ShareAction shareAction = new ShareAction(this, si, imageFetcher,zhiyueModel);
		shareAction.setWeiboNotBindOnShareCallback(new ShareAction.WeiboNotBindOnShareCallback() {
			
			@Override
			public void onNotBind() {
				//StartWeiboBind
				startSnsBindActivity(BIND_SNS_FOR_SHARE_FLAG);
			}
		});
		shareAction.getDialog().show();
	}

	/**
	 * The signal is one of the BIND_SNS_* codes; onActivityResult resumes the matching action only
	 * on RESULT_BINDED and drops it on any other result.
	 */
	private void startSnsBindActivity(int signal) {
		Intent intent = new Intent(this, SettingSNSConnectionActivity.class);
		startActivityForResult(intent, signal);
	}

	/**
	 * After binding for a share, this opens ShareActivity directly rather than the share dialog.
	 */
	private void startShareActivity() {
		Article a = curAtom.getArticle();

		ShareActivity.start(this, a.getId(), a.getShareText(), a.getImageId());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Each request code resumes its own action only when binding succeeded; other result codes
		// do nothing.
		switch (requestCode) {
		case BIND_SNS_FOR_SHARE_FLAG:
			switch (resultCode) {
			case SettingSNSConnectionActivity.RESULT_BINDED:
				startShareActivity();
				break;
			default:
				break;
			}

			break;
		case BIND_SNS_FOR_COMMENT_FLAG:
			switch (resultCode) {
			case SettingSNSConnectionActivity.RESULT_BINDED:
				startCommentActivity();
				break;
			default:
				break;
			}

			break;
		case BIND_SNS_FOR_LIKE_FLAG:
			switch (resultCode) {
			case SettingSNSConnectionActivity.RESULT_BINDED:
				like();
				break;
			default:
				break;
			}
			break;
		case BIND_SNS_FOR_DISLIKE_FLAG:
			switch (resultCode) {
			case SettingSNSConnectionActivity.RESULT_BINDED:
				dislike();
				break;
			default:
				break;
			}
			break;
		}
	}

	private void onComment() {
		startCommentActivity();
	}

	private void startCommentActivity() {
		CommentActivityFactory.start(ArticleActivityBase.this, curAtom
				.getArticle().getComment(), curAtom.getArticle().getUserStat(),
				curAtom.getArticle().getId(), curAtom.getArticle().getStat());
	}

	/**
	 * Request codes for the binding screen, also used as InnerVenderLoader action types; the four
	 * values are distinct.
	 */
	static final int BIND_SNS_FOR_COMMENT_FLAG = 2;
	static final int BIND_SNS_FOR_SHARE_FLAG = 1;
	static final int BIND_SNS_FOR_LIKE_FLAG = 3;
	static final int BIND_SNS_FOR_DISLIKE_FLAG = 4;

	@Override
	protected void onResume() {
		super.onResume();

		// Shows the comments again, resizing the list, and re-enables the fetcher so loadRestImage
		// can retry images that onPause cancelled.
		commentView.reShow(true);
		imageFetcher.setExitTasksEarly(false);
		articleView.loadRestImage();

	}

	@Override
	protected void onPause() {
		super.onPause();

		// Cancels image loads, tells the fetcher to end tasks early, flushes its cache and
		// releases the audio players.
		Log.d(TAG, "onPause(), cancel all image load task");
		imageLoader.cancelAll();
		imageFetcher.setExitTasksEarly(true);
		imageFetcher.flushCache();
		players.recycle(); 
	}

	@Override
	public void finish() {
		Log.d(TAG, "finish()");
		// The result must be set before super.finish for the caller to receive it; the WebView is
		// stopped and released afterwards.
		if (modifyLiked)
			setResult(MODIFY_LIKED);

		if (articleView != null) {
			articleView.destroy();
		}

		super.finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final ZhiyueApplication application = (ZhiyueApplication) getApplication();
		zhiyueModel = application.getZhiyueModel();
		inflater = getLayoutInflater();
		// The layout must be set before init, because the view holders look up their views when
		// they are constructed.
		setContentView(R.layout.article);
		super.initSlidingMenu();
		ZhiyueEventTrace.viewArticle(this);
		zhiyueModel = ((ZhiyueApplication) getApplication()).getZhiyueModel();
		imageFetcher = ((ZhiyueApplication) getApplication())
				.createScopedImageFetcher();
		imageLoader = new ArticleImageLoader(imageFetcher);
		articleContentTransform = ((ZhiyueApplication) getApplication())
				.getArticleContentTransform();

		// The ad is set up only when the application allows ads, using its next promoter.
		if (application.showAd()) {
			umengAdFetcher = application.getUmengAdFetcher();
			initAdView(umengAdFetcher.getNext());
		}

		Intent intent = getIntent();

		// The title and the two flags are read before init, because the holders' constructors read
		// needLikeAndShare and showLink.
		title = ArticleActivityFactory.getInputTitle(intent);
		needLikeAndShare = ArticleActivityFactory
				.getInputNeedLikeAndShare(intent);
		showLink = ArticleActivityFactory.getInputShowLink(intent);

		// Saved state takes precedence over the intent. If parsing fails, curAtom stays null and
		// init returns without building any views.
		if (savedInstanceState != null) {
			String atom = savedInstanceState.getString(BOUNDLE_ATOM);
			try {
				curAtom = JsonParser.getValue(JsonObjectMapper.getObjectMapper(), atom, CardMetaAtom.class);
			} catch (DataParserException e) {
				e.printStackTrace();
			}
		} else {
			curAtom = ArticleActivityFactory.getInputAtom(intent);
		}

		init(curAtom);

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {

		try {
			// The card is stored as JSON under the atom key, which onCreate parses back.
			String json = JsonWriter.writeValue(curAtom);
			outState.putString(BOUNDLE_ATOM, json);
		} catch (JsonFormaterException e) {
			 
		}
		super.onSaveInstanceState(outState);
	}

	/**
	 * Nothing happens without a promoter icon. Otherwise the impression is reported and the
	 * article body is padded by both banner heights before a layout is chosen. Display type 0 uses
	 * the layout given by the style resource, 0 or 1, while any other display type uses the
	 * alternative layout.
	 */
	private void initAdView(final Promoter promoter) {

		if (promoter == null || TextUtils.isEmpty(promoter.icon)) {
			return;
		}

		final ExchangeDataService service = umengAdFetcher.getService();
		service.reportImpression(promoter);
		ViewStub stub = (ViewStub) findViewById(R.id.ad_holder);
		int umeng_ad_start_offset = getResources().getInteger(R.integer.umeng_ad_start_offset);
		
		int umeng_banner_height = getResources().getDimensionPixelSize(R.dimen.umeng_banner_height);
		int banner_height = getResources().getDimensionPixelSize(R.dimen.banner_height);
		findViewById(R.id.article_body).setPadding(0, 0, 0, banner_height + umeng_banner_height);

		if (promoter.display_type == 0) {
			int umeng_ad_style = getResources().getInteger(R.integer.umeng_ad_style);
			if (umeng_ad_style == 0) {
				stub.setLayoutResource(R.layout.umeng_ad);
				View ad_holder = stub.inflate();
				
				Animation ani = AnimationUtils.loadAnimation(this, R.anim.anim_umeng_ad);
				// Each ad layout slides in after the start offset from the resources.
				ani.setStartOffset(umeng_ad_start_offset);
				ad_holder.startAnimation(ani);
				
				ImageButton umeng_btn = (ImageButton) ad_holder.findViewById(R.id.umeng_btn);

				new ExchangeViewManager(this, service).addView(
						7, umeng_btn,
						getResources().getDrawable(R.drawable.btn_umeng_ad));
			} else if (umeng_ad_style == 1) {
				stub.setLayoutResource(R.layout.umeng_ad_custom);
				View ad_holder = stub.inflate();
				
				Animation ani = AnimationUtils.loadAnimation(this, R.anim.anim_umeng_ad);
				ani.setStartOffset(umeng_ad_start_offset);
				ad_holder.startAnimation(ani);

				ImageView ivAdImg = (ImageView) ad_holder
						.findViewById(R.id.ad_img);
				imageFetcher.loadImageByUrl(promoter.icon, ivAdImg, null);

				TextView tvTitle = (TextView) ad_holder
						.findViewById(R.id.ad_title);
				tvTitle.setText(promoter.title);

				TextView tvDesc = (TextView) ad_holder.findViewById(R.id.ad_desc);
				tvDesc.setText(promoter.ad_words);

				Button btnDownload = (Button) ad_holder
						.findViewById(R.id.ad_download);

				// In the custom style, both the whole ad and its download button open the promoter
				// URL through ACTION_VIEW.
				View.OnClickListener listener = new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri
								.parse(promoter.url));
						startActivity(intent);
					}
				};

				ad_holder.setOnClickListener(listener);
				btnDownload.setOnClickListener(listener);
			}

		} else {
			stub.setLayoutResource(R.layout.umeng_ad_alternative);
			View ad_holder = stub.inflate();

			Animation ani = AnimationUtils.loadAnimation(this, R.anim.anim_umeng_ad);
			ani.setStartOffset(umeng_ad_start_offset);
			ad_holder.startAnimation(ani);

			ImageView ivAdImg = (ImageView) ad_holder
					.findViewById(R.id.umeng_ad_img);
			imageFetcher.loadImageByUrl(promoter.img, ivAdImg, null);

			// In the alternative layout, a tap opens the promoter URL in InternalBrowser with the
			// promoter title.
			View.OnClickListener listener = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					InternalBrowser.start(ArticleActivityBase.this, promoter.title,
							promoter.url, true);
				}
			};

			ad_holder.setOnClickListener(listener);
		}
	}

	/**
	 * Positive, neutral and negative map to LARGER, NORMAL and SMALLER, and to indexes 2, 1 and 0
	 * of the font size values. Each button resizes the WebView, traces the choice and stores the
	 * value from FontsizeDialog.getFontSize, falling back to 150, 100 or 75. The preselected
	 * button is the one matching the stored setting.
	 */
	private void initFontsizeDialog() {
		fontSize = getResources()
				.getStringArray(R.array.pref_font_size_values);
		fontsizeDialog = new FontsizeDialog.Builder(this)
				.setPositiveButton(new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						articleView.setFontSize(TextSize.LARGER);
						ZhiyueEventTrace.setFontSize(ArticleActivityBase.this, "0-150");
						UserSettings.getInstance(getApplicationContext())
								.setArticleFontSize(
										FontsizeDialog.getFontSize(fontSize, 2,
												"150"));
					}
				})
				.setNeutralButton(new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						articleView.setFontSize(TextSize.NORMAL);
						ZhiyueEventTrace.setFontSize(ArticleActivityBase.this, "0-100");
						UserSettings.getInstance(getApplicationContext())
								.setArticleFontSize(
										FontsizeDialog.getFontSize(fontSize, 1,
												"100"));

					}
				})
				.setNegativeButton(new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						articleView.setFontSize(TextSize.SMALLER);
						ZhiyueEventTrace.setFontSize(ArticleActivityBase.this, "0-75");
						UserSettings.getInstance(getApplicationContext())
								.setArticleFontSize(
										FontsizeDialog.getFontSize(fontSize, 0,
												"75"));
					}
				})
				.setMarginTop(50)
				.setSelectedBtn(
						FontsizeDialog.matchIndex(fontSize,
								UserSettings
										.getInstance(getApplicationContext())
										.getArticleFontSize()))
				.create();
	}

	/**
	 * Returns false without building anything when curAtom is null. The order matters: the dialog
	 * and holders are built before show fills them, and the footer exists before its count is set.
	 */
	protected boolean init(CardMetaAtom atom) {
		if (curAtom == null) {
			return false;
		}

		super.setHeaderTitle(title);

		// 设置阅读模式菜单按钮
		initFontsizeDialog();

		bodyScrollView = (ScrollView) findViewById(R.id.body);

		noteView = new NoteView();
		articleView = new ArticleView();
		commentView = new CommentView();
		body = (ScrollView) findViewById(R.id.body);
		footer = new FooterView();

		show(curAtom, null, false);

		/* 通知后台，有一个客户阅读了文章 */

		Article a = curAtom.getArticle();
		UserStat us = a.getUserStat();
		// Reading is reported only for unread cards that belong to a clip; the local flag is set
		// in every case.
		if (!us.isReaded()) {
			Clip c = curAtom.getClip();
			if (c != null) {
				new ViewArticleCommiter("c", c.getId(), a.getId(), zhiyueModel)
						.execute();
			}
		}
		us.setReaded(true);
		footer.setCommentCount(curAtom.getArticle().getStat().getCommentCount());

		return true;
	}

	/**
	 * Stores the card even when it is null, showing a toast in that case. A liked state (1) sets
	 * the liked icon, any state other than -1 resets it, and -1 leaves the icon as it is.
	 */
	protected void show(CardMetaAtom atom, Bitmap ownerBitmap, boolean reDawList) {
		curAtom = atom;
		if (atom != null) {
			noteView.setData(atom.getNote(), ownerBitmap);
			Article a = atom.getArticle();
			articleView
					.setData(a, a.getContent(), a.getStat());
			commentView.setData(a.getComment(), reDawList);
			UserStat us = a.getUserStat();
			if (us.getLiked() == 1){
				footer.setLiked();
			}else if (us.getLiked() != -1){
				footer.reset();
			}
		} else {
			Toast.makeText(this, "加载文章数据失败", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Sends a like (1), reset (0) or dislike (-1) off the main thread. Results: 0 is success, -1 a
	 * network error, -2 a parse error and -3 an unknown like value; other values come from the
	 * model.
	 */
	private class LikeCommiter extends AsyncTask<Void, Void, Integer> {

		final String articleId;
		final int like;

		public LikeCommiter(String articleId, int like) {
			this.articleId = articleId;
			this.like = like;
		}

		@Override
		protected Integer doInBackground(Void... params) {
			try {
				Integer ret = -3;
				switch (like) {
				case 1:
					// The auto-share preference is read from user settings and applies only to
					// likes.
					boolean isAutoShare = UserSettings.getInstance(
							getApplicationContext()).isAutoShareLike();
					ret = zhiyueModel.likeArticle(articleId, isAutoShare);
					break;
				case 0:
					ret = zhiyueModel.resetArticle(articleId);
					break;
				case -1:
					ret = zhiyueModel.dislikeArticle(articleId);
					break;
				default:
					return -3;
				}
				return ret;
			} catch (DataParserException e) {
				e.printStackTrace();
				return -2;
			} catch (HttpException e) {
				e.printStackTrace();
				return -1;
			}
		}

		@Override
		protected void onPostExecute(Integer ret) {
			super.onPostExecute(ret);
			// Every non-zero result is traced as a failed like before the message is chosen.
			if(ret != 0){
				ZhiyueEventTrace.commitLikeFailed(ArticleActivityBase.this);	
			}
			switch (ret) {
			// On success the footer follows the new state; a dislike leaves the icon as it is.
			case 0:
				switch (like) {
				case 1:
					footer.setLiked();
					break;
				case 0:
					footer.reset();
					break;
				case -1:
					break;
				}
				return;
			case -1:
				Toast.makeText(ArticleActivityBase.this, "网络不给力，提交失败",
						Toast.LENGTH_SHORT).show();
				break;
			case -2:
				Toast.makeText(ArticleActivityBase.this, "数据错误", Toast.LENGTH_SHORT)
						.show();
				break;
			default:
				Toast.makeText(ArticleActivityBase.this, "未知错误", Toast.LENGTH_SHORT)
						.show();
				break;
			}

		}
	}

	/**
	 * Loads the user's vendors and then re-enters the action named by type.
	 */
	private class InnerVenderLoader extends VenderLoader {
		final int type;

		public InnerVenderLoader(ZhiyueModel model, ContentProviderTemplateMethod.ExcuteType excuteType,
				int type) {
			super(model, excuteType);
			this.type = type;
		}

		@Override
		protected void onPostExecute(Vendors voVendors) {
			super.onPostExecute(voVendors);
			// A failed load leaves the vendors missing, and asking again would load them again
			if (voVendors == null) {
				Toast.makeText(ArticleActivityBase.this, "网络不给力，提交失败",
						Toast.LENGTH_SHORT).show();
				return;
			}
			// Each action re-checks binding itself, so an unbound account goes on to the binding
			// screen.
			switch (type) {
			case BIND_SNS_FOR_SHARE_FLAG:
				onShare();
				break;
			case BIND_SNS_FOR_COMMENT_FLAG:
				onComment();
				break;
			case BIND_SNS_FOR_LIKE_FLAG:
				onLike();
				break;
			case BIND_SNS_FOR_DISLIKE_FLAG:
				onDislike();
				break;
			}
		}
	}
}
