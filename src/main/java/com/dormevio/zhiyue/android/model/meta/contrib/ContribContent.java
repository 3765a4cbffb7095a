/*
 * Immutable pair of an image id and a summary text, set once in the constructor and exposed only
 * through getters.
 */
package com.dormevio.zhiyue.android.model.meta.contrib;

public class ContribContent {
    final String imageId;
    final String summary;

    public ContribContent(String imageId, String summary) {
        this.imageId = imageId;
        this.summary = summary;
    }

    public String getImageId() {
        return imageId;
    }

    public String getSummary() {
        return summary;
    }

}
