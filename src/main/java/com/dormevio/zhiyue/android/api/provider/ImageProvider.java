/*
 * Loads bitmaps for an image id and size, serving them from an image cache under the app cache
 * directory. On a miss it downloads the bitmap and caches it. A per-key counter records how often
 * each id and size had to be fetched, and it is used only in log output.
 */
package com.dormevio.zhiyue.android.api.provider;

import android.graphics.Bitmap;

import com.dormevio.zhiyue.android.api.io.disk.ImageStorage;
import com.dormevio.zhiyue.android.api.io.disk.config.StorageConfig;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueService;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueUrl;
import com.dormevio.zhiyue.android.system.SystemManagers;
import com.dormevio.zhiyue.android.utils.Log;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpException;

public class ImageProvider {

    private static final String LOG_TAG = ImageProvider.class.getName();

    private ZhiyueService zhiyueService;

    private ImageStorage imageStorage;

    /**
     * Miss counts are keyed by imgId + "_" + size, and this class never removes an entry.
     */
    private Map<String, Integer> loadCounts = new HashMap<String, Integer>();

    public ImageProvider(final SystemManagers systemManagers, ZhiyueService zhiyueService) {
        this.zhiyueService = zhiyueService;
        imageStorage = new ImageStorage(new StorageConfig() {

            @Override
            public File getRootDir() {
                File rootDir = new File(systemManagers.getAppCacheDir(), "images");

                if (!rootDir.exists()) {
                    rootDir.mkdirs();
                }
                return rootDir;

            }

            @Override
            public int getMaxItems() {
                return 100;
            }

        });
    }

    public Bitmap getImage(String imgId, String size) throws HttpException, IOException {
        String fname = imgId + "_" + size;

        Bitmap bitmap = imageStorage.getStorageImage(imgId, size);

        if (bitmap == null) {

            // For imgId "a1" and size "s", the first miss stores 1 under "a1_s". The second miss
            // raises it to 2 and logs that count.
            if (loadCounts.containsKey(fname)) {
                loadCounts.put(fname, loadCounts.get(fname) + 1);
                Log.i(LOG_TAG, "load image " + fname + " " + loadCounts.get(fname));
            } else {
                loadCounts.put(fname, 1);
            }

            Log.i(LOG_TAG, "load image " + fname + " from internet");

            String url = ZhiyueUrl.genImageUrl(imgId, size);
            bitmap = zhiyueService.getBitmap(url);
            // Only a non-null download is cached. A null bitmap is returned to the caller, and the
            // next call counts another miss.
            if (bitmap != null) {
                imageStorage.storageImage(imgId, size, bitmap);
            }
        }

        return bitmap;
    }

}
