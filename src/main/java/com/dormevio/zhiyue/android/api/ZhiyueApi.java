/*
 * Serves as the single entry point through which the app reaches server data and local stores:
 * each public method either calls the shared ZhiyueService directly or hands off to one of the
 * providers. All providers are built once in the constructor, and DraftProvider is the only one
 * built without the service. appStartup is the method with real logic of its own: after the
 * network call, it writes each part of the startup response into the matching provider's store as
 * a side effect. Draft history never calls the service's network methods; it uses DraftProvider's
 * store and the service's meta parser.
 */
package com.dormevio.zhiyue.android.api;

import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.JsonFormaterException;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueService;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.api.model.meta.AppStartup;
import com.dormevio.zhiyue.android.api.model.meta.AppVersion;
import com.dormevio.zhiyue.android.api.model.meta.ClipItemPage;
import com.dormevio.zhiyue.android.api.model.meta.CommentBvo;
import com.dormevio.zhiyue.android.api.model.meta.ContribWithUserBvo;
import com.dormevio.zhiyue.android.api.model.meta.CoverBvo;
import com.dormevio.zhiyue.android.api.model.meta.LikeResult;
import com.dormevio.zhiyue.android.api.model.meta.MetaWithContent;
import com.dormevio.zhiyue.android.api.model.meta.VoActionResult;
import com.dormevio.zhiyue.android.api.model.meta.VoArticleDetail;
import com.dormevio.zhiyue.android.api.model.meta.VoCss;
import com.dormevio.zhiyue.android.api.model.meta.VoSearchResult;
import com.dormevio.zhiyue.android.api.model.meta.VoUserFeeds;
import com.dormevio.zhiyue.android.api.model.meta.VoUserMe;
import com.dormevio.zhiyue.android.api.model.meta.VoVendor;
import com.dormevio.zhiyue.android.api.provider.AppClipProvider;
import com.dormevio.zhiyue.android.api.provider.AudioProvider;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;
import com.dormevio.zhiyue.android.api.provider.ContribProvider;
import com.dormevio.zhiyue.android.api.provider.CoverProvider;
import com.dormevio.zhiyue.android.api.provider.CssProvider;
import com.dormevio.zhiyue.android.api.provider.DraftProvider;
import com.dormevio.zhiyue.android.api.provider.UserFeedProvider;
import com.dormevio.zhiyue.android.api.provider.UserInfoProvider;
import com.dormevio.zhiyue.android.api.provider.UserLikedProvider;
import com.dormevio.zhiyue.android.model.manager.ArticleBuilder;
import com.dormevio.zhiyue.android.model.meta.article.ArticleComment;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMetaList;
import com.dormevio.zhiyue.android.model.meta.draft.Draft;
import com.dormevio.zhiyue.android.model.meta.draft.DraftType;
import com.dormevio.zhiyue.android.model.meta.push.PushVO;
import com.dormevio.zhiyue.android.service.draft.Utils;
import com.dormevio.zhiyue.android.system.SystemManagers;
import com.dormevio.zhiyue.android.utils.json.JsonWriter;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpException;

public class ZhiyueApi {

    /**
     * One service instance, built from the app and device strings, is shared by this class and
     * eight of the nine providers, so every request made through one ZhiyueApi goes through the
     * same service object.
     */
    final ZhiyueService zhiyueService;
    final AppClipProvider appClipProvider;
    final CoverProvider coverProvider;
    final UserFeedProvider userFeedProvider;
    final DraftProvider draftProvider;
    final UserInfoProvider userInfoProvider;
    final UserLikedProvider userLikeProvider;
    final ContribProvider contribProvider;
    final AudioProvider audioProvider;
    final CssProvider cssProvider;

    /**
     * The service must be assigned first, because every provider below except DraftProvider takes
     * it as a constructor argument.
     */
    public ZhiyueApi(String app, String device, SystemManagers systemManagers) {
        zhiyueService = new ZhiyueService(app, device);
        appClipProvider = new AppClipProvider(systemManagers, zhiyueService);
        coverProvider = new CoverProvider(systemManagers, zhiyueService);
        userFeedProvider = new UserFeedProvider(systemManagers, zhiyueService);
        draftProvider = new DraftProvider(systemManagers);
        userInfoProvider = new UserInfoProvider(systemManagers, zhiyueService);
        userLikeProvider = new UserLikedProvider(systemManagers, zhiyueService);
        contribProvider = new ContribProvider(systemManagers, zhiyueService);
        audioProvider = new AudioProvider(systemManagers, zhiyueService);
        cssProvider = new CssProvider(systemManagers, zhiyueService);
    }

