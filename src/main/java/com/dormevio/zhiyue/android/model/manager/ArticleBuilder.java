/*
 * Converts server value objects into the app's Article model. One make builds an Article from a
 * user contribution, splitting its raw summary into paragraphs. The other builds one from an
 * ArticleBvo: it keys images by id, parses the content as HTML or as paragraphs, and adds a
 * summary from the optional transform. It also attaches stats, the note, the user's state and
 * comments. The transform methods map comment objects one to one and are reused by CommentManager;
 * every method is static and keeps no state.
 */
package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.api.model.meta.ArticleBvo;
import com.dormevio.zhiyue.android.api.model.meta.ArticleStatBvo;
import com.dormevio.zhiyue.android.api.model.meta.CommentBvo;
import com.dormevio.zhiyue.android.api.model.meta.ImageInfo;
import com.dormevio.zhiyue.android.api.model.meta.UserInfo;
import com.dormevio.zhiyue.android.api.model.meta.VoSource;
import com.dormevio.zhiyue.android.model.meta.article.Article;
import com.dormevio.zhiyue.android.model.meta.article.ArticleComment;
import com.dormevio.zhiyue.android.model.meta.article.ArticleContent;
import com.dormevio.zhiyue.android.model.meta.article.ArticleNote;
import com.dormevio.zhiyue.android.model.meta.article.ArticleStat;
import com.dormevio.zhiyue.android.model.meta.article.Paragraph;
import com.dormevio.zhiyue.android.model.meta.article.UserStat;
import com.dormevio.zhiyue.android.model.meta.contrib.ContribContent;
import com.dormevio.zhiyue.android.model.meta.contrib.ContribItem;
import com.dormevio.zhiyue.android.model.transform.ArticleAbstractTransform;
import com.dormevio.zhiyue.android.model.transform.ArticleCommonTransform;
import com.dormevio.zhiyue.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class ArticleBuilder {

	/**
	 * Returns null for a null contribution. The contribution's user stats, stats and comments
	 * objects are attached as they are, and url, share text and source name are empty.
	 */
	public static Article make(ContribItem contrib) {

		Article article = null;
		if (contrib != null) {
			ContribContent content = contrib.getContent();
			String url = "";
			String shareText = "";
			String sourceName = "";
			article = new Article(contrib.getId(), contrib.getTitle(),
					contrib.getCreateTime(), url, shareText, sourceName,
					content.getImageId());

			UserStat userStat = contrib.getUserStat();
			article.setUserStat(userStat);

			String str = content.getSummary();
			List<Paragraph> plist = ArticleCommonTransform.split(str);
			// The summary stays empty, and the content length is the raw summary's length, or 0
			// when it is null.
			String summary = "";
			ArticleContent articleContent = new ArticleContent(
					str == null ? 0 : str.length(), ArticleContent.Type.RAW_WITH_IMAGE,
					summary, new HashMap<String, ImageInfo>(), plist);
			article.setContent(articleContent);

			ArticleStat stat = contrib.getStat();
			article.setStat(stat);

			article.setNote(null);

			List<ArticleComment> comments = contrib.getComments();
			article.setComment(comments);

		}
		return article;
	}

	public static Article make(ArticleBvo articleDetail,
			ArticleAbstractTransform articleAbstractTransform) {

		Article article = null;
		// Only types 0 to 2 are built, since the type later indexes ArticleContent.Type.values();
		// a larger type yields null.
		if (articleDetail != null && articleDetail.getType() <= 2) {

			VoSource source = articleDetail.getSource();
			// Server times are in seconds; multiplying by 1000L as a long gives milliseconds
			// without int overflow, e.g. 60 becomes 60000.
			article = new Article(articleDetail.getId(),
					articleDetail.getTitle(),
					articleDetail.getArticleTime() * 1000L,
					articleDetail.getUrl(), articleDetail.getShareText(),
					source.getName(), articleDetail.getImageId());

			List<ImageInfo> imageInfos = articleDetail.getImages();
			HashMap<String, ImageInfo> images;
			if (imageInfos != null) {
				// LinkedHashMap keeps the images in server order; if two images share an id, the
				// later one replaces the earlier.
				images = new LinkedHashMap<String, ImageInfo>(
						imageInfos.size() * 2);
				for (ImageInfo image : imageInfos) {
					images.put(image.getImageId(), image);
				}

			} else {
				images = new HashMap<String, ImageInfo>(0);
			}

			String articleImageId = articleDetail.getImageId();
			if (articleImageId != null && articleImageId.length() > 0) {
				ImageInfo articleImageInfo = images.get(articleImageId);

				// A cover image with no entry gets one built from imgDim in "WIDTHxHEIGHT" form,
				// e.g. "640x480" gives width 640 and height 480; any parse failure leaves it out
				// of the map.
				if (articleImageInfo == null) {
					String dim = articleDetail.getImgDim();
					if (dim != null) {
						String[] dims = dim.split("x");
						if (dims != null && dims.length == 2) {

							ImageInfo imageInfo = new ImageInfo();
							try {
								imageInfo.setWidth(Integer.parseInt(dims[0]));
								imageInfo.setHeight(Integer.parseInt(dims[1]));
								imageInfo.setImageId(articleImageId);
								images.put(articleImageId, imageInfo);
							} catch (Exception e) {
							}
						}
					}
				}
			}
			
			// A non-blank cover id still missing from images is cleared, so a non-blank image id
			// always has a matching entry.
			if(StringUtils.isNotBlank(article.getImageId()) 
					&& images.get(article.getImageId()) == null)
				article.setImageId("");

			// The enum constant is picked by ordinal, so the server's type numbers must follow the
			// declaration order of ArticleContent.Type.
			ArticleContent.Type type = ArticleContent.Type.values()[articleDetail.getType()];

			String contentstr = articleDetail.getContent();

			ArticleContent articleContent;
			// HTML content is kept as one string and summarised from it; other types are split
			// into paragraphs and summarised from those. With no transform, the summary is null.
			if (type == ArticleContent.Type.HTML) {
				String summary = null;
				if (articleAbstractTransform != null)
					summary = articleAbstractTransform.transform(contentstr);

				// A null content string has length 0, as on the contribution path.
				articleContent = new ArticleContent(contentstr == null ? 0 : contentstr.length(), type,
						summary, images, contentstr);
			} else {
				List<Paragraph> plist = ArticleCommonTransform.split(contentstr);
				String summary = null;
				if (articleAbstractTransform != null)
					summary = articleAbstractTransform.transform(plist);

				articleContent = new ArticleContent(contentstr == null ? 0 : contentstr.length(), type,
						summary, images, plist);
			}
			article.setContent(articleContent);

			ArticleStatBvo stat = articleDetail.getStat();
			// A missing stat block is replaced by an empty ArticleStatBvo, so the counters take
			// its defaults.
			if (stat == null)
				stat = new ArticleStatBvo();

			ArticleStat statInfo = new ArticleStat(stat.getViews(),
					stat.getLikes(), stat.getShares(), stat.getComments());

			{
				String noteText = articleDetail.getNote();
				// A note is attached only when both its text and its user are present.
				if (noteText != null) {
					UserInfo noteUser = articleDetail.getNoteUser();
					if (noteUser != null) {
						article.setNote(new ArticleNote(noteText, noteUser
								.getName(), noteUser.getAvatar()));
					}
				}

			}

			// The read and commented counters become flags: any value above 0 is true.
			UserStat userStat = new UserStat(articleDetail.getLike(),
					articleDetail.getRead() > 0, articleDetail.getCommented() > 0);
			article.setUserStat(userStat);

			List<CommentBvo> comments = articleDetail.getComments();
			if (comments != null) {
				List<ArticleComment> articleComments = transform(comments);
				article.setComment(articleComments);
				// The comment count is raised to at least the number of comments delivered, e.g. a
				// stat of 2 with 5 comments becomes 5.
				if (statInfo.getCommentCount() < articleComments.size())
					statInfo.setCommentCount(articleComments.size());
			}

			article.setStat(statInfo);
		}
		

		return article;
	}

	/**
	 * Maps each comment in order; the result has the same size as the input.
	 */
	public static List<ArticleComment> transform(List<CommentBvo> articleComment) {
		ArrayList<ArticleComment> articleComments = new ArrayList<ArticleComment>(
				articleComment.size());
		for (CommentBvo comment : articleComment) {
			articleComments.add(transform(comment));
		}

		return articleComments;
	}

	/**
	 * Creation time is converted from seconds to milliseconds, as for articles.
	 */
	public static ArticleComment transform(CommentBvo comment) {
		return new ArticleComment(comment.getId(), comment.getName(),
				comment.getImage(), comment.getText(),
				comment.getCreateTime() * 1000L, comment.getType(),
				comment.getSeconds());
	}
}
