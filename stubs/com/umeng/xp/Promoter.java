/*
 * Stand-in for com.umeng.xp.Promoter of the Umeng exchange ads SDK, which is not used here: the
 * fields the app reads from an ad. No ad is ever made (see UmengAdFetcher).
 */
package com.umeng.xp;

public class Promoter {
	public String icon;
	public String img;
	public String title;
	public String ad_words;
	public String url;
	public int display_type;
}
