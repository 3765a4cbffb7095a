package com.dormevio.zhiyue.android.model.meta.contrib;

import com.dormevio.zhiyue.android.model.manager.ArticleBuilder;
import com.dormevio.zhiyue.android.model.meta.article.Article;
import com.dormevio.zhiyue.android.model.meta.article.ArticleComment;
import com.dormevio.zhiyue.android.model.meta.article.UserStat;

import java.util.List;

public class ContribItem extends ContribMeta {

    Article article;

    /**
     * Gets article.
     *
     * @return the article
     */
    public Article getArticle() {
        return article;
    }

    /**
     * Sets article.
     *
     * @param article the article
     */
    public void setArticle(Article article) {
        this.article = article;
    }

    String shareUrl;

    /**
     * Gets share url.
     *
     * @return the share url
     */
    public String getShareUrl() {
        return shareUrl;
    }

    /**
     * Sets share url.
     *
     * @param shareUrl the share url
     */
    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    /**
     * To article article.
     *
     * @return the article
     */
    public Article toArticle() {
        return ArticleBuilder.make(this);
    }

    String title;

    int type;

    /**
     * 是否置顶
     */
    boolean pin;

    /**
     * Gets update time.
     *
     * @return the update time
     */
    public long getUpdateTime() {
        return updateTime;
    }

    long updateTime;
    ContribContent content;
    ContribStat stat;
    UserStat userStat;
    List<ArticleComment> comments;

    /**
     * Instantiates a new Contrib item.
     *
     * @param id            the id
     * @param createrName   the creater name
     * @param createrImgId  the creater img id
     * @param createTime    the create time
     * @param target        the target
     */
    public ContribItem(String id, String createrName, String createrImgId, long createTime, String target) {
        super(id, createrName, createrImgId, createTime, target);
    }

    /**
     * Merge boolean.
     *
     * @param item the item
     * @return the boolean
     */
    public boolean merge(ContribItem item) {
        // Only an item with the same id is merged; otherwise nothing changes and false is
        // returned.
        if (!getId().equals(item.getId()))
            return false;

        // Each part is copied only when the incoming item has it, so a partial update keeps
        // existing values.
        if (item.getContent() != null)
            setContent(item.getContent());

        if (item.getStat() != null)
            setStat(item.getStat());

        if (item.getUserStat() != null)
            setUserStat(item.getUserStat());

        if (item.getComments() != null)
            setComments(item.getComments());

        // A non-null title marks the incoming item as carrying community info; title, type, pin
        // and update time are then replaced together.
        if (item.getTitle() != null) {
            // Replaced as a group so that type, pin and update time always come from the same
            // source as the title.
            setCommunityInfo(item.getTitle(), item.getType(), item.isPin(), item.getUpdateTime());
        }

        return true;
    }

    /**
     * Sets community info.
     *
     * @param title      the title
     * @param type       the type
     * @param pin        the pin
     * @param updateTime the update time
     */
    public void setCommunityInfo(String title, int type, boolean pin, long updateTime) {
        this.title = title;
        this.type = type;
        this.pin = pin;
        this.updateTime = updateTime;
    }

    /**
     * Like negation.
     */
    public void likeNegation() {
        // Toggles the current user's like and keeps the like count in step with it, e.g. liked 0
        // with count 5 becomes liked 1 with count 6.
        UserStat userStat = getUserStat();
        ContribStat stat = getStat();
        // An item built without stat data starts its counts at zero.
        if (stat == null)
            setStat(stat = new ContribStat(0, 0, 0, 0));
        // Only the values 0 and 1 are handled; any other value leaves both the flag and the count
        // unchanged.
        switch (userStat.getLiked()) {
            case 0:
                stat.setLikeCount(stat.getLikeCount() + 1);
                userStat.setLiked(1);
                break;
            case 1:
                stat.setLikeCount(stat.getLikeCount() - 1);
                userStat.setLiked(0);
                break;
        }
    }

    /**
     * Gets title.
     *
     * @return the title
     */
    public String getTitle() {
        return title;
    }

    /**
     * Gets type.
     *
     * @return the type
     */
    public int getType() {
        return type;
    }

    /**
     * Is pin boolean.
     *
     * @return the boolean
     */
    public boolean isPin() {
        return pin;
    }

    /**
     * Gets content.
     *
     * @return the content
     */
    public ContribContent getContent() {
        return content;
    }

    /**
     * Sets content.
     *
     * @param content the content
     */
    public void setContent(ContribContent content) {
        this.content = content;
    }

    /**
     * Gets stat.
     *
     * @return the stat
     */
    public ContribStat getStat() {
        return stat;
    }

    /**
     * Sets stat.
     *
     * @param stat the stat
     */
    public void setStat(ContribStat stat) {
        this.stat = stat;
    }

    /**
     * Gets user stat.
     *
     * @return the user stat
     */
    public UserStat getUserStat() {
        return userStat;
    }

    /**
     * Sets user stat.
     *
     * @param userStat the user stat
     */
    public void setUserStat(UserStat userStat) {
        this.userStat = userStat;
    }

    /**
     * Gets comments.
     *
     * @return the comments
     */
    public List<ArticleComment> getComments() {
        return comments;
    }

    /**
     * Sets comments.
     *
     * @param comments the comments
     */
    public void setComments(List<ArticleComment> comments) {
        this.comments = comments;
    }


}
