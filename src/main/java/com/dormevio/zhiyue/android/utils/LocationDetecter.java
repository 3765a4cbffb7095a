package com.dormevio.zhiyue.android.utils;

import android.location.Location;
import android.location.LocationManager;

/**
 * The device's last known position, sent with a contribution as "latitude,longitude".
 */
public class LocationDetecter {

	final LocationManager locationManager;

	public LocationDetecter(LocationManager locationManager) {
		this.locationManager = locationManager;
	}

	/** The newest last known fix of the enabled providers, or null when there is none. */
	public String detect() {
		Location best = null;
		for (String provider : locationManager.getProviders(true)) {
			Location location = locationManager.getLastKnownLocation(provider);
			// Picks the newest fix by time, not the most accurate one; on a tie the first provider
			// is kept.
			if (location != null && (best == null || location.getTime() > best.getTime())) {
				best = location;
			}
		}
		// Joined with a comma, for example "39.9,116.4".
		return best == null ? null : best.getLatitude() + "," + best.getLongitude();
	}
}
