/*
 * Shows a paged feed of contributed posts in a ListView and lets the user like, comment on, view
 * images of, and create posts. PostLoader queries the model on a background thread. A null or "0"
 * cursor replaces the shown list through onGetNew. Any other cursor is a load-more request, and
 * onGetMore judges it by how much the model's list grew. PostListAdapter draws each row from a
 * ContribItem and sends button taps back to the activity. Liking and posting first need vendor
 * data: when it is missing it is reloaded and the action retried, and when no account is bound the
 * bind screen opens and the action is replayed in onActivityResult. The image fetcher and audio
 * players are paused or released in onPause and re-enabled in onResume.
 */
package com.dormevio.zhiyue.android.view.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueUrl;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.article.ArticleComment;
import com.dormevio.zhiyue.android.model.meta.article.UserStat;
import com.dormevio.zhiyue.android.model.meta.contrib.ContribContent;
import com.dormevio.zhiyue.android.model.meta.contrib.ContribItem;
import com.dormevio.zhiyue.android.model.meta.contrib.ContribList;
import com.dormevio.zhiyue.android.model.meta.contrib.ContribStat;
import com.dormevio.zhiyue.android.model.meta.user.Vendors;
import com.dormevio.zhiyue.android.utils.DateUtils;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.UserSettings;
import com.dormevio.zhiyue.android.utils.ViewUtils;
import com.dormevio.zhiyue.android.utils.audio.AudioPlayMap;
import com.dormevio.zhiyue.android.utils.bitmap.ImageResizer;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;
import com.dormevio.zhiyue.android.utils.trace.ZhiyueEventTrace;
import com.dormevio.zhiyue.android.view.activity.article.CommentListFooter;
import com.dormevio.zhiyue.android.view.activity.article.PostCommentItemView;
import com.dormevio.zhiyue.android.view.activity.article.PostCommentListAdapter;
import com.dormevio.zhiyue.android.view.activity.factory.CommentActivityFactory;
import com.dormevio.zhiyue.android.view.activity.factory.ImgViewerActivityFactory;
import com.dormevio.zhiyue.android.view.ayncio.LikeCommiter;
import com.dormevio.zhiyue.android.view.ayncio.VenderLoader;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpException;

public class AllPostActivity extends FrameActivity implements FrameInterface_header_3btn {
    private final static String TAG = "AllPostActivity";

    /**
     * Request codes for startActivityForResult that onActivityResult matches on; each is chained
     * from the previous one, so the values run 1 through 7 and stay distinct.
     */
    final static int BIND_UNUSED_FLAG = -1;
    final static int BIND_SNS_FOR_SHARE_FLAG = 1;
    final static int BIND_SNS_FOR_COMMENT_FLAG = BIND_SNS_FOR_SHARE_FLAG + 1;
    final static int BIND_SNS_FOR_LIKE_FLAG = BIND_SNS_FOR_COMMENT_FLAG + 1;
    final static int BIND_SNS_FOR_DISLIKE_FLAG = BIND_SNS_FOR_LIKE_FLAG + 1;
    final static int BIND_SNS_FOR_POST_FLAG = BIND_SNS_FOR_DISLIKE_FLAG + 1;
    final static int COMMENT_FLAG = BIND_SNS_FOR_POST_FLAG + 1;
    final static int POST_FLAG = COMMENT_FLAG + 1;

    private String next = null;

    ListView postList;
    PostListAdapter postListAdapter;
    CommentListFooter commentListFooter;

    private ZhiyueModel zhiyueModel;

    ZhiyueScopedImageFetcher imageFetcher;

    LayoutInflater inflater;

    /**
     * Row saved just before the bind screen opens for a like or comment, so the action can be
     * replayed when binding succeeds; onActivityResult clears it.
     */
    ListItemContent bindSnsReturnBackContent;

    /**
     * Placeholder drawn in content images while they load; the activity owns it and recycles it in
     * onDestroy.
     */
    Bitmap defaultBitmap;

    Drawable likedDrawable;

    Drawable unlikeDrawable;

    /**
     * Screen size in pixels, read once in onCreate; rows size and request content images from it.
     */
    DisplayMetrics metrics;

    /**
     * Upload-progress field; PostLoader.onPostExecute hides it after every load.
     */
    View postingView;

