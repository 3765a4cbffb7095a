/*
 * Stand-in for com.umeng.xp.controller.ExchangeDataService of the Umeng exchange ads SDK, which is
 * not used here. There are no ads, so there is nothing to report.
 */
package com.umeng.xp.controller;

import com.umeng.xp.Promoter;

public class ExchangeDataService {

	public void reportImpression(Promoter promoter) {
	}
}