    /**
     * Returns the service result unchanged, null included. When it is non-null, each part that is
     * present is stored before returning. Each store step has its own try block and silently drops
     * its JSON or IO failure, so one part that fails to serialize or save does not stop the later
     * parts or the return.
     */
    public AppStartup appStartup(String pArg) throws DataParserException, HttpException {
        AppStartup appStartup = zhiyueService.appStartup(pArg);
        if (appStartup != null) {
            VoUserMe user = appStartup.getUser();
            if (user != null) {
                try {
                    String json = JsonWriter.writeValue(user);
                    userInfoProvider.storeUserInfo(json);
                } catch (JsonFormaterException e) {
                }
                // Vendors are read from the user, so they are stored only when a user is present.
                // They are still stored if writing the user JSON above failed.
                List<VoVendor> vendors = user.getVendors();
                if (vendors != null) {
                    try {
                        String json = JsonWriter.writeValue(vendors);
                        userInfoProvider.storeVendorInfo(json);
                    } catch (JsonFormaterException e) {
                    }
                }
            }

            // Columns are serialized as a whole list and saved as the app clip list, which
            // getAppClips later reads through the same provider.
            List<ClipMeta> columns = appStartup.getColumns();
            if (columns != null) {
                try {
                    String json = JsonWriter.writeValue(columns);
                    appClipProvider.storeClipList(json);
                } catch (JsonFormaterException e) {
                } catch (IOException e) {
                }
            }

            VoCss css = appStartup.getCss();
            // Only the article stylesheet is stored; a css object without an article part is
            // skipped entirely.
            if (css != null && css.getArticle() != null) {
                try {
                    cssProvider.storeCss(css.getArticle());
                } catch (IOException e) {
                }
            }

            VoUserFeeds feed = appStartup.getFeed();
            if (feed != null) {
                try {
                    String json = JsonWriter.writeValue(feed);
                    userFeedProvider.storeUserFeed(json);
                } catch (JsonFormaterException e) {
                } catch (IOException e) {
                }
            }

            ContribWithUserBvo contrib = appStartup.getContrib();
            if (contrib != null) {
                try {
                    // The startup contrib list is always stored under ContribType.ALL, whatever
                    // type a later getContribListWithContent call asks for.
                    contribProvider.storeContribList(contrib, ContribProvider.ContribType.ALL);
                } catch (JsonFormaterException e) {
                } catch (IOException e) {
                }
            }
        }
        return appStartup;
    }

    public AppVersion appVerion() throws HttpException, DataParserException {
        return zhiyueService.appVerion();
    }

    public boolean getStream(String url, OutputStream os) throws HttpException {
        return zhiyueService.getStream(url, os);
    }

    public String getCssFileName() {
        return cssProvider.getCssFileName();
    }

    public File getCssFile() throws HttpException, IOException {
        return cssProvider.queryCssFile();
    }

    public File getAudio(String audioId) throws HttpException {
        return audioProvider.getAudioFile(audioId);
    }

    public ActionMessage uploadImage(String filename, int degrees) throws HttpException,
            DataParserException {
        return zhiyueService.uploadImage(filename, degrees);
    }

    /**
     * The provider's upload result is turned into an ArticleComment by ArticleBuilder.transform,
     * so callers get that model rather than the provider's own return type.
     */
    public ArticleComment uploadAudio(String fileUrl, String type, String lenSecond,
            String articleId) throws HttpException, DataParserException {
        return ArticleBuilder.transform(audioProvider.uploadAudioFile(fileUrl, type, lenSecond,
                articleId));
    }

    public boolean feedback(String content) throws HttpException, DataParserException {
        return zhiyueService.feedback(content);
    }

    public boolean unbind(String target) throws HttpException, DataParserException {
        return zhiyueService.unbind(target);
    }

    /**
     * The ExcuteType goes to UserInfoProvider unchanged. The extra NetworkUnusableException and
     * IOException come from that provider path, which getVendorsWithContent, a direct service
     * call, does not declare.
     */
    public List<VoVendor> getVendors(ContentProviderTemplateMethod.ExcuteType type) throws HttpException, DataParserException, NetworkUnusableException, IOException {
        return userInfoProvider.getVendors(type);
    }

    public MetaWithContent<List<VoVendor>> getVendorsWithContent() throws HttpException,
            DataParserException {
        return zhiyueService.getVendorsWithContent();
    }

    public ActionMessage commentArticle(String articleId, String text, boolean share)
            throws HttpException, DataParserException {
        return zhiyueService.commentArticle(articleId, text, share);
    }

    public LikeResult dislikeArticle(String articleId) throws HttpException, DataParserException {
        return zhiyueService.dislikeArticle(articleId);
    }

    public LikeResult resetArticle(String articleId) throws HttpException, DataParserException {
        return zhiyueService.resetArticle(articleId);
    }

    public LikeResult likeArticle(String articleId, boolean likeSync) throws HttpException,
            DataParserException {
        return zhiyueService.likeArticle(articleId, likeSync);
    }

    public VoActionResult shareArticle(String articleId, String target, String text, String imageId)
            throws HttpException, DataParserException {
        return zhiyueService.shareArticle(articleId, target, text, imageId);
    }

    public VoUserMe userMe(ContentProviderTemplateMethod.ExcuteType type) throws HttpException, DataParserException, NetworkUnusableException, IOException {
        return userInfoProvider.getUserMe(type);
    }

