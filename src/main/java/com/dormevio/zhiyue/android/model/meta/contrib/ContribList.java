/*
 * Caches contributions as a list filled from a server response: each contribution whose creator is
 * known becomes a ContribItem, goes into a map shared by every list, and is then appended here.
 * The list also carries the paging token for the next request and the user's contribution counts,
 * which only the response constructor or setCounts fill. The static get looks an item up by id in
 * the shared map without needing any list instance.
 */
package com.dormevio.zhiyue.android.model.meta.contrib;

import com.dormevio.zhiyue.android.api.model.meta.ArticleBvo;
import com.dormevio.zhiyue.android.api.model.meta.ArticleStatBvo;
import com.dormevio.zhiyue.android.api.model.meta.CommentBvo;
import com.dormevio.zhiyue.android.api.model.meta.ContribBvo;
import com.dormevio.zhiyue.android.api.model.meta.ContribWithUserBvo;
import com.dormevio.zhiyue.android.api.model.meta.MyFeedback;
import com.dormevio.zhiyue.android.api.model.meta.UserInfo;
import com.dormevio.zhiyue.android.model.manager.ArticleBuilder;
import com.dormevio.zhiyue.android.model.meta.article.Article;
import com.dormevio.zhiyue.android.model.meta.article.UserStat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 投稿的缓存
 */
public class ContribList extends ArrayList<ContribItem> {

    /**
     * 翻页
     */
    private String next = "";

    /**
     * 我的投稿统计
     */
    private MyFeedback counts;

    /**
     * 全局
     */
    private static ContribItemMap contribItemMap = new ContribItemMap();

    /**
     * Instantiates a new Contrib list.
     */
    public ContribList() {

    }

    /**
     * Instantiates a new Contrib list.
     *
     * @param contribWithUserBvo the contrib with user bvo
     */
    public ContribList(ContribWithUserBvo contribWithUserBvo) {
        // A null response leaves an empty list with next still "", so noMore reports false.
        if (contribWithUserBvo != null) {
            this.add(contribWithUserBvo);
            this.next = contribWithUserBvo.getNext();
            this.counts = contribWithUserBvo.getCounts();
        }
    }


    /**
     * Gets item.
     *
     * @param contribId the contrib id
     * @return the item
     */
    public static ContribItem get(String contribId) {
        // Reads the shared map, so an item added through any list can be found here.
        return contribItemMap.get(contribId);
    }

    /**
     * Gets counts.
     *
     * @return the counts
     */
    public MyFeedback getCounts() {
        return counts;
    }

    /**
     * Sets counts.
     *
     * @param counts the counts
     */
    public void setCounts(MyFeedback counts) {
        this.counts = counts;
    }

    /**
     * Gets next.
     *
     * @return the next
     */
    public String getNext() {

        return next;
    }

    /**
     * 到底了
     *
     * @return the boolean
     */
    public boolean noMore() {
        // Only the token "-1", in any letter case, marks the last page; the starting "" does not.
        return this.next.equalsIgnoreCase("-1");
    }

    /**
     * Remove 删除在这里
     *
     * @param contribId the contrib id
     */
    public void remove(String contribId) {
        // Removes every entry with this id, not just the first, and leaves the shared map as it
        // is.
        for (int i = 0; i < size(); i++) {
            ContribItem item = this.get(i);
            if (item.getId().equals(contribId)) {
                // the next item moved into place i, so i is looked at again
                this.remove(i--);
            }
        }
    }

    /**
     * Add.
     *
     * @param contribListVo the contrib list vo
     */
    public void add(ContribWithUserBvo contribListVo) {
        List<ContribBvo> contribBvos = contribListVo.getContribs();
        HashMap<String, UserInfo> createrMap = contribListVo.getCreaterMap();
        if (contribBvos != null) {
            for (ContribBvo aContribBvo : contribBvos) {
                String creator = aContribBvo.getCreator();
                // Contributions whose creator is absent from the creator map are skipped, so they
                // reach neither this list nor the shared map.
                UserInfo userInfo = createrMap.get(creator);
                if (userInfo != null) {
                    ContribItem item = new ContribItem(aContribBvo.getId(), userInfo.getName(), userInfo.getAvatar(), aContribBvo.getCreateTime(), aContribBvo.getTarget());

                    ContribContent content = new ContribContent(aContribBvo.getImageId(), aContribBvo.getText());
                    item.setContent(content);

                    ArticleStatBvo statVo = aContribBvo.getStat();
                    if (statVo != null) {
                        ContribStat stat = new ContribStat(statVo.getViews(), statVo.getLikes(), statVo.getShares(), statVo.getComments());
                        item.setStat(stat);
                    }

                    // Liked state comes straight from the response, the middle flag is always
                    // false, and any nonzero commented value counts as commented.
                    UserStat userStat = new UserStat(aContribBvo.getLike(), false, aContribBvo.getCommented() != 0);
                    item.setUserStat(userStat);

                    List<CommentBvo> commentBvos = aContribBvo.getComments();
                    if (commentBvos != null)
                        item.setComments(ArticleBuilder.transform(commentBvos));

                    item.setCommunityInfo(aContribBvo.getTitle(), aContribBvo.getType(), aContribBvo.isPin(), aContribBvo.getUpdateTime());

                    ArticleBvo articleBvo = aContribBvo.getArticle();
                    if (articleBvo != null) {
                        Article article = ArticleBuilder.make(articleBvo, null);
                        // The article takes the item's stat, which stays null when the response
                        // had no stat for this contribution.
                        article.setStat(item.getStat());
                        item.setArticle(article);
                    }
                    item.setShareUrl(aContribBvo.getShareURL());

                    // The list keeps the instance that the shared map hands back, which need not
                    // be the one just built.
                    item = contribItemMap.add(item);
                    this.add(item);
                }

            }
            // The paging token is replaced only when the response has a contribution list;
            // otherwise the previous token stays.
            this.next = contribListVo.getNext();
        }
    }
 
}
