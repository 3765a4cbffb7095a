package com.dormevio.zhiyue.android.utils.umeng;

import com.umeng.xp.Promoter;
import com.umeng.xp.controller.ExchangeDataService;

/**
 * The in-article ads. The Umeng ad SDK is not used, so there never is an ad.
 */
public class UmengAdFetcher {

	private final ExchangeDataService service = new ExchangeDataService();

	/** The next ad to show, or null when there is none. */
	public Promoter getNext() {
		// Always null, so every caller has to cope with there being no ad to show.
		return null;
	}

	public ExchangeDataService getService() {
		return service;
	}
}