    /**
     * Audio players created for non-text comments; released in onPause.
     */
    private AudioPlayMap players = new AudioPlayMap();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The isRecycled check keeps a second recycle from running on the same bitmap.
        if (defaultBitmap != null && !defaultBitmap.isRecycled())
            defaultBitmap.recycle();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the header setup and the findViewById calls below, because
        // they look up views in it.
        setContentView(R.layout.allpost);
        super.initHeader3BtnSP(R.string.title_activity_allpost, R.drawable.btn_style0, R.string.btn_return,
                R.drawable.ico_postnew, R.drawable.ico_refresh);

        vHeaderTitleImg.setVisibility(View.GONE);

        BitmapFactory.Options options = new BitmapFactory.Options();
        // False means the pixels are decoded, not only the image size.
        options.inJustDecodeBounds = false;
        defaultBitmap = ImageResizer.decodeResource(getResources(), R.drawable.default_img_320x240, options);

        zhiyueModel = ((ZhiyueApplication) getApplication()).getZhiyueModel();
        imageFetcher = ((ZhiyueApplication) getApplication()).createScopedImageFetcher();

        // The loading field stays up until the first PostLoader finishes, or is hidden at once
        // below when a cached list is shown.
        ViewUtils.showLoadingField(this);
        postingView = findViewById(R.id.item_uploading_field);

        // Vendor data is loaded ahead of time, so the like and post-new checks are likely to find
        // it without a retry.
        Vendors vendors = zhiyueModel.getVendors();
        if (vendors == null) {
            Log.d(TAG, "no vendor data, begin load");
            new VenderLoader(zhiyueModel, ContentProviderTemplateMethod.ExcuteType.LOCAL_FIRST).execute();
        }

        postList = (ListView) this.findViewById(R.id.list);
        inflater = this.getLayoutInflater();

