/*
 * Uploads a post draft in two steps. An optional image upload runs first, and on success its
 * message text becomes the image id. The text post is then sent with that id and the draft's
 * targets.
 */
package com.dormevio.zhiyue.android.service.draft;

import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.draft.Draft;
import com.dormevio.zhiyue.android.model.meta.draft.ImagePostResult;
import com.dormevio.zhiyue.android.model.meta.draft.ImgInfo;
import com.dormevio.zhiyue.android.model.meta.draft.PostDraft;

public class DraftActionImpl implements DraftAction {

    ZhiyueModel zhiyueModel;

    SyncImageUploader syncImageUploader;

    SyncPostContribute syncPostContribute;

    public DraftActionImpl(ZhiyueModel zhiyueModel) {
        this.zhiyueModel = zhiyueModel;
        syncImageUploader = new SyncImageUploader(zhiyueModel);
        syncPostContribute = new SyncPostContribute(zhiyueModel);
    }

    @Override
    public ActionMessage upload(Draft draft) {
        // The cast requires a PostDraft, and any other Draft type throws ClassCastException;
        // Uploader builds this class only for PostDraft.
        PostDraft postDraft = (PostDraft) draft;
        String uploadImageInfo = postDraft.getPath();
        String imageId = null;
        if (null != uploadImageInfo) {
            // try put image
            ImagePostResult result = syncImageUploader.execute(new ImgInfo(uploadImageInfo, postDraft.getRotate()));
            // Only code 0 counts as success. After any image failure imageId stays null and the
            // post is still sent without an image.
            if (null != result && null != result.getActionMessage() && result.getActionMessage().getCode() == 0) {
                imageId = result.getActionMessage().getMessage();
            }
        }
        String postText = postDraft.getPostText();
        // This call's result is what upload returns, so an image failure alone does not fail the
        // upload.
        return syncPostContribute.execute(imageId, postText, postDraft.getTargets());
    }
}
