/*
 * Shows one row per vendor listed in VENDOR_IDS and rebuilds every row after each load of the
 * vendors. Binding opens InternalBrowser for a result, and a successful return reloads the vendors
 * from the server. Unbinding runs Unbinder in the background and then reloads in the same way.
 * Every load that returns vendors also resets the activity result from their current binding.
 */
package com.dormevio.zhiyue.android.view.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod.ExcuteType;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.user.Vender;
import com.dormevio.zhiyue.android.model.meta.user.Vendors;
import com.dormevio.zhiyue.android.utils.MessageUtils;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;
import com.dormevio.zhiyue.android.view.ayncio.VenderLoader;

import java.io.IOException;

import org.apache.http.HttpException;

/**
 * Lists the weibo vendors with their binding. Binding goes through the vendor's sign-in page in
 * InternalBrowser; the result for the caller is RESULT_BINDED while any vendor is bound.
 */
public class SettingSNSConnectionActivity extends FrameActivity implements
		FrameInterface_header_1btn {

	/**
	 * The value 2 differs from RESULT_OK (-1) and RESULT_CANCELED (0), so the caller can tell a
	 * bound state apart from both.
	 */
	public static final int RESULT_BINDED = 2;

	/**
	 * This request code is matched in onActivityResult to find the return from InternalBrowser.
	 */
	private static final int REQUEST_BIND = 1;

	/** The vendors the server offers: Sina ("11") and Tencent ("12") weibo. */
	private static final String[] VENDOR_IDS = { "11", "12" };

	ZhiyueModel zhiyueModel;
	ZhiyueScopedImageFetcher imageFetcher;
	ViewGroup snsList;
	/** The vendor whose sign-in page is open, reported on once the vendors are reloaded. */
	String bindingId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_sns_connection);
		super.initHeader1Btn(R.string.title_activity_setting_sns_connection, R.drawable.ico_arrowleft);
		super.initSlidingMenu();
		ZhiyueApplication application = (ZhiyueApplication) getApplication();
		zhiyueModel = application.getZhiyueModel();
		imageFetcher = application.createScopedImageFetcher();
		snsList = (ViewGroup) findViewById(R.id.sns_list);
		// The first load uses REMOTE_FIRST, while the reloads after a bind or an unbind use
		// REMOTE.
		loadVendors(ExcuteType.REMOTE_FIRST);
	}

	@Override
	public void btnActionHeaderLeft(View view) {
		finish();
	}

	/**
	 * Each call starts a new VenderLoader, and its callback passes the vendors to showVendors on
	 * the UI thread.
	 */
	private void loadVendors(ExcuteType type) {
		new VenderLoader(zhiyueModel, type).setCallbak(new VenderLoader.Callbak() {
			@Override
			public void handle(Vendors vendors) {
				showVendors(vendors);
			}
		}).execute();
	}

	private void showVendors(Vendors vendors) {
		// On a failed load the rows and the result are left as they were. bindingId is also kept,
		// so a later successful load still reports on that vendor.
		if (vendors == null) {
			MessageUtils.notifyNetworkError(this);
			return;
		}
		if (bindingId != null) {
			Vender vender = vendors.getVendor(bindingId);
			// The bind counts as a success only when the vendor is in the new list and is bound. A
			// vendor missing from the list counts as a failure.
			Toast.makeText(this, vender != null && vender.isBinded() ? R.string.bind_success
					: R.string.bind_fail, Toast.LENGTH_SHORT).show();
			bindingId = null;
		}
		// This is recomputed on every load. For example, after the last bound vendor is unbound
		// the result goes back to RESULT_CANCELED.
		setResult(vendors.hasBinded() ? RESULT_BINDED : RESULT_CANCELED);
		// The old rows are cleared first so that a reload does not add duplicate rows.
		snsList.removeAllViews();
		// Rows follow the order of VENDOR_IDS, and an id the server did not return gets no row.
		for (String id : VENDOR_IDS) {
			final Vender vender = vendors.getVendor(id);
			if (vender == null) {
				continue;
			}
			// The button uses the state captured when its row was built. This stays correct
			// because every bind or unbind ends in a reload that rebuilds the rows.
			final boolean binded = vender.isBinded();
			// Row 1 shows the bound account's name, row 0 is a vendor not bound.
			View item = getLayoutInflater().inflate(binded ? R.layout.setting_sns_connection_item_1
					: R.layout.setting_sns_connection_item_0, snsList, false);
			((TextView) item.findViewById(R.id.sns_name)).setText(vender.getName());
			if (binded) {
				((TextView) item.findViewById(R.id.sns_username)).setText(vender.getBindName());
			}
			imageFetcher.loadImage(vender.getIcon(), (ImageView) item.findViewById(R.id.sns_avatar));
			Button button = (Button) item.findViewById(R.id.btn_sns_connect);
			button.setText(binded ? R.string.btn_unbind : R.string.btn_bind);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (binded) {
						new Unbinder(vender.getId()).execute();
					} else {
						// This is set before the browser opens so that the reload after a
						// successful return knows which vendor to report on.
						bindingId = vender.getId();
						InternalBrowser.startForResult(SettingSNSConnectionActivity.this,
								vender.getName(), vender.getUrl(), REQUEST_BIND);
					}
				}
			});
			snsList.addView(item);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_BIND) {
			// InternalBrowser gives RESULT_OK once the sign-in reached the success URL.
			if (resultCode == RESULT_OK) {
				loadVendors(ExcuteType.REMOTE);
			} else {
				// A cancelled or failed sign-in clears the pending vendor without a toast.
				bindingId = null;
			}
		}
	}

	private class Unbinder extends AsyncTask<Void, Void, Boolean> {

		final String vendorId;
		ProgressDialog progressDialog;

		Unbinder(String vendorId) {
			this.vendorId = vendorId;
		}

		@Override
		protected void onPreExecute() {
			// The dialog opens on the UI thread before the background call, and onPostExecute
			// closes it.
			progressDialog = ProgressDialog.show(SettingSNSConnectionActivity.this, null,
					getString(R.string.unbinding));
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				return zhiyueModel.unbind(vendorId, false);
			} catch (DataParserException e) {
				e.printStackTrace();
			} catch (HttpException e) {
				e.printStackTrace();
			} catch (NetworkUnusableException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Any of the four caught failures ends here as false, which shows the unbind_fail
			// toast.
			return false;
		}

		@Override
		protected void onPostExecute(Boolean ok) {
			progressDialog.dismiss();
			Toast.makeText(SettingSNSConnectionActivity.this,
					ok ? R.string.unbind_success : R.string.unbind_fail, Toast.LENGTH_SHORT).show();
			// The vendors are reloaded from the server whether or not the unbind succeeded, so the
			// rows and the result reflect the server's state.
			loadVendors(ExcuteType.REMOTE);
		}
	}
}
