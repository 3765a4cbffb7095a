package com.dormevio.zhiyue.android.utils.bitmap;

import android.widget.ImageView;

/**
 * Groups the ImageViews waiting on the same ImageQuery under that query.
 */
public class MultiImageQueryController extends MultiQueryController<ImageWorker.ImageQuery, ImageView> {
}
