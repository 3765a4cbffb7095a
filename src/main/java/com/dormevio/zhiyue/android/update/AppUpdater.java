/*
 * Downloads a new APK from a URL and, when its signing certificates match the installed app's,
 * opens the system installer for it. update cancels any earlier download, then starts an AsyncTask
 * that writes "newest.apk" into the given folder through the model's stream fetch on a background
 * thread. On the UI thread onPostExecute hands the file to a callback, which runs the signer check
 * and then fires the install intent.
 */
package com.dormevio.zhiyue.android.update;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.AsyncTask;

import com.dormevio.zhiyue.android.model.ZhiyueModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;

import org.apache.http.HttpException;

public class AppUpdater {
	final String newVersionUrl;
	final String newVersionDesc;
	final ZhiyueModel zhiyueModel;
	final Context context;

	/**
	 * The running download, kept so a later update or cancle can stop it.
	 */
	private ApkDownloader downloaderTask;

	public AppUpdater(String newVersionUrl, String newVersionDesc, ZhiyueModel zhiyueModel, Context context) {
		this.newVersionUrl = newVersionUrl;
		this.newVersionDesc = newVersionDesc;
		this.zhiyueModel = zhiyueModel;
		this.context = context;
	}

	public void update(String apkCacheFolder) {
		// A cancelled earlier task never reaches its install callback, because onPostExecute
		// checks isCancelled.
		cancle();

		downloaderTask = new ApkDownloader(apkCacheFolder).setCallback(new DownloadCallback() {
			@Override
			public void onSuccess(File newApkFile) {
				installApk(newApkFile);
			}
		});
		downloaderTask.execute();
	}

	public void cancle() {
		if (downloaderTask != null) {
			downloaderTask.cancel(true);
		}
	}

	private void installApk(File apkfile) {
		// A missing file means the download left nothing, so nothing is installed.
		if (!apkfile.exists()) {
			return;
		}
		// A file that fails the signer check is deleted rather than offered for install.
		if (!matchesInstalledSigner(apkfile)) {
			apkfile.delete();
			return;
		}
		// 通过Intent安装APK文件

		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");
		context.startActivity(i);
	}

	/**
	 * False unless the archive parses, names this app's package, and both it and the installed app
	 * have signatures; they are compared as sets, so {A,B} matches {B,A} but {A} does not match
	 * {A,B}.
	 */
	private boolean matchesInstalledSigner(File apkfile) {
		try {
			PackageManager pm = context.getPackageManager();
			String packageName = context.getPackageName();
			PackageInfo archive = pm.getPackageArchiveInfo(apkfile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null || archive.signatures.length == 0
					|| !packageName.equals(archive.packageName)) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
			if (installed == null || installed.signatures == null || installed.signatures.length == 0) {
				return false;
			}
			return new HashSet<Signature>(Arrays.asList(archive.signatures))
					.equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	private class ApkDownloader extends AsyncTask<Void, Void, DownloadResult> {
		final String downloadPath;

		DownloadCallback callback;

		public ApkDownloader(String downloadPath) {
			this.downloadPath = downloadPath;
		}

		public ApkDownloader setCallback(DownloadCallback callback) {
			this.callback = callback;
			return this;
		}

		@Override
		protected DownloadResult doInBackground(Void... params) {

			File fileDir = new File(this.downloadPath);
			if (!fileDir.exists()) {
				// Only the last path part is created, so the parent folder must already exist.
				fileDir.mkdir();
			}

			File newApkFile = new File(this.downloadPath + File.separator + "newest.apk");
			// Marks the file to be removed when the VM exits.
			newApkFile.deleteOnExit();

			// A task cancelled before this point skips the download and reports failure.
			return new DownloadResult(isCancelled() ? false : download(newApkFile), newApkFile);
		}

		@Override
		protected void onPostExecute(DownloadResult result) {
			super.onPostExecute(result);
			if (result.success && callback != null && result.apkFile != null) {
				if (!isCancelled()) {
					callback.onSuccess(result.apkFile);
				}
			}
		}

		/**
		 * The result is whatever getStream returns; an IO or HTTP exception gives false.
		 */
		private boolean download(File newApkFile) {
			boolean success = false;

			try {
				newApkFile.createNewFile();
				FileOutputStream out = new FileOutputStream(newApkFile);

				success = zhiyueModel.getStream(newVersionUrl, out);
			} catch (IOException e) {
			} catch (HttpException httpException) {
			}

			return success;

		}
	}

	public interface DownloadCallback {
		void onSuccess(File newApkFile);
	}

	/**
	 * Carries the success flag and file from the background thread to onPostExecute.
	 */
	private class DownloadResult {
		private DownloadResult(boolean success, File apkFile) {
			this.success = success;
			this.apkFile = apkFile;
		}

		boolean success;
		File apkFile;
	}
}
