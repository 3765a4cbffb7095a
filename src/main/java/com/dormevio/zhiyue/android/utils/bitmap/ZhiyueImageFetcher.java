/*
 * Loads images into views by building ImageQuery objects and handing them to the ImageFetcher base
 * class, which is given a HttpQueryWithCache at construction. The class registers itself as the
 * base's downloader, so network bytes come through downloadUrlToStream and the model's getStream.
 * The imageId overloads turn an id and a size into a URL with ZhiyueUrl.genImageUrl. The url
 * overloads pass the URL unchanged with a size of 0 by 0.
 */
package com.dormevio.zhiyue.android.utils.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.dormevio.zhiyue.android.api.io.net.ZhiyueUrl;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.utils.Log;

import java.io.OutputStream;

import org.apache.http.HttpException;

public class ZhiyueImageFetcher extends ImageFetcher implements Downloader {

    final ZhiyueModel zhiyueModel;
    private static final String TAG = "ZhiyueImageFetcher";

    public ZhiyueImageFetcher(Context context, ZhiyueModel zhiyueModel) {
        super(context, new HttpQueryWithCache(context));
        this.zhiyueModel = zhiyueModel;
        // Registers this object as the downloader, so each fetch the base class makes goes through
        // zhiyueModel.
        this.setDownloader(this);
    }

    @Override
    public boolean downloadUrlToStream(String urlString,
                                       OutputStream outputStream) {
        try {
            return zhiyueModel.getStream(urlString, outputStream);
        } catch (HttpException e) {
            e.printStackTrace();
            Log.e(TAG, "Error in downloadBitmap - " + e);
        }
        return false;
    }

    public boolean loadImage(String imageId, int width, int heigth,
                             ImageView imageView) {
        return loadImage(imageId, width, heigth, imageView, null);
    }

    public boolean loadImage(String imageId, int width, int heigth,
                             ImageView imageView, ImageQuery.Callback callback) {
        String url = null;
        // A sized URL is built only when both sizes are nonzero. For example, 200 by 0 falls back
        // to the unsized URL, while the query still records 200 and 0.
        if (width != 0 && heigth != 0)
            url = ZhiyueUrl.genImageUrl(imageId, width, heigth);
        else
            url = ZhiyueUrl.genImageUrl(imageId, null);
        return super.loadImage(new ImageQuery(url, width, heigth, callback),
                imageView);
    }

    public boolean loadImage(String imageId, int width, int heigth,
                             ImageView imageView, Bitmap loadingBitmap, ImageQuery.Callback callback) {
        String url = null;
        if (width != 0 && heigth != 0)
            url = ZhiyueUrl.genImageUrl(imageId, width, heigth);
        else
            url = ZhiyueUrl.genImageUrl(imageId, null);
        return super.loadImage(new ImageQuery(url, width, heigth, callback,
                loadingBitmap), imageView);
    }

    public boolean loadImage(String url, ImageQuery.Callback callback) {
        // Passes a null view, so the result reaches only the callback.
        return super.loadImage(new ImageQuery(url, 0, 0, callback), null);
    }

    public boolean loadImage(String imageId, ImageView imageView,
                             ImageQuery.Callback callback) {
        // Measured sizes are 0 before the view has been measured, which selects the unsized URL.
        return loadImage(imageId, imageView.getMeasuredWidth(),
                imageView.getMeasuredHeight(), imageView, callback);
    }

    public boolean loadImageByUrl(String url, ImageView imageView,
                             ImageQuery.Callback callback) {
        return super.loadImage(new ImageQuery(url, 0, 0, callback), imageView);
    }

    public boolean loadImage(String imageId, ImageView imageView) {
        return loadImage(imageId, imageView.getMeasuredWidth(),
                imageView.getMeasuredHeight(), imageView);
    }

}
