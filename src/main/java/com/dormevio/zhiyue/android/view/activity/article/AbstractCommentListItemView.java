/*
 * Holds the shared controls of a comment row and switches them between four audio states.
 * Subclasses fill the button, progress and length fields from their layouts, and setCode reads
 * them back through the getters. Rows of type 0 leave these fields unset, so the state switch
 * applies to voice rows only.
 */
package com.dormevio.zhiyue.android.view.activity.article;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

public abstract class AbstractCommentListItemView {

    /**
     * Row kind fixed at construction; in the subclasses shown, 0 marks a text row and any other
     * value gets the voice controls.
     */
    final int type;
    Button playButton;
    TextView commentLengthText;
    Button puaseButton;
    ProgressBar progressBar;
    Button continueButton;

    public AbstractCommentListItemView(int type) {
        this.type = type;
    }

    /**
     * Maps a state code to visibility. 0 shows only play; 1 keeps play and adds the progress bar;
     * 2 hides play and shows pause; 3 hides play and shows continue. Any other code leaves every
     * control as it was. Play is removed with GONE rather than INVISIBLE in states 2 and 3, so it
     * gives up its layout space there.
     */
    public void setCode(int code) {
        Button playButton = getPlayButton();
        Button pauseButton = getPuaseButton();
        Button continueButton = getContinueButton();
        ProgressBar progressBar = getProgressBar();
        switch (code) {
            case 0:
                playButton.setVisibility(View.VISIBLE);
                continueButton.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.INVISIBLE);
                pauseButton.setVisibility(View.INVISIBLE);
                break;
            case 1:// loading
                playButton.setVisibility(View.VISIBLE);
                continueButton.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                pauseButton.setVisibility(View.INVISIBLE);
                break;
            case 2:// running
                playButton.setVisibility(View.GONE);
                continueButton.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.INVISIBLE);
                pauseButton.setVisibility(View.VISIBLE);
                break;
            case 3:// pause
                playButton.setVisibility(View.GONE);
                continueButton.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.INVISIBLE);
                pauseButton.setVisibility(View.INVISIBLE);
                break;
        }
    }

    /**
     * @return the type
     */
    public int getType() {
        return type;
    }

    /**
     * @return the playButton
     */
    public Button getPlayButton() {
        return playButton;
    }

    /**
     * @return the commentLengthText
     */
    public TextView getCommentLengthText() {
        return commentLengthText;
    }

    /**
     * @return the puaseButton
     */
    public Button getPuaseButton() {
        return puaseButton;
    }

    /**
     * @return the progressBar
     */
    public ProgressBar getProgressBar() {
        return progressBar;
    }

    /**
     * @return the continueButton
     */
    public Button getContinueButton() {
        return continueButton;
    }

}
