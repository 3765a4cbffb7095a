/*
 * Lets the user add a comment to an article share and post it through ZhiyueModel. Callers launch
 * it with start or startForResult, which put the article id and the optional share text and image
 * id into the intent. onCreate reads those values back through BoundReader, fills in the preview
 * and the two vendor icons, and keeps a remaining-character counter in step with the comment box.
 * Tapping the right header button joins the comment and the share text and checks the
 * 140-character limit. It then hands the text to ArticleShareCommiter, which posts it off the UI
 * thread and finishes the activity when the result code is zero.
 */
package com.dormevio.zhiyue.android.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueUrl;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.user.Vender;
import com.dormevio.zhiyue.android.model.meta.user.Vendors;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.bitmap.ImageResizer;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;

import java.io.File;

import org.apache.http.HttpException;

/**
 * 分享
 * 
 * 
 */
public class ShareActivity extends FrameActivity implements FrameInterface_header_2btn {

	// -------------------------------------------------------------------------
	// inner classes
	private class BoundReader {
		/**
		 * Intent whose extras are read; each getter turns a missing or blank extra into an empty
		 * string, so callers never get null from it.
		 */
		final Intent intent;

		// -------------------------------------------------------------------------
		// public interfaces
		public BoundReader(Intent intent) {
			this.intent = intent;
		}

		/**
		 * 获得文章分享ID
		 * 
		 * @return
		 */
		public String getArticleId() {
			String articleId = intent.getStringExtra("articleId");
			if (StringUtils.isBlank(articleId)) {
				articleId = "";
			}
			return articleId;
		}

		/**
		 * buildIntent leaves this extra out when the image id is blank, so the fallback to "" here
		 * is the normal case for text-only shares.
		 */
		public String getImageId() {
			String shareImageId = intent.getStringExtra("shareImageId");
			if (StringUtils.isBlank(shareImageId)) {
				shareImageId = "";
			}
			return shareImageId;
		}

		public String getShareText() {
			String shareText = intent.getStringExtra("shareText");
			if (StringUtils.isBlank(shareText)) {
				shareText = "";
			}
			return shareText;
		}
	}

	/**
	 * Posts the share in the background. The article id, target and image id are read from the
	 * activity when doInBackground runs; only the text is fixed at construction.
	 */
	private class ArticleShareCommiter extends AsyncTask<Void, Void, ActionMessage> {
		final String text;

		// -------------------------------------------------------------------------
		// implementation
		private ArticleShareCommiter(String text) {
			this.text = text;
		}

		@Override
		protected ActionMessage doInBackground(Void... params) {
			ActionMessage am;
			// Network and parse failures become code -1 messages instead of propagating, so
			// onPostExecute gets a message to show.
			try {
				am = zhiyueModel.shareArticle(articleId, target, text, shareImageId);
			} catch (HttpException e) {
				e.printStackTrace();
				am = new ActionMessage(-1, getText(R.string.error_network_connection_fail).toString());
			} catch (DataParserException e) {
				e.printStackTrace();
				am = new ActionMessage(-1, getText(R.string.error_server_return_data_fail).toString());
			}
			return am;
		}

		@Override
		protected void onPostExecute(ActionMessage actionMessage) {
			super.onPostExecute(actionMessage);
			if (null != actionMessage) {
				// Code 0 is the only success; any other code shows the returned message after the
				// failure prefix.
				if (actionMessage.getCode() == 0) {
					onShareSuccess();
				} else {
					onShareFailed(actionMessage.getMessage());
				}
			} else {
				onShareFailed(getText(R.string.error_unknown).toString());
			}
		}
	}

	// -------------------------------------------------------------------------
	// constants
	static final String TAG = "ShareActivity";

	/**
	 * The limit covers the typed comment plus the appended share text together, both in the
	 * counter and in onShare.
	 */
	final static int MAX_SHARE_TEXT_LENGTH = 140;

	// -------------------------------------------------------------------------
	// fields
	ZhiyueModel zhiyueModel;
	ZhiyueScopedImageFetcher imageFetcher;
	/**
	 * Taken from the vendor configuration in onCreate and sent with every share request.
	 */
	String target;
	String articleId;
	String shareText;
	String shareImageId;
	/**
	 * A null value from the model ends the activity in onCreate before the fields below are set.
	 */
	Vendors vendors;

