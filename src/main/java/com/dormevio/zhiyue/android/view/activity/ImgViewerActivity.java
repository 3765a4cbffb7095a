/*
 * Shows a swipeable gallery of the image URLs passed in the launching intent, and lets the user
 * save or share the image on screen. The URL list gets an empty entry at each end, so pages 0 and
 * size-1 are edge placeholders and a swipe onto one bounces back to the nearest real image. The
 * footer buttons, the page-change listener and the adapter's finishUpdate all read and write
 * currentIndex, and finishUpdate moves the pager to it whenever it changes. A lock mode turns off
 * paging and hides the previous/next buttons; the header button toggles it, and zooming an image
 * sets it.
 */
package com.dormevio.zhiyue.android.view.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.transform.ArticleContentTransform;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.MD5String;
import com.dormevio.zhiyue.android.utils.bitmap.ImageWorker;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;
import com.dormevio.zhiyue.android.utils.trace.ZhiyueEventTrace;
import com.dormevio.zhiyue.android.view.CustomViewPager;
import com.dormevio.zhiyue.android.view.TouchImageView;
import com.dormevio.zhiyue.android.view.activity.community.ShareAction;
import com.dormevio.zhiyue.android.view.activity.community.ShareInfo;
import com.dormevio.zhiyue.android.view.activity.factory.ImgViewerActivityFactory;
import com.slidingmenu.lib.SlidingMenu;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

