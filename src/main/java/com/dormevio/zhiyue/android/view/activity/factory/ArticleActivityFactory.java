/*
 * Builds and reads the launch intent for ArticleActivity, so the sending side and ArticleActivity
 * agree on the same extra keys. start and startForResult both go through buildIntent, and each
 * getInput method reads one extra back. The card atom is not put in the intent itself: buildIntent
 * stores it in the shared ZhiyueBundle instance and passes only the long id, which getInputAtom
 * hands back to ZhiyueBundle to get the object.
 */
package com.dormevio.zhiyue.android.view.activity.factory;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dormevio.zhiyue.android.model.ZhiyueBundle;
import com.dormevio.zhiyue.android.model.meta.card.CardMetaAtom;
import com.dormevio.zhiyue.android.view.activity.article.ArticleActivity;

public class ArticleActivityFactory {

	private static final String KEY_TITLE = "title";
	private static final String KEY_SHOW_LINK = "showLink";
	private static final String KEY_NEED_LIKE_AND_SHARE = "needLikeAndShare";
	private static final String KEY_ATOM = "atom";

	public static void start(Context context, String title, CardMetaAtom atom,
			boolean needLikeAndShare, boolean showLink) {
		context.startActivity(buildIntent(context, title, atom, needLikeAndShare, showLink));
	}

	public static void startForResult(Activity activity, String title, CardMetaAtom atom,
			boolean needLikeAndShare, boolean showLink, int requestCode) {
		activity.startActivityForResult(buildIntent(activity, title, atom, needLikeAndShare, showLink), requestCode);
	}

	public static String getInputTitle(Intent intent) {
		return intent.getStringExtra(KEY_TITLE);
	}

	public static boolean getInputShowLink(Intent intent) {
		return intent.getBooleanExtra(KEY_SHOW_LINK, false);
	}

	public static boolean getInputNeedLikeAndShare(Intent intent) {
		return intent.getBooleanExtra(KEY_NEED_LIKE_AND_SHARE, false);
	}

	/**
	 * A missing id falls back to -1 before the lookup, and the cast assumes whatever is stored
	 * under that id is a CardMetaAtom.
	 */
	public static CardMetaAtom getInputAtom(Intent intent) {
		long atomId = intent.getLongExtra(KEY_ATOM, -1);
		return (CardMetaAtom) ZhiyueBundle.getInstance().peek(atomId);
	}

	private static Intent buildIntent(Context context, String title,
			CardMetaAtom atom, boolean needLikeAndShare,
			boolean showLink) {
		Intent intent = new Intent(context, ArticleActivity.class);
		intent.putExtra(KEY_TITLE, title);
		intent.putExtra(KEY_SHOW_LINK, showLink);
		intent.putExtra(KEY_NEED_LIKE_AND_SHARE, needLikeAndShare);
		// Only this id is written to the intent, so the atom can be read back only through the
		// same ZhiyueBundle instance.
		long atomId = ZhiyueBundle.getInstance().put(atom);
		intent.putExtra(KEY_ATOM, atomId);
		return intent;
	}
}
