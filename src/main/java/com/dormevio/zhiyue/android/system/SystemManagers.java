/*
 * Wraps a Context to hand out Android system services, device and network facts, app version info
 * and app storage folders. The constructor looks up the telephony, Wi-Fi, connectivity, location
 * and window services once, fills the display metrics from the default display, and records the
 * external storage state; later getters read these stored objects. Where app folders live is fixed
 * at construction: writable external storage puts them under a public "cutt" folder named after
 * the package, otherwise under the internal cache dir. Every named subfolder from getDir is built
 * on top of getAppCacheDir, and both methods are synchronized on the instance.
 */
package com.dormevio.zhiyue.android.system;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.utils.AppSettings;
import com.dormevio.zhiyue.android.utils.FileUtils;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.UserSettings;
import com.dormevio.zhiyue.android.utils.trace.ZhiyueEventTrace;

import java.io.File;
import java.io.IOException;

public class SystemManagers {

	/**
	 * May be null; in that case every service field stays null and both storage flags stay false.
	 */
	final Context context;

	WifiManager wifi;
	TelephonyManager telephony;
	DisplayMetrics displayMetrics;
	ConnectivityManager connectivity;
	LocationManager locationManager;
	WindowManager windowManager;

	// 检查外部存储是否有效
	private boolean mExternalStorageAvailable = false;
	/**
	 * Set only by checkExternalStorage from the constructor, so a later mount or unmount is not
	 * seen by this instance.
	 */
	private boolean mExternalStorageWriteable = false;

	/**
	 * The window manager must be fetched before the metrics can be read from its default display.
	 */
	public SystemManagers(Context context) {
		this.context = context;
		if (context != null) {
			displayMetrics = new DisplayMetrics();
			telephony = (TelephonyManager) getManager(Context.TELEPHONY_SERVICE);
			wifi = (WifiManager) getManager(Context.WIFI_SERVICE);
			connectivity = (ConnectivityManager) getManager(Context.CONNECTIVITY_SERVICE);
			locationManager = (LocationManager) getManager(Context.LOCATION_SERVICE);
			windowManager = (WindowManager) getManager(Context.WINDOW_SERVICE);
			windowManager.getDefaultDisplay().getMetrics(displayMetrics);
			if (context != null) {
				checkExternalStorage();
			}
		}

	}

	public DisplayMetrics getDisplayMetrics() {
		return displayMetrics;
	}

