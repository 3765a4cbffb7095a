/*
 * Runs splash-screen startup on a background thread. It initialises event tracing and calls
 * appStartup on the model. When a cover is present and the application wants one, it builds a
 * CoverMeta and starts loading its image at screen size. onPostExecute then finishes the splash
 * activity and opens the main activity, adding the cover to the intent as JSON when its id is not
 * blank. Every failure is traced and ends in an empty CoverMeta rather than null.
 */
package com.dormevio.zhiyue.android.view.ayncio;

import android.content.res.Resources;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.JsonFormaterException;
import com.dormevio.zhiyue.android.api.model.meta.AppStartup;
import com.dormevio.zhiyue.android.api.model.meta.CoverBvo;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.manager.CoverManager;
import com.dormevio.zhiyue.android.model.meta.cover.CoverMeta;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;
import com.dormevio.zhiyue.android.utils.json.JsonWriter;
import com.dormevio.zhiyue.android.utils.trace.ZhiyueEventTrace;
import com.dormevio.zhiyue.android.view.ActivityManager;
import com.dormevio.zhiyue.android.view.activity.ZhiyueActivity;
import com.dormevio.zhiyue.android.view.activity.factory.MainActivityFactory;

import org.apache.http.HttpException;

public class SplashInitTask extends AsyncTask<Void, Integer, CoverMeta> {
	final ZhiyueApplication application;
	final ZhiyueScopedImageFetcher imageFetcher;
	final ZhiyueActivity context;

	public SplashInitTask(ZhiyueActivity context,
			ZhiyueApplication application, ZhiyueScopedImageFetcher imageFetcher) {
		super();
		this.application = application;
		this.imageFetcher = imageFetcher;
		this.context = context;
	}

	@Override
	protected CoverMeta doInBackground(Void... params) {
		ZhiyueEventTrace.init(context);
		AppStartup startup = null;

		ZhiyueModel commonModel = application.getZhiyueModel();
		try {
			// Stays null for any app type other than 1. Type 1 asks for the four sections in the
			// semicolon-separated list.
			String includes = null;
			switch (application.getAppType()) {
			case 1:
				includes = "css;version;club;user";
				break;
			default:
				break;
			}
			// On either exception startup stays null, so the code below falls through to the empty
			// cover.
			startup = commonModel.appStartup(includes);
		} catch (HttpException e) {
			ZhiyueEventTrace.startException(context, "appStartup - " + e.getMessage());
		} catch (DataParserException e) {
			ZhiyueEventTrace.startException(context, "appStartup - " + e.getMessage());
		}

		CoverMeta coverMeta = null;
		if (startup != null) {
			CoverBvo cover = startup.getCover();
			if (cover != null) {
				// Checking cancellation after the network call avoids building a cover and loading
				// its image for a cancelled task.
				if (!isCancelled() && application.needCover()) {
					coverMeta = CoverManager.build(cover);
					String errCode = null;
					// An id of "0" or a blank image sets errCode. That error is traced and the
					// built cover is discarded.
					if (!coverMeta.getId().equals("0")) {
						if (StringUtils.isNotBlank(coverMeta.getImage())) {
							DisplayMetrics displayMetrics = application
									.getDisplayMetrics();
							// The ImageView is created only for this call and is not kept.
							imageFetcher.loadImage(coverMeta.getImage(),
									displayMetrics.widthPixels,
									displayMetrics.heightPixels, new ImageView(
											context));
						} else
							errCode = "getCover - no image";
					} else
						errCode = "getCover - id == 0";
					if (errCode != null) {
						ZhiyueEventTrace.startException(context, errCode);
						coverMeta = null;
					}else{
						// Only a cover with a real id and an image reaches this early return.
						return coverMeta;
					}
				}
			}
		}

		// Reached when startup or its cover is missing, the task was cancelled, no cover is
		// needed, or errCode was set.
		if (coverMeta == null) {
			coverMeta = new CoverMeta();
		}

		return coverMeta;
	}

	@Override
	protected void onPostExecute(CoverMeta coverOrFeed) {
		super.onPostExecute(coverOrFeed);
		// Continues only when containAndRemove returns true for the splash activity.
		if (ActivityManager.getInstance().containAndRemove(context)) {
			context.finish();
			// A nonblank id means a built cover came back. The empty fallback takes the plain
			// start below.
			if (StringUtils.isNotBlank(coverOrFeed.getId())) {
				try {
					// The splash's own intent goes on with the cover added, so that an article or a
					// draft a notification asked for is opened too.
					context.getIntent().putExtra("coverData", JsonWriter.writeValue(coverOrFeed));
					MainActivityFactory.startMainActivity(context, application.getMainActivity());
				} catch (Resources.NotFoundException e) {
				} catch (JsonFormaterException e) {
					// If the cover cannot be written as JSON, the main activity is started with
					// the feed title and "userfeed" instead.
					MainActivityFactory.start(context,
							application.getMainActivity(), context
									.getResources().getString(
											R.string.title_activity_feed),
							"userfeed", null);
				}
			} else {
				MainActivityFactory.startMainActivity(context, application.getMainActivity());
			}

			// Applies the fade transition after whichever start branch ran.
			context.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		}
	}
}
