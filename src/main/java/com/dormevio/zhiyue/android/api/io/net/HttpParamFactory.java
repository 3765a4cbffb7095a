/*
 * Turns call arguments into ordered lists of form parameters (name/value pairs) for the network
 * layer, with one static builder for each request shape. Most builders replace a missing offset or
 * max id with "0" and then pass everything to a private build overload, which adds every pair in
 * argument order, null values included. Builders with optional fields use append or their own
 * checks instead, and these leave out a pair whose value is null or empty. The class holds no
 * state, and each call returns a new list.
 */
package com.dormevio.zhiyue.android.api.io.net;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class HttpParamFactory {

    // ====================================================================================
    // 参数名单独出
    static final String PARAM_STARTUP_P = "p";

    /**
     * These values are the exact keys sent to the server. Changing one changes the request for
     * every builder that uses that constant.
     */
    static final String PARAM_FILE = "file";
    static final String PARAM_DEGREES = "degrees";
    static final String PARAM_CLIPID = "clipId";
    static final String PARAM_TOPICID = "topicId";
    static final String PARAM_TOPICIDS = "topicIds";
    static final String PARAM_SOURCEID = "sourceId";
    static final String PARAM_SOURCEIDS = "sourceIds";
    static final String PARAM_CHANNELID = "channelId";
    static final String PARAM_SHARE = "share";
    static final String PARAM_TARGET = "target";
    static final String PARAM_OFFSET = "offset";
    static final String PARAM_NOTE = "note";
    static final String PARAM_FULL = "full";
    static final String PARAM_ARTICLEID = "articleId";
    static final String PARAM_ID = "id";
    static final String PARAM_IDS = "ids";
    static final String PARAM_IMAGE = "image";
    static final String PARAM_VERIFY = "verify";
    static final String PARAM_CLIENT = "client";
    static final String PARAM_SIZE = "size";
    static final String PARAM_SORT = "sort";
    static final String PARAM_MAXID = "maxId";
    static final String PARAM_SINCEID = "sinceId";
    static final String PARAM_KEYWORD = "keyword";
    static final String PARAM_TEXT = "text";
    static final String PARAM_CONTENT = "content";
    static final String PARAM_TARGETS = "targets";
    static final String PARAM_IMAGE_ID = "imageId";
    static final String PARAM_LOC = "loc";
    static final String PARAM_TYPE = "type";
    static final String PARAM_LEN = "len";
    static final String PARAM_DATA = "data";
    static final String PARAM_SOURCE = "source";

    /**
     * Returns null instead of a list when pArg is null, so the startup request then gets no
     * parameter list at all. An empty pArg is still sent as an empty p value.
     */
    public static List<NameValuePair> buildStartup(String pArg) {
        return pArg == null ? null : build(PARAM_STARTUP_P, pArg);
    }

    /**
     * The order is type, len, articleId, then data holding the file name. len is sent as the
     * caller's string, with no conversion.
     */
    public static List<NameValuePair> buildAudio(String filename, String type, String lenSecond,
            String articleId) {
        return build(PARAM_TYPE, type, PARAM_LEN, lenSecond, PARAM_ARTICLEID, articleId, PARAM_DATA,
                filename);
    }

    public static List<NameValuePair> buildFile(String filename) {
        return build(PARAM_FILE, filename);
    }

    /**
     * Degrees becomes text by string concatenation, so 90 is sent as "90" and -90 as "-90".
     */
    public static List<NameValuePair> buildFile(String filename, int degrees) {
        return build(PARAM_FILE, filename, PARAM_DEGREES, "" + degrees);
    }

    /**
     * note=1 is always sent, and full=1 is inserted after clipId only when full is true. For
     * example, buildClip("c1", null, true) gives clipId=c1, full=1, offset=0, note=1, while full
     * false gives clipId=c1, offset=0, note=1.
     */
    public static List<NameValuePair> buildClip(String clipId, String offset, boolean full) {
        if (offset == null) {
            offset = "0";
        }
        return full ? build(PARAM_CLIPID, clipId, PARAM_FULL, "1", PARAM_OFFSET, offset,
                PARAM_NOTE, "1") : build(PARAM_CLIPID, clipId, PARAM_OFFSET, offset, PARAM_NOTE,
                        "1");
    }

    public static List<NameValuePair> buildFull(String offset, boolean full) {
        if (offset == null) {
            offset = "0";
        }
        // With full false this falls through to buildOffset, whose own null check never fires here
        // because offset has already been defaulted.
        return full ? build(PARAM_OFFSET, offset, PARAM_FULL, "1") : buildOffset(offset);
    }

    public static List<NameValuePair> buildSource(String source) {
        return build(PARAM_SOURCEID, source);
    }

    public static List<NameValuePair> buildChannelId(String channelId) {
        return build(PARAM_CHANNELID, channelId);
    }

    /**
     * A null maxId becomes "0", so maxId is always present; this overload differs from
     * buildTopic(topicId), which sends the topic id alone.
     */
    public static List<NameValuePair> buildTopic(String topicId, String maxId) {
        return build(PARAM_TOPICID, topicId, PARAM_MAXID, maxId == null ? "0" : maxId);
    }

    public static List<NameValuePair> buildTopic(String topicId) {
        return build(PARAM_TOPICID, topicId);
    }

    public static List<NameValuePair> buildArticle(String articleId, String maxId) {
        return build(PARAM_ARTICLEID, articleId, PARAM_MAXID, maxId == null ? "0" : maxId);
    }

    public static List<NameValuePair> buildArticleType(String articleId, String type) {
        return build(PARAM_ARTICLEID, articleId, PARAM_TYPE, type);
    }

    public static List<NameValuePair> buildArticleOffset(String articleId, String offset) {
        return build(PARAM_ARTICLEID, articleId, PARAM_OFFSET, offset == null ? "0" : offset);
    }

    /**
     * Unlike the build overloads, this drops sourceId and sinceId when they are null or empty.
     * maxId is always kept because it defaults to "0". For example, ("s1", null, null) gives
     * sourceId=s1 and maxId=0 only, and ("", "5", "3") gives maxId=5 and sinceId=3.
     */
    public static List<NameValuePair> buildArticlesOfSource(String sourceId, String maxId, String sinceId) {
        List<NameValuePair> params = new ArrayList<NameValuePair>(3);
        append(params, PARAM_SOURCEID, sourceId);
        append(params, PARAM_MAXID, maxId == null ? "0" : maxId);
        append(params, PARAM_SINCEID, sinceId);
        return params;
    }

    /**
     * Same rules as buildArticlesOfSource, keyed by topic: an empty topicId or sinceId is dropped,
     * and maxId defaults to "0".
     */
    public static List<NameValuePair> buildArticlesOfTopic(String topicId, String maxId, String sinceId) {
        List<NameValuePair> params = new ArrayList<NameValuePair>(3);
        append(params, PARAM_TOPICID, topicId);
        append(params, PARAM_MAXID, maxId == null ? "0" : maxId);
        append(params, PARAM_SINCEID, sinceId);
        return params;
    }

    /**
     * likeSync true adds share=1. False sends the article id alone, with no share=0 pair.
     */
    public static List<NameValuePair> buildArticleShare(String articleId, boolean likeSync) {
        return likeSync ? build(PARAM_ARTICLEID, articleId, PARAM_SHARE, "1") : build(PARAM_ARTICLEID,
                articleId);
    }

    public static List<NameValuePair> buildArticle(String articleId) {
        return build(PARAM_ARTICLEID, articleId);
    }

    public static List<NameValuePair> buildDiscoverSub(String topicId, String offset) {
        return build(PARAM_TOPICID, topicId, PARAM_OFFSET, offset == null ? "0" : offset);
    }



    public static List<NameValuePair> buildOffset(String offset) {
        return build(PARAM_OFFSET, offset == null ? "0" : offset);
    }

    public static List<NameValuePair> buildContribList(String offset, String size, String type, String sort) {
        // Each missing value gets its own default: offset "0", size "20", type "0" and sort "0".
        // All four null therefore gives offset=0, size=20, type=0, sort=0.
        return build(PARAM_OFFSET, offset == null ? "0" : offset, PARAM_SIZE, size == null ? "20"
                : size, PARAM_TYPE, type == null ? "0" : type, PARAM_SORT, sort == null ? "0"
                        : sort);
    }

    /**
     * text is always added, even when null or empty, while image, loc and targets appear only when
     * non-empty. The target argument is sent under the targets key. The capacity of 3 is only a
     * starting size; the list grows to hold all four pairs.
     */
    public static List<NameValuePair> buildContribPost(String text, String image, String loc,
            String target) {
        List<NameValuePair> params = new ArrayList<NameValuePair>(3);
        params.add(new BasicNameValuePair(PARAM_TEXT, text));
        if (image != null && image.length() > 0) {
            params.add(new BasicNameValuePair(PARAM_IMAGE, image));
        }
        if (loc != null && loc.length() > 0) {
            params.add(new BasicNameValuePair(PARAM_LOC, loc));
        }
        if (target != null && target.length() > 0) {
            params.add(new BasicNameValuePair(PARAM_TARGETS, target));
        }
        return params;
    }

    /**
     * Always sends full=1, unlike buildFull, where full is optional.
     */
    public static List<NameValuePair> buildMyLiked(String offset) {
        return build(PARAM_OFFSET, offset == null ? "0" : offset, PARAM_FULL, "1");
    }

    public static List<NameValuePair> buildIds(String ids) {
        return build(PARAM_IDS, ids);
    }

    public static List<NameValuePair> buildId(String id) {
        return build(PARAM_ID, id);
    }

    public static List<NameValuePair> buildActive(String source, String encodedVerifyString) {
        return build(PARAM_SOURCE, source, PARAM_VERIFY, encodedVerifyString);
    }

    public static List<NameValuePair> buildClient(String client) {
        return build(PARAM_CLIENT, client);
    }

    public static List<NameValuePair> buildUnbind(String target) {
        return build(PARAM_TARGET, target);
    }

    public static List<NameValuePair> buildCommentArticle(String articleId, String text, boolean share) {
        // share is encoded as "1" or "0", so the flag is always present, unlike buildArticleShare,
        // which leaves it out when false.
        return build(PARAM_TEXT, text, PARAM_ARTICLEID, articleId, PARAM_SHARE, share ? "1" : "0");
    }

    public static List<NameValuePair> buildShareArticle(String articleId, String target, String text,
            String imageId) {
        // A null imageId is sent as an empty value so the imageId key is always present. text and
        // target are passed as given, null included.
        return build(PARAM_ARTICLEID, articleId, PARAM_TARGET, target, PARAM_TEXT, text,
                PARAM_IMAGE_ID, imageId == null ? "" : imageId);
    }

    public static List<NameValuePair> buildShareText(String articleId, String target) {
        return build(PARAM_ARTICLEID, articleId, PARAM_TARGET, target);
    }

    public static List<NameValuePair> buildSearch(String keyword, String offset) {
        // type is fixed to SEARCH_TYPE_ARTICLE and full to 1, so only keyword and offset vary,
        // with offset defaulting to "0".
        return build(PARAM_KEYWORD, keyword, PARAM_OFFSET, offset == null ? "0" : offset, PARAM_FULL,
                "1", PARAM_TYPE, SEARCH_TYPE_ARTICLE);
    }

    public static List<NameValuePair> buildCounts(String topicIds, String sourceIds) {
        return build(PARAM_TOPICIDS, topicIds, PARAM_SOURCEIDS, sourceIds);
    }

    public static List<NameValuePair> buildFeedback(String content) {
        return build(PARAM_CONTENT, content);
    }

    /**
     * Each build overload sizes its list to its pair count and adds the pairs in argument order
     * without checking values. A null value therefore becomes a pair with a null value instead of
     * being skipped.
     */
    private static List<NameValuePair> build(String name1, String value1, String name2,
            String value2) {
        List<NameValuePair> params = new ArrayList<NameValuePair>(2);
        params.add(new BasicNameValuePair(name1, value1));
        params.add(new BasicNameValuePair(name2, value2));
        return params;
    }

    private static List<NameValuePair> build(String name1, String value1) {
        List<NameValuePair> params = new ArrayList<NameValuePair>(1);
        params.add(new BasicNameValuePair(name1, value1));
        return params;
    }

    private static List<NameValuePair> build(String name1, String value1, String name2,
            String value2, String name3, String value3) {
        List<NameValuePair> params = new ArrayList<NameValuePair>(3);
        params.add(new BasicNameValuePair(name1, value1));
        params.add(new BasicNameValuePair(name2, value2));
        params.add(new BasicNameValuePair(name3, value3));
        return params;
    }

    private static List<NameValuePair> build(String name1, String value1, String name2,
            String value2, String name3, String value3, String name4, String value4) {
        List<NameValuePair> params = new ArrayList<NameValuePair>(4);
        params.add(new BasicNameValuePair(name1, value1));
        params.add(new BasicNameValuePair(name2, value2));
        params.add(new BasicNameValuePair(name3, value3));
        params.add(new BasicNameValuePair(name4, value4));
        return params;
    }

    /**
     * Leaves out null and empty values, so builders that use append send only the pairs that carry
     * content.
     */
    private static void append(List<NameValuePair> params, String name1, String value1) {
        if (value1 != null && value1.length() > 0) {
            params.add(new BasicNameValuePair(name1, value1));
        }
    }

    // ====================================================================================
    // 常用取值常量提取
    // 文章
    static final String SEARCH_TYPE_ARTICLE = "article";
    // 话题
    static final String SEARCH_TYPE_TOPIC = "topic";
}
