/*
 * Fetches article comments from the API and converts them to ArticleComment. getArticleComment2
 * returns one requested page as is. The deprecated getArticleComment merges pages into the comment
 * list cached on the stored article. It uses the article's comment count to decide whether a fetch
 * is needed. Both methods are synchronized on the instance.
 */
package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.model.meta.CommentBvo;
import com.dormevio.zhiyue.android.model.meta.article.Article;
import com.dormevio.zhiyue.android.model.meta.article.ArticleComment;
import com.dormevio.zhiyue.android.model.meta.article.ArticleStat;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpException;

public class CommentManager {

    final ZhiyueApi api;
    final ArticleManager articleManager;

    public CommentManager(ZhiyueApi api,
                          ArticleManager articleManager) {
        this.api = api;
        this.articleManager = articleManager;
    }

    /**
     * 获取评论  （新版接口）
     */
    public synchronized List<ArticleComment> getArticleComment2(String articleId, String lastId) throws DataParserException, HttpException {


        // lastId is passed as given. A null reply gives null; otherwise the comments are converted
        // in the same order.
        List<CommentBvo> articleComment = api.getArticleComment(articleId, lastId);

        if (articleComment == null) {
            return null;
        } else {
            return ArticleBuilder.transform(articleComment);
        }
    }

    /**
     * Returns an empty list when the article is not stored, has no comments, or already caches as
     * many comments as its count. It returns null when the API sends nothing, and otherwise the
     * fetched page, which is also added to the article's list.
     */
    @Deprecated
    public synchronized List<ArticleComment> getArticleComment(String articleId,
                                                               String lastId) throws DataParserException, HttpException {

        List<ArticleComment> articleComments;

        Article article = this.articleManager.get(articleId);

        if (article == null) {
            articleComments = new ArrayList<ArticleComment>(0);
        } else {
            ArticleStat stat = article.getStat();

            if (stat.getCommentCount() == 0) {
                articleComments = new ArrayList<ArticleComment>(0);

            } else {
                List<ArticleComment> commentAritcleList = article.getComment();
                // A count of 3 with 3 cached comments needs no fetch.
                if (stat.getCommentCount() == commentAritcleList.size()) {
                    articleComments = new ArrayList<ArticleComment>(0);

                } else {
                    // A lastId that doesn't match the last cached comment is replaced by the first
                    // cached comment's id. With cached ids a, b, c, a lastId of "x" becomes "a"
                    // and "c" stays.
                    if (lastId != null) {
                        String first = commentAritcleList.get(
                                commentAritcleList.size() - 1).getId();
                        if (!lastId.equals(first)) {
                            lastId = commentAritcleList.get(0).getId();
                        }
                    }

                    List<CommentBvo> articleComment = this.api.getArticleComment(articleId,
                            lastId);

                    if (articleComment == null || articleComment.size() == 0) {
                        articleComments = null;

                    } else {
                        // Without lastId the fetch is a first page, so the cached list is replaced
                        // rather than extended.
                        if (lastId == null && articleComment.size() > 0)
                            commentAritcleList.clear();

                        articleComments = ArticleBuilder
                                .transform(articleComment);

                        if (articleComment.size() > 0)
                            commentAritcleList.addAll(articleComments);
                    }
                }
            }
        }

        return articleComments;
    }

}