public class ImgViewerActivity extends FrameActivity implements
		FrameInterface_header_2btn, FrameInterface_footer {

	private final static String LOG_TAG = ImgViewerActivity.class.getName();

	/** Enum */
	// header_mode
	private final int MODE_FULL = 0;
	private final int MODE_LOCK = 1;

	/**
	 * True while paging is off and the previous/next buttons are hidden; only setImgViewerModeTo
	 * changes it.
	 */
	private boolean isLockMode = false;

	/**
	 * Delay in milliseconds before the header and footer fade-out begins.
	 */
	private final int ANIM_START_OFFSET = 2500;

	private ImageButton imgModeBtn;
	private ImageButton previousBtn;
	private ImageButton nextBtn;

	private TextView tvCurrentNum;
	private CustomViewPager viewPager;

	private ImgViewerPagerAdapter imgViewerPagerAdapter;
	private Animation fadeOut;
	private View header;
	private View footer;

	private ZhiyueScopedImageFetcher imageFetcher;

	/** Data */
	private List<String> imageUrls;
	/**
	 * Index into the padded imageUrls, so real images sit at 1..size-2. The same number is shown
	 * as the current page: with 3 images the list has 5 entries and the counter runs 1 to 3.
	 */
	private int currentIndex;
	private String articleId;
	private String title;
	private String shareText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.img_viewer);
		init();
		// init finishes the activity when there are no images, and returning here keeps
		// startBannerHide from using header and footer views that were never looked up.
		if (isFinishing())
			return;

		startBannerHide();

		ZhiyueEventTrace.viewArticleImage(this);
	}

	private void init() {
		Intent intent = getIntent();
		int imgOffset = ImgViewerActivityFactory.getInputImageOffset(intent);
		articleId = ImgViewerActivityFactory.getInputArticleId(intent);
		title = ImgViewerActivityFactory.getInputImgTitle(intent);
		shareText = ImgViewerActivityFactory.getInputShareText(intent);
		List<String> exlist = ImgViewerActivityFactory
				.getInputImageUrls(intent);
		if (null != exlist) {
			// Room for the two padding entries around the real URLs.
			imageUrls = new ArrayList<String>(exlist.size() + 2);
			imageUrls.add("");
			imageUrls.addAll(exlist);
			imageUrls.add("");
		}

		// Size two or less means only the padding remains, and there is nothing to show.
		if (null == imageUrls || imageUrls.size() <= 2) {
			Log.d(LOG_TAG, "imageUrls.empty()");
			finish();
			return;
		}

		// The intent's offset counts from the first real image, so it is shifted past the leading
		// padding: offset 0 becomes index 1.
		++imgOffset;

		super.initSlidingMenu();

		// Margin touch mode on the sliding menu, so pager swipes are not taken by the menu.
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		this.header = findViewById(R.id.header);
		this.footer = findViewById(R.id.footer);

		viewPager = (CustomViewPager) findViewById(R.id.pager_body);

		previousBtn = (ImageButton) findViewById(R.id.btn_footer_1);
		nextBtn = (ImageButton) findViewById(R.id.btn_footer_2);
		imgModeBtn = (ImageButton) findViewById(R.id.btn_header_right_0);

		fadeOut = AnimationUtils.loadAnimation(this, R.anim.fade_out);
		fadeOut.setStartOffset(ANIM_START_OFFSET);

		((TextView) findViewById(R.id.num_total)).setText(""
				+ (imageUrls.size() - 2));
		tvCurrentNum = ((TextView) findViewById(R.id.num_current));
		// setCurrentPage writes to tvCurrentNum and to both footer buttons, so it has to come
		// after those views are found.
		setCurrentPage(imgOffset);

		imageFetcher = ((ZhiyueApplication) getApplication())
				.createScopedImageFetcher();

		// The adapter gets the same padded list, so pager positions and currentIndex count the
		// same way.
		imgViewerPagerAdapter = new ImgViewerPagerAdapter(imageUrls,
				getLayoutInflater());

		viewPager.setAdapter(imgViewerPagerAdapter);
		viewPager.setOnPageChangeListener(new ImgViewerPageChangeListener());
	}

	@Override
	public void btnActionFooter0(View v) {
		onSave();
	}

	@Override
	public void btnActionFooter1(View v) {
		gotoPre();
	}

	@Override
	public void btnActionFooter2(View v) {
		gotoNext();

	}

	@Override
	public void btnActionFooter3(View v) {
		// Any nonzero retry value opens the share dialog at once; only 0 shows the failure toast.
		onShare(2);
	}

	@Override
	public void btnActionHeaderLeft(View v) {
		finish();
	}

	@Override
	public void btnActionHeaderRight0(View v) {
		changeImgViewerMode();
	}

	private void changeImgViewerMode() {
		if (isLockMode) {
			setImgViewerModeTo(MODE_FULL);
		} else {
			setImgViewerModeTo(MODE_LOCK);
		}
	}

	/**
	 * Does nothing if the viewer is already in the requested mode, so repeated zoom callbacks do
	 * not redo the view changes.
	 */
	private void setImgViewerModeTo(int mode) {
		switch (mode) {
		case MODE_FULL:
			if (isLockMode) {
				isLockMode = !isLockMode;
				viewPager.setPagingEnabled(true);

				imgModeBtn.setImageResource(R.drawable.imgviewer_mode_full);
				previousBtn.setVisibility(View.VISIBLE);
				nextBtn.setVisibility(View.VISIBLE);
				findViewById(R.id.text_mode).setVisibility(View.INVISIBLE);
			}
			break;

		case MODE_LOCK:
			if (!isLockMode) {
				isLockMode = isLockMode ? false : true;
				viewPager.setPagingEnabled(false);

				imgModeBtn.setImageResource(R.drawable.imgviewer_mode_fit);
				previousBtn.setVisibility(View.INVISIBLE);
				nextBtn.setVisibility(View.INVISIBLE);
				findViewById(R.id.text_mode).setVisibility(View.VISIBLE);
			}
			break;
		}
	}

	/**
	 * Builds a ShareInfo from the current image's id and its local cached file, then shows the
	 * ShareAction dialog. If Weibo is not bound, it opens the SNS binding screen, and
	 * onActivityResult continues to ShareActivity when binding succeeds.
	 */
	private void onShare(int retry) {
		if (retry == 0) {
			Toast.makeText(this, "分享失败：无法获取SNS信息", Toast.LENGTH_SHORT)
					.show();
		} else {
			ZhiyueApplication zhiyueApplication = (ZhiyueApplication) getApplication();

			String imageUrl = imageUrls.get(currentIndex);
			String imageId = ArticleContentTransform.getImageId(imageUrl);
			String localImagePath = zhiyueApplication
					.getArticleContentTransform().getLocalImageFileName(
							imageUrl);
			ShareInfo shareInfo = new ShareInfo(title, articleId,
					shareText, imageId, shareText, null, localImagePath);
			ShareAction shareAction = new ShareAction(this, shareInfo,
					imageFetcher, zhiyueApplication.getZhiyueModel());
			shareAction
					.setWeiboNotBindOnShareCallback(new ShareAction.WeiboNotBindOnShareCallback() {
						@Override
						public void onNotBind() {
							ImgViewerActivity.this
									.startSnsBindActivity(BIND_SNS_FOR_SHARE_FLAG);
						}
					});
			shareAction.getDialog().show();
		}
	}

	/**
	 * Request code for the SNS-binding screen. A RESULT_BINDED result from it starts the share
	 * screen.
	 */
	static final int BIND_SNS_FOR_SHARE_FLAG = 1;

	/**
	 * For the binding request, only RESULT_BINDED goes on to share; any other result code is
	 * ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case BIND_SNS_FOR_SHARE_FLAG:
			switch (resultCode) {
			case SettingSNSConnectionActivity.RESULT_BINDED:
				startShareActivity();
				break;
			}
			break;
		}
	}

	private void startSnsBindActivity(int requestCode) {
		Intent intent = new Intent(this, SettingSNSConnectionActivity.class);
		startActivityForResult(intent, requestCode);
	}

	/**
	 * Uses currentIndex as it is when the binding screen returns.
	 */
	private void startShareActivity() {
		ShareActivity.start(this, articleId, shareText, ArticleContentTransform
				.getImageId(imageUrls.get(currentIndex)));
	}

	/**
	 * Needs mounted external storage, and copies the locally cached file for the current URL into
	 * the MediaStore. When no local file name is found, it returns without any message.
	 */
	private void onSave() {
		if (Environment.MEDIA_MOUNTED
				.equals(Environment.getExternalStorageState())) {
			String imageUrl = imageUrls.get(currentIndex);

			ZhiyueApplication zhiyueApplication = (ZhiyueApplication) getApplication();
			ArticleContentTransform articleContentTransform = zhiyueApplication
					.getArticleContentTransform();

			String from = articleContentTransform
					.getLocalImageFileName(imageUrl);
			if (from != null) {
				try {
					String title;
					// Example: title "Trip" at index 2 gives "Trip_2". Without a title, the MD5 of
					// URL plus index is used, and the bare index if that is null.
					if (this.title != null) {
						title = this.title + "_" + currentIndex;
					} else {
						title = MD5String.getMD5(imageUrl + "_" + currentIndex);
						if (title == null) {
							title = "" + currentIndex;
						}
					}

					MediaStore.Images.Media.insertImage(getContentResolver(),
							from, title, this.getString(R.string.app_name));
					Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show();
				} catch (FileNotFoundException e) {
					Toast.makeText(this, "保存失败:" + e, Toast.LENGTH_SHORT)
							.show();
					ZhiyueEventTrace.foundCommonWriteIOException("copy " + from);
				}
			}
		} else {
			Toast.makeText(this, "没检查到存储卡", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Index 1 is the first real image, so nothing moves there. Otherwise setCurrentPage runs
	 * first, so setCurrentItem scrolls to the new index.
	 */
	private void gotoPre() {
		if (currentIndex == 1) {
			callToast();
		} else {
			setCurrentPage(currentIndex - 1);
			viewPager.setCurrentItem(currentIndex, true);
		}
	}

	/**
	 * size-2 is the last real image, because the final entry is padding.
	 */
	private void gotoNext() {
		if (currentIndex == imageUrls.size() - 2) {
			callToast();
		} else {
			setCurrentPage(currentIndex + 1);
			viewPager.setCurrentItem(currentIndex, true);
		}
	}

	/**
	 * The button images change only when reaching or leaving an end. Index 1 shows the active
	 * previous icon and index 2 restores the normal one; size-2 and size-3 do the same for next.
	 * With 5 entries, index 3 marks next as active.
	 */
	private void setCurrentPage(int index) {
		currentIndex = index;
		tvCurrentNum.setText("" + (currentIndex));
		if (currentIndex == 1) {
			previousBtn.setImageResource(R.drawable.imgviewer_previous_active);
		} else if (currentIndex == 2) {
			previousBtn.setImageResource(R.drawable.ico_imgviewer_previous);
		}

		if (currentIndex == imageUrls.size() - 2) {
			nextBtn.setImageResource(R.drawable.imgviewer_next_active);
		} else if (currentIndex == imageUrls.size() - 3) {
			nextBtn.setImageResource(R.drawable.ico_imgviewer_next);
		}
	}

	public void gotoImgOnClick(View v) {
		startBannerHide();
	}

	/**
	 * Starts the delayed fade on both bars and marks them INVISIBLE, so once the fade runs they
	 * stay hidden.
	 */
	private void startBannerHide() {
		header.startAnimation(fadeOut);
		footer.startAnimation(fadeOut);

		header.setVisibility(View.INVISIBLE);
		footer.setVisibility(View.INVISIBLE);
	}

	private void callToast() {
	}

	/**
	 * Pages map one-to-one onto the padded list, including the two edge placeholders.
	 */
	class ImgViewerPagerAdapter extends PagerAdapter {

		final List<String> list;
		final LayoutInflater layoutInflater;

		public ImgViewerPagerAdapter(List<String> exlist,
				LayoutInflater layoutInflater) {
			list = exlist;
			this.layoutInflater = layoutInflater;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object o) {
			return view == o;
		}

		/**
		 * POSITION_NONE makes every data-set change rebuild all pages.
		 */
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		/**
		 * The last index that finishUpdate pushed to the pager. It starts at 0, and currentIndex
		 * is at least 1, so the first update after setAdapter moves the pager to the starting
		 * image.
		 */
		int previous_offset = 0;

		@Override
		public void finishUpdate(ViewGroup container) {
			// An exception is only logged, and previous_offset is left as it was, so the next
			// finishUpdate tries again.
			if (previous_offset != currentIndex) {
				try {
					viewPager.setCurrentItem(currentIndex);
					previous_offset = currentIndex;
				} catch (Exception e) {
					Log.e("image_view", "page err", e);
				}
			}
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = null;
			// A position past the list returns null.
			if (position < list.size()) {
				// Edge positions get the placeholder layout with no image.
				if (position != 0 && position != list.size() - 1) {
					view = layoutInflater.inflate(R.layout.img_viewer_item,
							null);

					final TouchImageView imageView = (TouchImageView) view
							.findViewById(R.id.img);
					imageView.setDrawingCacheEnabled(true);
					// Zooming in locks the viewer, so a drag pans the image instead of turning the
					// page; zooming back out unlocks it.
					imageView
							.setCheckZoomListener(new TouchImageView.CheckZoomListener() {
								@Override
								public void checkZoom(Boolean isZoomed) {
									if (isZoomed) {
										setImgViewerModeTo(MODE_LOCK);
									} else {
										setImgViewerModeTo(MODE_FULL);
									}
								}
							});

					// Loads in the background; a null bitmap leaves the page blank. The callback
					// writes to this page's own imageView.
					imageFetcher.loadImage(list.get(position),
							new ImageWorker.ImageQuery.Callback() {
								@Override
								public void handle(ImageWorker.ImageQuery query,
										Bitmap bitmap) {
									if (bitmap != null) {
										imageView.setImageBitmap(bitmap);
									}
								}
							});

					container.addView(view, 0);
					view.setTag("" + position);
				} else {
					view = layoutInflater.inflate(R.layout.img_viewer_edge,
							null);
				}
			}
			return view;
		}
	}

	class ImgViewerPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		/**
		 * Landing on padding bounces back to the neighbouring real image: position 0 goes to 1,
		 * and size-1 goes to size-2. With 3 images, a swipe to position 4 returns to 3.
		 */
		@Override
		public void onPageSelected(int position) {
			if (position == 0) {

				setCurrentPage(position + 1);
				viewPager.setCurrentItem(currentIndex, true);
				callToast();
			} else if (position == imageUrls.size() - 1) {

				setCurrentPage(position - 1);
				viewPager.setCurrentItem(currentIndex, true);
				callToast();
			} else {
				setCurrentPage(position);
			}
		}

	}

}