	// -------------------------------------------------------------------------
	// public interfaces
	/**
	 * 跳转至“分享”页
	 * 
	 * @param context
	 *            跳转源
	 * @param articleId
	 *            要分享的文章ID
	 * @param shareImageId
	 */
	public static void start(Context context, String articleId, String shareText, String shareImageId) {
		context.startActivity(buildIntent(context, articleId, shareText, shareImageId));
	}

	/**
	 * Builds the same intent as start; the result comes back to the caller's onActivityResult
	 * under requestCode.
	 */
	public static void startForResult(Activity activity, String articleId, String shareText, String shareImageId,
			int requestCode) {
		Intent intent = buildIntent(activity, articleId, shareText, shareImageId);
		activity.startActivityForResult(intent, requestCode);
	}

	// -------------------------------------------------------------------------
	// overriden methods in ZhiyueActivity

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share);
		super.initHeader2BtnSP(R.string.title_activity_share, R.drawable.ico_arrowleft, R.drawable.btn_style1,
				R.string.btn_post);
		super.initSlidingMenu();

		zhiyueModel = ((ZhiyueApplication) getApplication()).getZhiyueModel();

		// 图片加载
		imageFetcher = ((ZhiyueApplication) getApplication()).createScopedImageFetcher();

		// 获取服务配置
		vendors = zhiyueModel.getVendors();
		// With no vendor configuration there is no target and no icons to show, so the page closes
		// before the intent is read.
		if (vendors == null) {
			finish();
			return;
		}

		target = vendors.getTarget();

		// 获取输入参数
		ShareActivity.BoundReader intentReader = new ShareActivity.BoundReader(getIntent());
		articleId = intentReader.getArticleId();
		if (StringUtils.isBlank(articleId))
			finish();
		shareText = intentReader.getShareText();
		shareImageId = intentReader.getImageId();
		Log.d(TAG, "shareImageId = " + shareImageId);

		// 初始化界面
		setShareInfo();
		// Vendor ids "11" and "12" are the two ids getImageResourceId knows; each icon view is
		// filled from its vendor.
		setVender(vendors.getVendor("11"), R.id.sns_sina);
		setVender(vendors.getVendor("12"), R.id.sns_tengxun);

		EditText input = (EditText) findViewById(R.id.edit_share_comment);
		input.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Both callbacks recompute from the whole current text, so the counter matches
				// after each edit; for example, 30 typed characters plus 120 of share text gives
				// 150.
				resetRestInputChar(s.length() + shareText.length());
			}

			@Override
			public void afterTextChanged(Editable s) {
				resetRestInputChar(s.length() + shareText.length());
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Lets the fetcher resume work that onPause told it to drop.
		imageFetcher.setExitTasksEarly(false);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pending loads end early while the page is hidden and the cache is written out, so the
		// fetcher does not keep working behind a paused screen.
		imageFetcher.setExitTasksEarly(true);
		imageFetcher.flushCache();
	}

	/**
	 * Shows how many characters remain or, past the limit, by how many it is exceeded. A count of
	 * 150 gives restChar -10, so count_desc shows char_chaochu and count_num shows 10 in red. A
	 * count of 100 gives 40 in black with char_sheng.
	 */
	private void resetRestInputChar(int inputCharNum) {
		TextView charNum = (TextView) findViewById(R.id.count_num);
		TextView charDesc = (TextView) findViewById(R.id.count_desc);
		int restChar = MAX_SHARE_TEXT_LENGTH - inputCharNum;
		if (restChar >= 0) {
			charDesc.setText(R.string.char_sheng);
			charNum.setText("" + restChar);
			charNum.setTextColor(getResources().getColor(R.color.font_black));
		} else if (restChar < 0) {
			charDesc.setText(R.string.char_chaochu);
			charNum.setText("" + (-restChar));
			charNum.setTextColor(getResources().getColor(R.color.font_red));
		}
	}

	// just use a low resolution image
	private void setShareInfo() {
		// The reader returns "" rather than null, so this runs for every share and sets the
		// starting count from the share text alone.
		if (shareText != null) {
			TextView editText = (TextView) findViewById(R.id.static_content);
			editText.setText(shareText);
			resetRestInputChar(shareText.length());
		}
		if (shareImageId != null && shareImageId.length() > 0) {
			ImageView shareImageView = (ImageView) findViewById(R.id.share_img);
			ZhiyueApplication app =  ((ZhiyueApplication) getApplication());
			DisplayMetrics dm = app.getSystemManager().getDisplayMetrics();
			// The URL is built from the screen size minus 20 pixels in each direction, so the
			// cached file name it maps to depends on that exact size.
			String url = ZhiyueUrl.genImageUrl(shareImageId, dm.widthPixels - 20, dm.heightPixels - 20);
			String localPath = app.getArticleContentTransform().getLocalImageFileName(url);
			File localFile = new File(localPath);
			// A local copy is decoded down to about 100x100. If the file is absent or cannot be
			// decoded, the fetcher loads the same image id at that size instead.
			if (localFile.exists()) {
				Bitmap shareBitmap = ImageResizer.decodeSampledBitmapFromFile(localFile.getAbsolutePath(), 100, 100);
				if (shareBitmap != null) {
					shareImageView.setImageBitmap(shareBitmap);
				} else {
					imageFetcher.loadImage(shareImageId, 100, 100, shareImageView);
				}
			} else {
				imageFetcher.loadImage(shareImageId, 100, 100, shareImageView);
			}
		}
	}

	/**
	 * Chooses the active or plain icon by bound state for the two known vendor ids, and returns -1
	 * for any other id.
	 */
	private int getImageResourceId(Vender vender) {
		if (vender.getId().equals("11")) {
			if (vender.isBinded()) {
				return R.drawable.sns_sina_active;
			} else {
				return R.drawable.sns_sina;
			}
		} else if (vender.getId().equals("12")) {
			if (vender.isBinded()) {
				return R.drawable.sns_tengxun_active;
			} else {
				return R.drawable.sns_tengxun;

			}
		}

		return -1;
	}

	private void setVender(Vender vender, int resId) {
		ImageView imageVew = (ImageView) findViewById(resId);

		int imageResId = getImageResourceId(vender);
		// On -1 the view keeps whatever image the layout gave it.
		if (imageResId != -1) {
			imageVew.setImageResource(imageResId);
		}

		if (vender.isBinded()) {
			imageVew.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
		} else {

			imageVew.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
		}
	}

	/**
	 * The comment goes before the share text, and the combined length is checked against the same
	 * limit the counter uses. A text that is too long shows the failure toast and posts nothing.
	 */
	private void onShare() {
		EditText input = (EditText) findViewById(R.id.edit_share_comment);

		String text = input.getText().toString() + shareText;
		if (text.length() <= MAX_SHARE_TEXT_LENGTH) {
			new ArticleShareCommiter(text).execute();
		} else {
			onShareFailed(getText(R.string.text_too_many_words).toString());
		}
	}

	private void onShareSuccess() {
		Toast.makeText(ShareActivity.this, getText(R.string.text_share_succeed), Toast.LENGTH_SHORT).show();
		finish();
	}

	/**
	 * Failure keeps the page open so the user can edit and try again; the body follows the fail
	 * prefix directly, with no separator.
	 */
	private void onShareFailed(String body) {
		Toast.makeText(ShareActivity.this, getText(R.string.text_share_fail) + body, Toast.LENGTH_SHORT).show();
	}

	// -------------------------------------------------------------------------
	// implementations of outsource static factories

	private static Intent buildIntent(Context context, String articleId, String shareText, String shareImageId) {
		// A blank image id or share text is left out of the extras; BoundReader reads the absence
		// as an empty string.
		Intent i = new Intent(context, ShareActivity.class);
		i.putExtra("articleId", articleId);
		if (StringUtils.isNotBlank(shareImageId)) {
			Log.d(TAG, "share image id = " + shareImageId);
			i.putExtra("shareImageId", shareImageId);
		}
		if (StringUtils.isNotBlank(shareText)) {
			i.putExtra("shareText", shareText);
		}

		return i;
	}

	@Override
	public void btnActionHeaderLeft(View view) {
		finish();
	}

	/**
	 * The right header button is the post button set up in onCreate.
	 */
	@Override
	public void btnActionHeaderRight0(View view) {
		onShare();
	}
}
