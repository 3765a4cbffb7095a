/*
 * Uploads one image off the UI thread by handing it to a SyncImageUploader built from the model.
 * The action message and size from the resulting ImagePostResult go to the callback.
 */
package com.dormevio.zhiyue.android.view.ayncio;

import android.os.AsyncTask;

import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.draft.ImagePostResult;
import com.dormevio.zhiyue.android.model.meta.draft.ImgInfo;
import com.dormevio.zhiyue.android.service.draft.SyncImageUploader;

public class ImageUploader extends AsyncTask<ImgInfo, Void, ImagePostResult> {

    public interface Callback {
        public void handle(ActionMessage actionMessage, long imgSize) ;
    }

    Callback callback;

    /**
     * Does the actual upload synchronously, which is why it runs inside doInBackground.
     */
    SyncImageUploader syncImageUploader;

    public ImageUploader(ZhiyueModel commonModel) {
        syncImageUploader = new SyncImageUploader(commonModel);
    }

    public ImageUploader setCallback(Callback callback) {
        this.callback = callback;
        return this;
    }

    @Override
    protected ImagePostResult doInBackground(ImgInfo... params) {
        // Callers must pass at least one ImgInfo to execute; any beyond the first are ignored.
        return syncImageUploader.execute(params[0]);
    }

    @Override
    protected void onPostExecute(ImagePostResult result) {
        super.onPostExecute(result);
        // Skips delivery when there is no callback or the task has been cancelled.
        if (callback != null && !isCancelled()) {
            callback.handle(result.getActionMessage(),result.getSize());
        }
    }

}