    public MetaWithContent<VoUserMe> userMeWithContent() throws HttpException, DataParserException {
        return zhiyueService.userMeWithContent();
    }

    public ActionMessage postContribute(String text, String imgId, String loc, String targets)
            throws HttpException, DataParserException {
        return zhiyueService.postContribute(text, imgId, loc, targets);
    }

    /**
     * ioType chooses how the provider runs, while type, offset, size and sort describe the list
     * requested; all are passed through untouched.
     */
    public ContribWithUserBvo getContribListWithContent(ContentProviderTemplateMethod.ExcuteType ioType, String offset, String size,
            ContribProvider.ContribType type, String sort) throws HttpException, DataParserException, NetworkUnusableException, IOException {
        return contribProvider.getContribList(ioType, offset, size, type, sort);
    }

    public VoArticleDetail getArticleDetail(String articleId) throws DataParserException,
            HttpException {
        return zhiyueService.getArticleDetail(articleId);
    }

    /**
     * Gives the detail as the raw JSON string instead of the parsed VoArticleDetail that
     * getArticleDetail returns.
     */
    public String getArticleDetailJSONFromId(String articleId) throws DataParserException,
            HttpException {
        return zhiyueService.getArticleDetailJSONFromId(articleId);
    }

    public VoUserFeeds getUserFeeds(String offset, ContentProviderTemplateMethod.ExcuteType type) throws DataParserException, HttpException, NetworkUnusableException, IOException {
        return userFeedProvider.getUserFeed(offset, type);
    }

    /**
     * Keeps only the meta part of the service response and discards the content. A null response
     * gives null rather than an empty list.
     */
    public List<CommentBvo> getArticleComment(String articleId, String preId) throws HttpException,
            DataParserException {
        MetaWithContent<List<CommentBvo>> articleCommentsWithContent = zhiyueService
                .getArticleCommentsWithContent(articleId, preId);
        return articleCommentsWithContent != null ? articleCommentsWithContent.getMeta() : null;
    }

    /**
     * Unlike getAppClips or getUserFeeds, this takes no ExcuteType; paging is only by the offset
     * passed on to UserLikedProvider.
     */
    public ClipItemPage getUserLiked(String offset) throws DataParserException, HttpException, NetworkUnusableException, IOException {
        return userLikeProvider.getUserLiked(offset);
    }

    public ClipMetaList getAppClips(ContentProviderTemplateMethod.ExcuteType type) throws DataParserException,
            HttpException, NetworkUnusableException, IOException {
        return appClipProvider.getAppClipList(type);
    }

    public ClipItemPage getClip(String clipId, String offset, boolean full)
            throws DataParserException, HttpException, NetworkUnusableException, IOException {
        return appClipProvider.getClipItem(clipId, offset, full);
    }

    public CoverBvo getCover() throws DataParserException, HttpException, NetworkUnusableException, IOException {
        return coverProvider.getCover();
    }

    /**
     * Fetched from the service on each call and not stored, unlike the css in appStartup, which is
     * saved through CssProvider. A null response gives null.
     */
    public VoCss getCss() throws DataParserException, HttpException {
        MetaWithContent<VoCss> cssWithContent = zhiyueService.getCssWithContent();
        return cssWithContent != null ? cssWithContent.getMeta() : null;
    }

    public List<CoverBvo> getCoverHistory() throws DataParserException, HttpException, NetworkUnusableException, IOException {
        return coverProvider.getCoverHistory();
    }

    public List<PushVO> getPush() throws HttpException, DataParserException {
        return zhiyueService.getPush();
    }

    /**
     * Reads the stored draft JSON for the type and parses it with the service's meta parser. If
     * parsing throws DataParserException, the empty list made above is saved back for that type
     * through storeDraft, replacing the stored data, and is also returned. IOException from
     * reading or writing the store propagates to the caller.
     */
    public List<Draft> getDraftHistory(DraftType draftType) throws IOException {
        List<Draft> drafts = new ArrayList<Draft>();
        try {
            drafts = zhiyueService.getMetaParser().toDraftHistory(
                    draftProvider.getDraftHistory(draftType), draftType);
        } catch (DataParserException e) {
            storeDraft(drafts, draftType);
        }
        return drafts;
    }

    /**
     * Serializes the whole list with Utils.getJson into one string for DraftProvider's store for
     * that type, which getDraftHistory reads back.
     */
    public void storeDraft(List<Draft> uploads, DraftType draftType) throws IOException {
        draftProvider.storeDraft(Utils.getJson(uploads), draftType);
    }

    public boolean viewArticle(String type, String source, String articleId) throws HttpException,
            DataParserException {
        return zhiyueService.viewArticle(type, source, articleId);
    }

    /**
     * The keyword and offset go to the service's search call unchanged; any defaults for a missing
     * offset are applied further down.
     */
    public VoSearchResult searchMoreArticles(String keyword, String offset) throws HttpException,
            DataParserException {
        return zhiyueService.search(keyword, offset);
    }
}
