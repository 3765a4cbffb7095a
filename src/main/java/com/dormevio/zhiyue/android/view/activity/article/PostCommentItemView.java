/*
 * Holds the views of a comment row whose layout contains both a text area and a voice area,
 * showing one and hiding the other by type.
 */
package com.dormevio.zhiyue.android.view.activity.article;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;

public class PostCommentItemView extends AbstractCommentListItemView {

    final TextView commentUserName;

    TextView commentText;

    public PostCommentItemView(ViewGroup v, int type) {
        super(type);

        // This layout uses a different id for the user name than the list row holder does.
        commentUserName = (TextView)v.findViewById(R.id.username);

        ViewGroup voiceLayout = (ViewGroup)v.findViewById(R.id.voice_field);
        ViewGroup textLayout = (ViewGroup)v.findViewById(R.id.text_field);

        // Type 0 shows the text area and finds only the comment text. Any other type shows the
        // voice area and finds the controls inside it, leaving commentText null.
        if (type == 0) {
            textLayout.setVisibility(View.VISIBLE);
            voiceLayout.setVisibility(View.GONE);
            commentText = (TextView)textLayout.findViewById(R.id.comment);
        } else {
            textLayout.setVisibility(View.GONE);
            voiceLayout.setVisibility(View.VISIBLE);

            playButton = (Button)voiceLayout.findViewById(R.id.btn_play);
            puaseButton = (Button)voiceLayout.findViewById(R.id.btn_pause);
            progressBar = (ProgressBar)voiceLayout.findViewById(R.id.progressBar);
            continueButton = (Button)voiceLayout.findViewById(R.id.btn_continue);
            commentLengthText = (TextView)voiceLayout.findViewById(R.id.comment_length);
        }
    }

    public TextView getCommentUserName() {
        return commentUserName;
    }

    public TextView getCommentText() {
        return commentText;
    }

}
