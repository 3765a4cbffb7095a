/*
 * Holds the views of one comment row; they are looked up once when the row is inflated and then
 * kept as its tag.
 */
package com.dormevio.zhiyue.android.view.activity.article;

import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;

public class CommonListItemView extends AbstractCommentListItemView {

    final TextView commentUserName;
    final TextView commentTime;
    final ImageView imageView;

    TextView commentText;

    public CommonListItemView(ViewGroup v, int type) {
        super(type);

        commentUserName = (TextView)v.findViewById(R.id.user_name);
        commentTime = (TextView)v.findViewById(R.id.comment_time);
        imageView = (ImageView)v.findViewById(R.id.user_avatar);

        // Type 0 finds only the text view and leaves the voice controls null. Any other type finds
        // the voice controls and leaves the text view null, so callers must use the getters that
        // match the type.
        if (type == 0) {
            commentText = (TextView)v.findViewById(R.id.comment_content);
        } else {
            playButton = (Button)v.findViewById(R.id.btn_play);
            puaseButton = (Button)v.findViewById(R.id.btn_pause);
            progressBar = (ProgressBar)v.findViewById(R.id.progressBar);
            continueButton = (Button)v.findViewById(R.id.btn_continue);
            commentLengthText = (TextView)v.findViewById(R.id.comment_length);
        }
    }

    public TextView getCommentUserName() {
        return commentUserName;
    }

    public TextView getCommentTime() {
        return commentTime;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public TextView getCommentText() {
        return commentText;
    }

}
