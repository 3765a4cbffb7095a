/*
 * Article page activity that closes itself when the base initialization fails or the atom carries
 * no article, and otherwise loads the note owner's avatar.
 */
package com.dormevio.zhiyue.android.view.activity.article;

import com.dormevio.zhiyue.android.model.meta.article.ArticleNote;
import com.dormevio.zhiyue.android.model.meta.card.CardMetaAtom;

/**
 * <h1><strong>文章内页Activity</strong></h1>
 *
 * <p>
 */
public class ArticleActivity extends ArticleActivityBase {

    @Override
    protected boolean init(CardMetaAtom curAtom) {
        if (!super.init(curAtom) || curAtom == null || curAtom.getArticle() == null) {
            finish();
            return false;
        }

        // Reads the note from the curAtom field rather than the parameter; the avatar load is
        // skipped when there is no note or no image id.
        ArticleNote note = this.curAtom.getNote();
        if (note != null) {
            String noteUserImageId = note.getNoteUserImage();
            if (noteUserImageId != null) {
                imageFetcher.loadImage(noteUserImageId, noteView.getOwnerImage());
            }
        }

        return true;
    }

}