        // Inflated with no parent; it is attached to the list only once onGetNew has rows to show.
        View footer = inflater.inflate(R.layout.comment_load_more, null);
        commentListFooter = new CommentListFooter(footer);
        commentListFooter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cursor is the id of the last post in the model's list; with 20 posts it is
                // the id at index 19. With no list, next stays null and PostLoader treats the tap
                // as a fresh load.
                commentListFooter.setLoading();
                String next = null;
                ContribList contribList = AllPostActivity.this.zhiyueModel.getContribList();
                if (contribList != null && contribList.size() > 0)
                    next = contribList.get(contribList.size() - 1).getId();
                Log.d(TAG, "try to get more, use next = " + next);
                new PostLoader(next).execute();
            }
        });

        // A non-empty list already held by the model is shown at once, with no query; otherwise
        // the first page is fetched.
        ContribList contribList = zhiyueModel.getContribList();
        if (contribList == null || contribList.size() == 0) {
            new PostLoader(null).execute();
        } else {
            this.onGetNew(contribList);
            ViewUtils.hideLoadingField(this);
        }

        // setCompoundDrawables draws a drawable only within its bounds, so each icon gets bounds
        // at its minimum size here.
        likedDrawable = getResources().getDrawable(R.drawable.tiny_liked);
        likedDrawable.setBounds(0, 0, likedDrawable.getMinimumWidth(), likedDrawable.getMinimumHeight());
        unlikeDrawable = getResources().getDrawable(R.drawable.tiny_like);
        unlikeDrawable.setBounds(0, 0, unlikeDrawable.getMinimumWidth(), unlikeDrawable.getMinimumHeight());

        metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
    }

    @Override
    public void btnActionHeaderLeft(View v) {
        this.finish();
    }

    @Override
    public void btnActionHeaderRight0(View v) {
        // Starting at 2 allows up to three vendor reloads: 2, 1 and 0 each load, and -1 stops.
        onPostNew(2);
    }

    @Override
    public void btnActionHeaderRight1(View v) {
        onRefresh();
    }

    /**
     * A null cursor makes PostLoader fetch the first page and replace the shown list.
     */
    private void onRefresh() {
        ViewUtils.showLoadingField(this);
        new PostLoader(null).execute();
    }

    private void postNew() {
        // The activity class for writing a post comes from the application and is started with
        // POST_FLAG.
        Class<?> postNewActivity = ((ZhiyueApplication) getApplication()).getPostNewActivity();
        Log.d(TAG, "post new activity name = " + postNewActivity.getName());
        Intent intent = new Intent(this, postNewActivity);
        startActivityForResult(intent, POST_FLAG);
    }

    /**
     * Bound vendors lead straight to postNew. Unbound vendors open the bind screen, and a
     * RESULT_BINDED return for BIND_SNS_FOR_POST_FLAG calls postNew. Null vendors start a reload
     * whose callback calls this method again with times - 1, and the chain ends quietly once times
     * is below 0.
     */
    private void onPostNew(final int times) {
        Vendors vendors = zhiyueModel.getVendors();
        if (vendors != null) {
            if (vendors.hasBinded()) {
                postNew();
            } else {
                startSnsBindActivity(BIND_SNS_FOR_POST_FLAG);
            }
        } else {
            if (times >= 0) {
                new VenderLoader(zhiyueModel, ContentProviderTemplateMethod.ExcuteType.LOCAL_FIRST)
                        .setCallbak(new VenderLoader.Callbak() {
                    @Override
                    public void handle(Vendors vendors) {
                        onPostNew(times - 1);
                    }
                }).execute();
            }
        }
    }

    /**
     * Opens the comment screen directly, with no vendor or binding check.
     */
    private void onComment(final int times, final Button commentButton, final ViewGroup listItem,
            final ContribItem contribItem) {
        comment(commentButton, listItem, contribItem);
    }

    private void startCommentActivity(final ContribItem contribItem) {
        // The post's comments, user stat, id and stat go to the comment screen; a COMMENTED result
        // makes onActivityResult redraw the rows.
        CommentActivityFactory.startForResult(this, contribItem.getComments(), contribItem.getUserStat(),
                contribItem.getId(), contribItem.getStat(), COMMENT_FLAG);
    }

    private void comment(final Button likeButton, final ViewGroup listItem, final ContribItem contribItem) {
        startCommentActivity(contribItem);
    }

    /**
     * Toggles the like from the post's liked flag: 0 sends 1 and 1 sends 0, while any other value
     * sends nothing. The share flag comes from the user's auto-share setting.
     */
    private void like(final Button likeButton, final ViewGroup listItem, final ContribItem contribItem) {
        UserStat userStat = contribItem.getUserStat();
        int liked = userStat.getLiked();

        boolean share = UserSettings.getInstance(getApplicationContext()).isAutoShareLike();

        switch (liked) {
        case 0:
            Log.d(TAG, "commit like");
            new LikeCommiter(contribItem.getId(), 1, share, zhiyueModel).setCallbak(new LikeCommiter.Callbak() {
                @Override
                public void handle(Integer resultCode) {
                    switch (resultCode) {
                    case 0:
                        Log.d(TAG, "commit like success");
                        // Local state changes only after the server reports 0. For example, 4
                        // likes with liked 0 becomes 5 likes with liked 1, and the redraw shows
                        // "5" with the liked icon. A failure leaves the row unchanged and records
                        // a trace event.
                        ContribStat stat = contribItem.getStat();
                        stat.setLikeCount(stat.getLikeCount() + 1);
                        contribItem.getUserStat().setLiked(1);
                        postListAdapter.notifyDataSetChanged();
                        break;
                    default:
                        Log.d(TAG, "commit like failed");
                        ZhiyueEventTrace.commitLikeFailed(AllPostActivity.this);
                        break;
                    }
                }
            }).execute();
            break;
        case 1:
            Log.d(TAG, "commit cancel like");
            new LikeCommiter(contribItem.getId(), 0, share, zhiyueModel).setCallbak(new LikeCommiter.Callbak() {
                @Override
                public void handle(Integer resultCode) {
                    switch (resultCode) {
                    case 0:
                        Log.d(TAG, "commit cancel like success");
                        ContribStat stat = contribItem.getStat();
                        // The undo mirrors the like branch: on success the count drops by one and
                        // liked returns to 0.
                        stat.setLikeCount(stat.getLikeCount() - 1);
                        contribItem.getUserStat().setLiked(0);
                        postListAdapter.notifyDataSetChanged();
                        break;
                    default:
                        Log.d(TAG, "commit cancel like failed");
                        ZhiyueEventTrace.commitLikeFailed(AllPostActivity.this);
                        break;
                    }
                }
            }).execute();
            break;
        }
    }

    private void startSnsBindActivity(final int requestCode) {
        // The request code tells onActivityResult which action to replay once the bind screen
        // returns.
        Intent intent = new Intent(this, SettingSNSConnectionActivity.class);
        startActivityForResult(intent, requestCode);
    }

    /**
     * RESULT_BINDED from the bind screen means binding finished, and the saved action is replayed.
     * The saved row is cleared after every result so that a stale row cannot be replayed later.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
        case BIND_SNS_FOR_COMMENT_FLAG:
            switch (resultCode) {
            case SettingSNSConnectionActivity.RESULT_BINDED:
                if (bindSnsReturnBackContent != null) {
                    comment(bindSnsReturnBackContent.getButton(), bindSnsReturnBackContent.getListItem(),
                            bindSnsReturnBackContent.getContribItem());
                }
                break;
            default:
                break;
            }
            break;
        case BIND_SNS_FOR_LIKE_FLAG:
            switch (resultCode) {
            case SettingSNSConnectionActivity.RESULT_BINDED:
                if (bindSnsReturnBackContent != null) {
                    like(bindSnsReturnBackContent.getButton(), bindSnsReturnBackContent.getListItem(),
                            bindSnsReturnBackContent.getContribItem());
                }
                break;
            default:
                break;
            }
            break;
        // A COMMENTED result redraws the rows so they show the post data as it now stands.
        case COMMENT_FLAG:
            switch (resultCode) {
            case CommentActivity.COMMENTED:
                postListAdapter.notifyDataSetChanged();
                break;
            default:
                break;
            }
            break;
        // Posting needs no saved row, so a successful bind leads straight to postNew.
        case BIND_SNS_FOR_POST_FLAG:
            switch (resultCode) {
            case SettingSNSConnectionActivity.RESULT_BINDED:
                postNew();
                break;
            default:
                break;
            }
            break;
        default:
            break;
        }
        bindSnsReturnBackContent = null;
    }

    private void onGetPost() {
        // Shows the upload-progress field, which onPostFail and PostLoader.onPostExecute hide
        // again.
        postingView.setVisibility(View.VISIBLE);
    }

    private void onPostFail(String msg) {
        // Hides the progress field and shows the given message as a short toast.
        postingView.setVisibility(View.GONE);
        Toast.makeText(AllPostActivity.this, msg, Toast.LENGTH_SHORT).show();
    }

    private void addContribList(ContribList contribList) {
    }

    /**
     * Same retry scheme as onPostNew. When no account is bound, the tapped row is kept in
     * bindSnsReturnBackContent so the like can be replayed after the bind screen returns
     * RESULT_BINDED.
     */
    private void onLike(final int times, final Button likeButton, final ViewGroup listItem,
            final ContribItem contribItem) {
        Vendors vendors = zhiyueModel.getVendors();
        if (vendors != null) {
            if (vendors.hasBinded()) {
                like(likeButton, listItem, contribItem);
            } else {
                Log.d(TAG, "has not bind sns, go to bind sns");
                // The button, row and post captured at the tap are kept for the replay after
                // binding.
                bindSnsReturnBackContent = new ListItemContent(likeButton, listItem, contribItem);
                startSnsBindActivity(BIND_SNS_FOR_LIKE_FLAG);
            }
        } else {
            Log.d(TAG, "onLike, vender is null, retry load vender, times = " + times);
            if (times >= 0) {
                new VenderLoader(zhiyueModel, ContentProviderTemplateMethod.ExcuteType.LOCAL_FIRST)
                        .setCallbak(new VenderLoader.Callbak() {
                    @Override
                    public void handle(Vendors vendors) {
                        // The retry reads the vendors from the model again instead of using the
                        // callback's argument.
                        onLike(times - 1, likeButton, listItem, contribItem);
                    }
                }).execute();
            }
        }
    }

    /**
     * Immutable record of a tapped row. The post is held directly, so a replayed action works on
     * the tapped post even if the list has since reused the row view for another one.
     */
    private class ListItemContent {
        final Button button;
        final ViewGroup listItem;
        final ContribItem contribItem;

        private ListItemContent(Button button, ViewGroup listItem, ContribItem contribItem) {
            this.button = button;
            this.listItem = listItem;
            this.contribItem = contribItem;
        }

        public Button getButton() {
            return button;
        }

        public ViewGroup getListItem() {
            return listItem;
        }

        public ContribItem getContribItem() {
            return contribItem;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // the adapter only exists once the first list has been loaded
        if (postListAdapter != null)
            postListAdapter.notifyDataSetChanged();
        // Lets the image fetcher run its tasks again after onPause stopped them.
        imageFetcher.setExitTasksEarly(false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops pending image work early and writes out the cache. Releasing the players ensures
        // no comment audio keeps running while paused.
        imageFetcher.setExitTasksEarly(true);
        imageFetcher.flushCache();
        players.recycle();
    }

    /**
     * Binds a ContribList to rows built from allpost_item. Rows are reused, so each setter below
     * resets every view it touches instead of relying on the inflated defaults.
     */
    private class PostListAdapter extends BaseAdapter {

        ContribList contribList;

        View.OnClickListener likeListener;

        View.OnClickListener commentListener;

        private PostListAdapter(ContribList contribList) {
            this.contribList = contribList;
        }

        /**
         * Swaps in a new list and redraws at once; onGetNew uses this for refreshes.
         */
        public void setContribList(ContribList contribList) {
            this.contribList = contribList;
            notifyDataSetChanged();
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // contribList must be non-null; onGetNew only builds the adapter from a non-empty
            // list.
            return contribList.size();
        }

        @Override
        public Object getItem(int position) {
            return contribList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, so an id does not follow its post when the list changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses or inflates the row, then fills creator, content, comments and footer in
            // turn.
            final ViewGroup item = getViewGroup(convertView, parent);
            final ContribItem contribItem = contribList.get(position);

            setCreator(item, contribItem);
            setContent(position, item, contribItem);
            setComment(item, contribItem);
            setFootStat(item, contribItem);

            return item;
        }

        private void setCreator(final ViewGroup item, final ContribItem contribItem) {
            ImageView postUserImage = (ImageView) item.findViewById(R.id.user_avatar);
            // The avatar is fetched only for a non-empty image id.
            if (contribItem.getCreaterImageId() != null && contribItem.getCreaterImageId().length() > 0) {
                imageFetcher.loadImage(contribItem.getCreaterImageId(), postUserImage);
            }
            TextView postUserName = (TextView) item.findViewById(R.id.user_name);
            // A null name becomes empty text, so a reused row does not keep the previous name.
            postUserName.setText(contribItem.getCreaterName() == null ? "" : contribItem.getCreaterName());
            TextView postTime = (TextView) item.findViewById(R.id.post_date);
            // The creation time is shown as formatted by DateUtils.friendDate.
            postTime.setText(DateUtils.friendDate(contribItem.getCreateTime()));
        }

        private void setContent(final int position, final ViewGroup item, final ContribItem contribItem) {
            ContribContent content = contribItem.getContent();

            View frameView = item.findViewById(R.id.image_frame);
            final ImageView contentImage = (ImageView) item.findViewById(R.id.post_img);
            final String imgeId = content.getImageId();
            // With an image id, the placeholder goes in first and the real image is fetched at the
            // screen size less 20; a 720x1280 screen requests 700x1260. Without one, the frame and
            // image are hidden.
            if (imgeId != null && imgeId.length() > 0) {
                contentImage.setImageBitmap(defaultBitmap);
                frameView.setVisibility(View.VISIBLE);
                contentImage.setVisibility(View.VISIBLE);
                imageFetcher.loadImage(imgeId, metrics.widthPixels - 20, metrics.heightPixels - 20, contentImage,
                        defaultBitmap);

                final String id = contribItem.getId();
                final String shareText = contribItem.getShareUrl();
                // A tap opens the image viewer with a URL built for the same size, plus the post's
                // id and share URL.
                contentImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String url = ZhiyueUrl.genImageUrl(imgeId, metrics.widthPixels - 20,
                                metrics.heightPixels - 20);
                        ImgViewerActivityFactory.start(AllPostActivity.this, url, 0, id, null, shareText);
                    }
                });
            } else {
                frameView.setVisibility(View.GONE);
                contentImage.setVisibility(View.GONE);
            }

            TextView postContent = (TextView) item.findViewById(R.id.text);
            // A null summary becomes empty text, replacing any text from a reused row.
            postContent.setText(content.getSummary() == null ? "" : content.getSummary());

            // A row with a target shows the flag view with its name. When a row has no target, only
            // the flag view is hidden; the clip name keeps any text left over from a recycled row.
            if (contribItem.getTarget() != null && contribItem.getTarget().length() > 0) {
                TextView clipName = (TextView) item.findViewById(R.id.clip_name);
                clipName.setText(contribItem.getTarget());
                item.findViewById(R.id.post_flag).setVisibility(View.VISIBLE);
            } else {
                item.findViewById(R.id.post_flag).setVisibility(View.GONE);
            }
        }

        private void setFootStat(final ViewGroup item, final ContribItem contribItem) {
            ContribStat stat = contribItem.getStat();
            // A row with no stat hides its buttons, so recycled buttons never show the previous
            // row's counts nor act on its post.
            if (stat != null) {
                final Button likeButton = (Button) item.findViewById(R.id.like_button);
                likeButton.setVisibility(View.VISIBLE);
                // A zero count shows the button's label instead of "0"; 3 likes shows "3".
                if (stat.getLikeCount() != 0)
                    likeButton.setText(stat.getLikeCount() + "");
                else
                    likeButton.setText(R.string.btn_like);
                UserStat userStat = contribItem.getUserStat();
                // The icon follows the liked flag; only 1 shows the liked icon.
                if (userStat.getLiked() == 1)
                    likeButton.setCompoundDrawables(likedDrawable, null, null, null);
                else
                    likeButton.setCompoundDrawables(unlikeDrawable, null, null, null);
                // The listener is replaced on every bind so it acts on this row's post; 2 allows
                // up to three vendor reloads in onLike.
                likeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AllPostActivity.this.onLike(2, likeButton, item, contribItem);
                    }
                });

                final Button commentButton = (Button) item.findViewById(R.id.comment_button);
                commentButton.setVisibility(View.VISIBLE);
                // Same rule as the like count: zero shows the comment label.
                if (stat.getCommentCount() != 0)
                    commentButton.setText(stat.getCommentCount() + "");
                else
                    commentButton.setText(R.string.btn_comment);
                commentButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AllPostActivity.this.onComment(2, commentButton, item, contribItem);
                    }
                });
            } else {
                item.findViewById(R.id.like_button).setVisibility(View.GONE);
                item.findViewById(R.id.comment_button).setVisibility(View.GONE);
            }
        }

        /**
         * A null or empty comment list hides the comments area, so a recycled row never shows the
         * previous post's comments. At most the first two comments are shown.
         */
        private void setComment(final ViewGroup item, final ContribItem contribItem) {
            List<ArticleComment> comments = contribItem.getComments();
            if (comments != null) {
                ViewGroup commentItemView = (ViewGroup) item.findViewById(R.id.comments_field);

                // An empty list hides the area and clears its contents through setCommentItem.
                if (comments.size() == 0) {
                    commentItemView.setVisibility(View.GONE);
                    setCommentItem(commentItemView, null);
                } else {
                    commentItemView.setVisibility(View.VISIBLE);
                    ViewGroup commentItemView0 = (ViewGroup) commentItemView.findViewById(R.id.comment_item_0);
                    ViewGroup commentItemView1 = (ViewGroup) commentItemView.findViewById(R.id.comment_item_1);
                    setCommentItem(commentItemView0, comments.get(0));
                    // With only one comment, the second slot is cleared so a reused row does not
                    // show an old second comment.
                    if (comments.size() > 1)
                        setCommentItem(commentItemView1, comments.get(1));
                    else
                        setCommentItem(commentItemView1, null);
                }
            } else {
                item.findViewById(R.id.comments_field).setVisibility(View.GONE);
            }
        }

        /**
         * A slot is shown only for a comment with a non-empty user name. Type 0 shows its text;
         * other types are drawn by PostCommentListAdapter, which gets the activity's shared
         * players.
         */
        private void setCommentItem(final ViewGroup view, final ArticleComment comment) {
            if (comment != null && comment.getUserName() != null && comment.getUserName().length() > 0) {
                view.setVisibility(View.VISIBLE);

                int type = comment.getType();
                // A new view helper is built on each bind for the slot and the comment's type.
                PostCommentItemView postCommentItemView = new PostCommentItemView(view, type);
                postCommentItemView.getCommentUserName().setText(comment.getUserName());

                if (type == 0) {
                    postCommentItemView.getCommentText().setText(comment.getText());
                } else {
                    new PostCommentListAdapter(AllPostActivity.this, postCommentItemView, zhiyueModel, comment,
                            players).show();
                }
            } else {
                view.setVisibility(View.GONE);
            }
        }

        /**
         * A reused row only has its content image reset to the placeholder. A new row is inflated
         * with no parent, and its content image is made square at the screen width less 20 px; a
         * 1080 px screen gives 1060x1060.
         */
        private ViewGroup getViewGroup(View reuse, ViewGroup parent) {
            ViewGroup root;
            if (reuse != null) {
                ImageView contentImage = (ImageView) reuse.findViewById(R.id.post_img);
                contentImage.setImageBitmap(defaultBitmap);
                root = (ViewGroup) reuse;
            } else {
                Context context = parent.getContext();
                root = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.allpost_item, null);
                ImageView contentImage = (ImageView) root.findViewById(R.id.post_img);
                ViewGroup.LayoutParams lp = contentImage.getLayoutParams();
                lp.width = metrics.widthPixels - 20;
                lp.height = lp.width;
                contentImage.setLayoutParams(lp);
                contentImage.setImageBitmap(defaultBitmap);
            }
            return root;
        }
    }

    /**
     * A null or empty result is ignored, so the rows already shown stay. The first list creates
     * the adapter and adds the footer before setAdapter. Later lists re-add the footer if
     * onGetMore removed it at the end of the feed, then replace the data. Either way the footer
     * returns to its loadable state.
     */
    private void onGetNew(ContribList newList) {
        if (newList != null && newList.size() > 0) {
            if (postListAdapter == null) {
                postListAdapter = new PostListAdapter(newList);
                postList.addFooterView(commentListFooter.getFooter());
                postList.setAdapter(postListAdapter);
            } else {
                if (postList.getFooterViewsCount() == 0)
                    postList.addFooterView(commentListFooter.getFooter());
                postListAdapter.setContribList(newList);
            }
            commentListFooter.finishLoad(true);
        }
    }

    /**
     * appendSize is the model list's growth during the query: 20 posts before and 40 after gives
     * 20, which redraws the rows and keeps the footer. Zero marks the end of the feed, so the
     * footer is finished and removed. A negative value changes nothing.
     */
    private void onGetMore(int appendSize) {
        if (appendSize > 0) {
            commentListFooter.finishLoad(true);
            postListAdapter.notifyDataSetChanged();
        } else if (appendSize == 0) {
            commentListFooter.finishLoad(false);
            postList.removeFooterView(commentListFooter.getFooter());
        }
    }

    /**
     * Runs one feed query off the main thread. next is the paging cursor, and null or "0" means a
     * fresh load. oldSize is taken on the calling thread before the query so onPostExecute can
     * measure how many posts were appended.
     */
    private class PostLoader extends AsyncTask<Void, Void, ContribList> {
        final String next;
        final int oldSize;

        public PostLoader(String next) {
            this.next = next;
            zhiyueModel.getContribList();
            oldSize = getSize();
        }

        private int getSize() {
            ContribList contribList = zhiyueModel.getContribList();
            // A missing list counts as size 0.
            return contribList != null ? contribList.size() : 0;
        }

        @Override
        protected ContribList doInBackground(Void... params) {
            try {
                // On success the queried list goes straight to onPostExecute; each of the four
                // caught exceptions is only printed before falling through to the fallback below.
                return zhiyueModel.queryContribList(next);
            } catch (HttpException e) {
                e.printStackTrace();
            } catch (DataParserException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (NetworkUnusableException e) {
                e.printStackTrace();
            }
            // 即使失败也返回本地; a failed "more" returns null instead, so it is not taken for the
            // end of the feed
            return next == null || next.equals("0") ? zhiyueModel.getContribList() : null;
        }

        @Override
        protected void onPostExecute(ContribList contribList) {
            super.onPostExecute(contribList);

            // Null here means a "more" query failed, or the query failed and there was no local list
            // either; the footer is reset to its loadable state so the user can tap again.
            if (contribList == null) {
                commentListFooter.finishLoad(true);
                Toast.makeText(AllPostActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
            } else {
                // The same cursor test as in doInBackground decides between replacing the list and
                // counting appended posts.
                if (next == null || next.equals("0")) {
                    // new
                    onGetNew(contribList);
                } else {
                    // more
                    int newSize = getSize();
                    int appendSize = newSize - oldSize;
                    onGetMore(appendSize);
                }
            }
            // Both progress fields are hidden after every load, success or failure.
            findViewById(R.id.item_uploading_field).setVisibility(View.GONE);
            ViewUtils.hideLoadingField(AllPostActivity.this);
        }
    }

}