	/**
	 * A mounted card is readable and writable, a read-only mount is readable only, and any other
	 * state counts as neither; storage paths use external storage only when both flags are true.
	 */
	private void checkExternalStorage() {
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			mExternalStorageWriteable = true;
			mExternalStorageAvailable = true;
		} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			mExternalStorageAvailable = true;
			mExternalStorageWriteable = false;
		} else {
			mExternalStorageWriteable = false;
			mExternalStorageAvailable = false;
		}

	}

	/**
	 * Returns a public external path when storage is writable, else a file in the internal cache
	 * dir; a missing path is created as a plain file, not a directory.
	 */
	public File getNotifyCacheFile() {
		File file = null;
		// A read-only external mount also falls back to the internal cache dir.
		if (mExternalStorageAvailable && mExternalStorageWriteable) {
			file = Environment.getExternalStoragePublicDirectory(".zhiyue-notify");
		} else {
			file = new File(context.getCacheDir(), ".zhiyue-notify");
		}
		if (!file.exists()) {
			try {
				// A failed create is logged and reported as a trace event, but the File is still
				// returned and may not exist on disk.
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
				ZhiyueEventTrace.foundWriteProviderIOException("notify");
			}
		}

		return file;
	}

	public String getDeviceId() {
		TelephonyManager tm = getTelephonyManager();
		return tm.getDeviceId();
	}

	public String getMacAddress() {
		String ret = null;
		WifiInfo wifiInfo = getWifiManager().getConnectionInfo();
		// No connection info gives an empty string instead of a lookup on null.
		if (wifiInfo == null) {
			ret = "";
		} else {
			ret = wifiInfo.getMacAddress();
		}
		return ret;
	}

	public LocationManager getLocationManager() {
		return locationManager;
	}

	/**
	 * Asks for a fine-accuracy, high-power provider that reports speed and altitude and may cost
	 * money; passing true limits the choice to providers that are currently enabled.
	 */
	public String getBestLocationProvider() {
		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_FINE);
		criteria.setCostAllowed(true);
		criteria.setPowerRequirement(Criteria.POWER_HIGH);
		criteria.setSpeedRequired(true);
		criteria.setAltitudeRequired(true);
		return locationManager.getBestProvider(criteria, true);
	}

	public boolean netWorkable() {
		NetworkInfo networkInfo = getConnectivityManager().getActiveNetworkInfo();
		// A network that exists but is not both available and connected counts as not workable.
		return networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected();
	}

	public TelephonyManager getTelephonyManager() {
		return telephony;
	}

	public WifiManager getWifiManager() {
		return wifi;
	}

	public ConnectivityManager getConnectivityManager() {
		return connectivity;
	}

	public boolean isWifiConnected() {
		NetworkInfo active = connectivity.getActiveNetworkInfo();

		return active != null && active.isAvailable() && active.getType() == ConnectivityManager.TYPE_WIFI
				&& active.isConnected();
	}

	public int getVerCode() {
		return getVerCode(context);
	}

	/**
	 * Static so it can be used without an instance; returns -1 when the package name is blank or
	 * the package is not found.
	 */
	public static int getVerCode(Context context) {
		int verCode = -1;
		try {
			String pn = context.getPackageName();
			if (StringUtils.isNotBlank(pn)) {
				verCode = context.getPackageManager().getPackageInfo(pn, 0).versionCode;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return verCode;
	}

	public String getVerName() {
		return getVerName(context);
	}

	/**
	 * Returns an empty string when the package name is blank or the package is not found.
	 */
	public static String getVerName(Context context) {
		String verName = "";

		try {
			String pn = context.getPackageName();
			if (StringUtils.isNotBlank(pn)) {
				verName = context.getPackageManager().getPackageInfo(pn, 0).versionName;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return verName;
	}

	public boolean isMobileConnected() {
		NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();

		return networkInfo != null && networkInfo.isAvailable()
				&& networkInfo.getType() == ConnectivityManager.TYPE_MOBILE && networkInfo.isConnected();
	}

	/**
	 * True only for a connected mobile network whose subtype is UMTS, EVDO rev 0, EVDO rev A or
	 * HSDPA; any other mobile subtype returns false.
	 */
	public boolean is3GConnected() {
		NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();
		if (networkInfo != null && networkInfo.isAvailable() && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE
				&& networkInfo.isConnected()) {
			switch (networkInfo.getSubtype()) {
			case TelephonyManager.NETWORK_TYPE_UMTS:
			case TelephonyManager.NETWORK_TYPE_EVDO_0:
			case TelephonyManager.NETWORK_TYPE_EVDO_A:
			case TelephonyManager.NETWORK_TYPE_HSDPA:
				return true;
			}
		}

		return false;
	}

	private Object getManager(String service) {
		// Returns null when there is no context, which leaves the matching field null.
		return context != null ? context.getSystemService(service) : null;
	}

	/**
	 * 获取app内缓存
	 */
	public synchronized File getAppCacheDir() {
		File file = null;
		if (mExternalStorageAvailable && mExternalStorageWriteable) {
			// With writable external storage the folder is <public>/cutt/<package name>, so each
			// package gets its own folder.
			File root = Environment.getExternalStoragePublicDirectory("cutt");
			file = new File(root, context.getPackageName());
		} else {
			file = context.getCacheDir();
		}

		if (file != null) {
			if (!file.exists()) {
				file.mkdirs();
			} else if (!file.isDirectory()) {
				file.delete();
				file.mkdirs();
			}
		}

		return file;
	}

	public long getAppCacheUsageSize() {
		// Calling getAppCacheDir here also creates the folder if needed, so the size is taken from
		// an existing path.
		return FileUtils.getLength(getAppCacheDir());
	}

	public String getAppId() {
		return context.getString(R.string.app);
	}

	public File getAppGalleryDir() {
		return getDir(AppSettings.CONTRIB_GALLERY_DIR);
	}

	public File getAppImageDir() {
		return getDir("images");
	}

	public File getAppImageHttpDir() {
		return getDir("https");
	}

	public File getAppAudioDir() {
		return getDir("audios");
	}

	public File getDownloadDir() {
		return getDir("download");
	}

	public Context getContext() {
		return context;
	}

	public int getSDKVersion() {
		return Build.VERSION.SDK_INT;
	}

	/**
	 * Builds <app cache dir>/<sub>, e.g. "images" becomes <cache>/images; unlike getAppCacheDir,
	 * an existing plain file with that name is left in place.
	 */
	private synchronized File getDir(String sub) {
		File file = null;
		File cacheDir = getAppCacheDir();
		if (cacheDir != null) {
			file = new File(cacheDir, sub);
			if (!file.exists()) {
				file.mkdirs();
			}
		}

		return file;
	}

	public boolean isFirstActiveToday() {
		// True only when today's active count is exactly 1, so the second and later activations of
		// the day return false.
		return UserSettings.getInstance(context).getTodayActiveTimes() == 1;
	}

}
