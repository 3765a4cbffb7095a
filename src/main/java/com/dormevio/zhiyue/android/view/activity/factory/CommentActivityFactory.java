/*
 * Packs comment-screen data into an intent for CommentActivity and unpacks it on the receiving
 * side. buildIntent turns the comment list, user stat and article stat into JSON strings with
 * JsonWriter, and the matching getInput methods parse them back with JsonParser. The article id
 * travels as a plain string. Each key constant has exactly one writer and one reader here, so
 * renaming a key on one side alone breaks the round trip.
 */
package com.dormevio.zhiyue.android.view.activity.factory;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.JsonFormaterException;
import com.dormevio.zhiyue.android.model.meta.article.ArticleComment;
import com.dormevio.zhiyue.android.model.meta.article.ArticleStat;
import com.dormevio.zhiyue.android.model.meta.article.UserStat;
import com.dormevio.zhiyue.android.utils.json.JsonParser;
import com.dormevio.zhiyue.android.utils.json.JsonWriter;
import com.dormevio.zhiyue.android.view.activity.CommentActivity;

import java.util.List;

/**
 * 评论
 */
public class CommentActivityFactory {
	/** Intent传递参数Key **/
	private static String BOUNDLE_COMMENTS = "comments";
	private static String BOUNDLE_USER_STAT = "userStat";
	private static String BOUNDLE_ARTICLEID = "articleId";
	private static String BOUNDLE_ARTICLE_STAT = "articleStat";

	/**
	 * 启动评论activity
	 * 
	 * @param context
	 * @param comments
	 *            评论list
	 * @param userStat
	 *            用户信息
	 * @param articleId
	 *            文章id
	 * @param articleStat
	 *            文章状态
	 */
	public static void start(Context context, List<ArticleComment> comments,
			UserStat userStat, String articleId, ArticleStat articleStat) {

		// buildIntent returns null when any of the three objects fails to serialize. In that case
		// nothing is started, and the only trace is the printed stack trace.
		Intent intent = buildIntent(context, comments, userStat, articleId,
				articleStat);

		if (intent != null) {
			context.startActivity(intent);

		}
	}

	/**
	 * 启动评论activity
	 * 
	 * @param activity
	 * @param comments
	 *            评论list
	 * @param userStat
	 *            用户信息
	 * @param articleId
	 *            文章id
	 * @param articleStat
	 *            文章状态
	 * @param requestCode
	 *            requestCode
	 */
	public static void startForResult(Activity activity,
			List<ArticleComment> comments, UserStat userStat, String articleId,
			ArticleStat articleStat, int requestCode) {
		Intent intent = buildIntent(activity, comments, userStat, articleId,
				articleStat);
		// This uses the same null check as start: a serialization failure means no activity is
		// launched and no result arrives for requestCode.
		if (intent != null) {
			activity.startActivityForResult(intent, requestCode);
		}
	}

	/**
	 * 获取启动传递的评论数据
	 * 
	 * @param intent
	 * @return
	 */
	public static List<ArticleComment> getInputComments(Intent intent) {
		// Returns null when parsing throws DataParserException, so callers must handle a null
		// list.
		String comments = intent.getStringExtra(BOUNDLE_COMMENTS);
		List<ArticleComment> data = null;
		try {
			data = JsonParser.getArrayEx(comments, ArticleComment.class);
		} catch (DataParserException e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * 获取用户信息
	 * 
	 * @param intent
	 * @return
	 */
	public static UserStat getInputUserStat(Intent intent) {
		// As in getInputComments, a parse failure yields null rather than an exception.
		String user_stat = intent.getStringExtra(BOUNDLE_USER_STAT);
		UserStat user = null;
		try {
			user = JsonParser.getValueEx(user_stat, UserStat.class);
		} catch (DataParserException e) {
			e.printStackTrace();
		}
		return user;
	}

	/**
	 * 获取文章状态
	 * 
	 * @param intent
	 * @return
	 */
	public static ArticleStat getInputArticleStat(Intent intent) {
		String article_stat = intent.getStringExtra(BOUNDLE_ARTICLE_STAT);
		ArticleStat articleStat = null;
		try {
			articleStat = JsonParser.getValueEx(article_stat,
					ArticleStat.class);
		} catch (DataParserException e) {
			e.printStackTrace();
		}
		return articleStat;
	}

	/**
	 * 获取文章id
	 * 
	 * @param intent
	 * @return
	 */
	public static String getInputArticleId(Intent intent) {
		// The id is read without parsing because buildIntent stores it as-is. It is null if the
		// extra is absent.
		return intent.getStringExtra(BOUNDLE_ARTICLEID);
	}

	private static Intent buildIntent(Context context,
			List<ArticleComment> comments, UserStat userStat, String articleId,
			ArticleStat articleStat) {
		Intent intent = null;

		try {
			intent = new Intent(context, CommentActivity.class);

			// All three conversions run before any extra is put. A failure in any one of them
			// discards the whole intent, so a partly filled intent is never returned.
			String commentsJson = JsonWriter.writeValue(comments);
			String userStatJson = JsonWriter.writeValue(userStat);
			String articleStatJson = JsonWriter.writeValue(articleStat);

			intent.putExtra(BOUNDLE_COMMENTS, commentsJson);
			intent.putExtra(BOUNDLE_USER_STAT, userStatJson);
			intent.putExtra(BOUNDLE_ARTICLEID, articleId);
			intent.putExtra(BOUNDLE_ARTICLE_STAT, articleStatJson);
		} catch (JsonFormaterException e) {
			e.printStackTrace();
			intent = null;
		}

		return intent;
	}
}
